/*
 * Declares, for the tag it is registered with, a nested scripting variable of type Item named by
 * the tag's id, or "record" when no id is given.
 */
package com.renrevia.client.tags;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class ChannelItemTEI extends TagExtraInfo
{
	public VariableInfo[] getVariableInfo(TagData data)
	{
		String id = data.getId();
		if(id == null){
			id = "record";
		}
		return new VariableInfo[]  {
			   new VariableInfo(id,"com.renrevia.client.beans.Item",
                                    true, VariableInfo.NESTED)};
	}
}
