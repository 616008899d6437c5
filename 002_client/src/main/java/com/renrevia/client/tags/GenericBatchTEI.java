/*
 * Declares to the JSP translator a new BatchData scripting variable, named by the tag's id or
 * "batch" when no id is given, and visible only inside the tag body (NESTED scope).
 */
package com.renrevia.client.tags;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * GenericBatchTEI 
 */
public class GenericBatchTEI extends TagExtraInfo
{

	/* (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.TagExtraInfo#getVariableInfo(javax.servlet.jsp.tagext.TagData)
	 */
	@Override
	public VariableInfo[] getVariableInfo(TagData data)
	{
		String id = data.getId();
		if (id==null)
			{
				id = "batch";
			}
		return new VariableInfo[]{new VariableInfo(id, "com.renrevia.client.beans.BatchData", true, VariableInfo.NESTED)};
	}
}
