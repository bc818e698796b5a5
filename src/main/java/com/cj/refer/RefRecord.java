/*
 * Mutable pair of a referer site string and its hit count, built by forEachVisitorTag.
 */
package com.cj.refer;

public class RefRecord {
	private String site;
	private long hits;
	public void setSite(String site) {this.site = site;}
	public String getSite() {return this.site;}
	public void setHits(long hits) {this.hits = hits;}
	public long getHits() {return this.hits;}
}
