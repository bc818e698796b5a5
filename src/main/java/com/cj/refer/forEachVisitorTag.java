/*
 * Iterating JSP body tag that reads up to counter entries from the application-scope
 * RefererHistory, folds them into RefRecord site/hit pairs, and evaluates its body once per
 * distinct site with the page variables site and hits set. doStartTag builds the list and sets the
 * first pair; doAfterBody advances current until the list ends.
 */
package com.cj.refer;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class forEachVisitorTag extends BodyTagSupport implements RefererFilterInterface {
	private int counter = DEFAULT_COUNTER;
	private boolean hostsOnly = false;
	private List hosts;// of RefRecord
	private int current;
	public void setCounter(int counter) {this.counter = counter;}
	public int getCounter() {return this.counter;}
	public void setHostsOnly(boolean hostsOnly) {this.hostsOnly = hostsOnly;}
	public boolean getHostsOnly() {return this.hostsOnly;}
	public int doStartTag() throws JspException {
		RefererHistory rh = (RefererHistory)pageContext.getAttribute(REFERERHISTORY, PageContext.APPLICATION_SCOPE);
		if (rh == null) return SKIP_BODY;
		// A non-positive counter attribute falls back to DEFAULT_COUNTER.
		if (counter <= 0) counter = DEFAULT_COUNTER;
		String[] recs = rh.getRecords(counter);
		if (recs == null) return SKIP_BODY;
		if (recs.length == 0) return SKIP_BODY;
		hosts = new ArrayList();
		for (int i=0; i<recs.length; i++) {
			if (hostsOnly) addHost(getHost(recs[i]));
			else addHost(recs[i]);
		}
		current = 0;
		setVars();
		return EVAL_BODY_TAG;
	}
	public int doAfterBody() throws JspException {
		try {
			current++;
			if (current >= hosts.size()) {
				// Output from every iteration builds up in bodyContent and is written to the
				// enclosing writer only here, once.
				bodyContent.writeOut(bodyContent.getEnclosingWriter());
				return SKIP_BODY;
			} else {
				setVars();
				return EVAL_BODY_TAG;
			}
		} catch (Exception e) {throw new JspException(e.getMessage());}
	}
	public int doEndTag() throws JspException {
		return EVAL_PAGE;
	}
	public void release() {
		dropData();
	}
	private void dropData() {
		counter = DEFAULT_COUNTER;
		hostsOnly = false; // default
	}
	/**
	 * Cuts off the query after "?", then anything after ";", then the path after the first "/"
	 * that follows "://". A marker found at index 0 is ignored, and strings without "://" keep
	 * their path.
	 */
	private String getHost(String s) {String s1=s; int p;
		if ((p=s1.indexOf("?")) > 0) s1 = s1.substring(0,p);
		if ((p=s1.indexOf(";")) > 0) s1 = s1.substring(0,p);
		if ((p=s1.indexOf("://")) > 0 && (p=s1.indexOf("/", p+3)) > 0) s1 = s1.substring(0,p);
		return s1;
	}
	private void addHost(String host) {
		for (int i=0; i<hosts.size(); i++) {
			RefRecord rr = (RefRecord)hosts.get(i);
			if (host.equals(rr.getSite())) {rr.setHits(rr.getHits()+1); return;}
		}
		RefRecord rr = new RefRecord();
		rr.setSite(host);
		rr.setHits(1L);
		hosts.add(rr);
	}
	private void setVars() {
		RefRecord rr = (RefRecord)hosts.get(current);
		pageContext.setAttribute(SITE_VARIABLE, rr.getSite(), PageContext.PAGE_SCOPE);
		pageContext.setAttribute(COUNT_VARIABLE, new Long(rr.getHits()), PageContext.PAGE_SCOPE);
	}
}
