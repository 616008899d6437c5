/*
 * Declares a nested scripting variable of type IMActionTagResultData, named by the tag's id or
 * "discussionmessagemark" by default, visible only inside the tag body.
 */
package com.renrevia.client.tags;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class IMDiscussionMessageMarkTEI extends TagExtraInfo {
	
	public VariableInfo[] getVariableInfo(TagData data){

		String id = data.getId();
		if(id == null){
			id = "discussionmessagemark";
		}
		
		VariableInfo [] vars = {new VariableInfo(id,"com.renrevia.client.beans.IMActionTagResultData",true,VariableInfo.NESTED)};
		
		return vars;
	}
}
