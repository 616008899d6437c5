/*
 * Declares to the JSP container a new RenreviaResult scripting variable, visible only inside a
 * CCALinkedAnswersTag body.
 */
package com.renrevia.client.tags;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class CCALinkedAnswersTEI extends TagExtraInfo
{
	public VariableInfo[] getVariableInfo(TagData tagData)
	{
		String id = tagData.getId();
		
		// If no id was set, use the default.
		if (id == null)
		{
			// This matches the id the tag's constructor assigns, so the variable name agrees with
			// the attribute the tag sets.
			id = CCALinkedAnswersTag.DEFAULT_ID;
		}
		
		return new VariableInfo[]
		{
			new VariableInfo(id, "com.renrevia.search.RenreviaResult", true, VariableInfo.NESTED )
		};
	}
}
