/*
 * Declares to the JSP translator an Integer scripting variable, named by the tag's id attribute,
 * that becomes available after the tag ends; with no id, no variable is declared.
 */
package com.cj.refer;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class IntVar  extends TagExtraInfo {
	public VariableInfo[] getVariableInfo(TagData data) {
		String id = data.getAttributeString("id");
		if (id == null) return null;
		VariableInfo[] v = {new VariableInfo(id, "java.lang.Integer", true, VariableInfo.AT_END)};
		return v;
	}
}
