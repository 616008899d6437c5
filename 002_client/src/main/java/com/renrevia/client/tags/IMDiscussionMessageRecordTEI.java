package com.renrevia.client.tags;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class IMDiscussionMessageRecordTEI extends TagExtraInfo {
	
	/**
	 * Method that specifies the variables to be associated with this tag
	 * in order to export data into the jsp page
	 */
	public VariableInfo[] getVariableInfo(TagData data){
		
		String id = data.getId();
		if(id == null){
			id = "discussionmessagerecord";
		}
		
		// NESTED scope limits the variable to the tag body. Its name is the tag id, or
		// discussionmessagerecord when no id is given.
		VariableInfo [] vars = {new VariableInfo(id,"com.renrevia.client.beans.IMDiscussionMessageData",true,VariableInfo.NESTED)};
		
		return vars;
	}
}
