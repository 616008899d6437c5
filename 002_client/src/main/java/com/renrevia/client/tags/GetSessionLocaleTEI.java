/*
 * Declares a new SessionLocaleData scripting variable for the tag, named by its id or
 * "sessionlocale" when none is set, and visible only between the start and end tags (NESTED
 * scope).
 */
package com.renrevia.client.tags;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * Publishes the session locale as a SessionLocaleData bean.
 */
public class GetSessionLocaleTEI extends TagExtraInfo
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
				id = "sessionlocale";
			}
		return new VariableInfo[]{new VariableInfo(id, "com.renrevia.client.beans.SessionLocaleData", true, VariableInfo.NESTED)};
	}
}
