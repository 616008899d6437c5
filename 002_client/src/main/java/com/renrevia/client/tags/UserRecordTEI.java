/*
 * Declares to the JSP container the scripting variable a UserRecordTag body sees: a UserData
 * object named by the tag's id, or UserRecordTag.DEFAULT_ID when no id is given.
 */
package com.renrevia.client.tags;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * Represents the extra information for the userRecordTag
 */
public class UserRecordTEI extends TagExtraInfo
{
	public UserRecordTEI()
	{
		super();
	}
	public VariableInfo[] getVariableInfo(TagData data)
	{
		String id = data.getId();
		if (id == null)
			id = UserRecordTag.DEFAULT_ID;
		// The variable is newly declared and NESTED, so it exists only between the tag's start and
		// end.
		return new VariableInfo[] { 
				new VariableInfo(id,"com.renrevia.client.beans.UserData",true,VariableInfo.NESTED),
		};
	}
}
