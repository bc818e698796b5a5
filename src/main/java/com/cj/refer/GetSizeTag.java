/*
 * Reports how many referers the application-scope history currently holds: it prints the count
 * into the page, or, when id is given, stores it as a page-scope Integer under that name. A
 * missing history counts as zero.
 */
package com.cj.refer;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class GetSizeTag extends BodyTagSupport implements RefererFilterInterface {
	private String id = null;// variable name. If null, write out to output stream
	
	public void setId(String id) {
		this.id = id;
	}
	public String getId() {return id;}
	
	public int doEndTag() throws JspException {
		int size = 0;
		RefererHistory obj = (RefererHistory)pageContext.getAttribute(REFERERHISTORY, PageContext.APPLICATION_SCOPE);
		if (obj != null) size = obj.getSize();
		// With id set, nothing is written to the page; IntVar declares the variable so page code
		// can read it after the tag.
		if (id != null) pageContext.setAttribute(id, new Integer(size), PageContext.PAGE_SCOPE);
		else
			try {
				pageContext.getOut().write(""+size);
			} catch (Exception e) {
				throw new JspException("GetSize: could not output data");
			}
		return EVAL_PAGE;
	}
	/**
	 * Clearing id stops a reused handler from storing into the previous page's variable name.
	 */
	public void release() {
		dropData();
	}
	private void dropData() {id = null;}
}
