/*
 * Declares a new GenericIteratorData scripting variable named by the value of the tag's dataset
 * attribute, available from the start tag to the end of the page (AT_BEGIN scope).
 */
package com.renrevia.client.tags;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * GenericIteratorTEI 
 */
public class GenericIteratorTEI extends TagExtraInfo
{

	/* (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.TagExtraInfo#getVariableInfo(javax.servlet.jsp.tagext.TagData)
	 */
	@Override
	public VariableInfo[] getVariableInfo(TagData data)
	{
		String dataset = (String)data.getAttribute("dataset");
		return new VariableInfo[]{new VariableInfo(dataset, "com.renrevia.client.beans.GenericIteratorData", true, VariableInfo.AT_BEGIN)};
	}
}
