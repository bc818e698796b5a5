/*
 * Shared constants: the context attribute key for the history, the default history size, the page
 * variable names and the filter init parameter names.
 */
package com.cj.refer;

public interface RefererFilterInterface {
	final String CPR = "&copy;&nbsp;<a href=\"mailto:info@webtools.example\">Webtools</a>&nbsp;";
	final String VERSION = "ver. 1.4";
	final String REFERERHISTORY = "rfrrhstrycj2009";
	final int DEFAULT_COUNTER = 20;
	final String SITE_VARIABLE = "site";
	final String COUNT_VARIABLE = "hits";
	final String EXCLUDE = "exclude";
	final String UNIQUE = "unique";
}
