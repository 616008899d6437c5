package com.renrevia.client.tags;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/** 
 * TEI for get attribute value 
 */
public class XmlXpathTEI extends TagExtraInfo {

	/**
	 * returns variable information for the get xpath tag
	 */
	public VariableInfo[] getVariableInfo(TagData tagData) {

		// With no id, the variable is named XmlXpathTag.DEFAULT_ID, which is also the tag's own
		// default id.
		String id = tagData.getId();
		if (id == null) {
			id = XmlXpathTag.DEFAULT_ID;
		}
		return new VariableInfo[] { new VariableInfo(id,
				"com.renrevia.client.beans.Attribute", true,
				VariableInfo.NESTED) };

	}

}
