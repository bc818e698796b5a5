/*
 * Declares the page variables site (String) and hits (Long) that forEachVisitorTag sets, visible
 * only inside the tag body, with names taken from SITE_VARIABLE and COUNT_VARIABLE.
 */
package com.cj.refer;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class nestedVariables extends TagExtraInfo implements RefererFilterInterface {
	public VariableInfo[] getVariableInfo(TagData data) {
		VariableInfo[] v = new VariableInfo[2];
		v[0] = new VariableInfo(SITE_VARIABLE, "java.lang.String", true, VariableInfo.NESTED);
		v[1] = new VariableInfo(COUNT_VARIABLE, "java.lang.Long", true, VariableInfo.NESTED);
		return v;
	}
}
