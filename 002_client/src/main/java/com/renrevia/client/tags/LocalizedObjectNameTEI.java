package com.renrevia.client.tags;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * The purpose for this class is to declare the localized name attribute exposed
 * by the tag when it is being translated from the jsp to java code.
 */
public class LocalizedObjectNameTEI extends TagExtraInfo{

	/**
	 * This is an over ride method that was needed to be implemented so our class
	 * can do some extra work during the parsing process of the tag(s). This method
	 * is invoked during the translation phase off page to java code. This is were we 
	 * will advise the underlying parser to create some custom code for us.
	 * 
	 * @param tagData 	This is a parameter that is passed in to this method during the translation
	 * from jsp  to java code. The object contain information that was defined during this transalation process
	 * of the tag and information about this java class 
	 */
	public VariableInfo[] getVariableInfo(TagData tagData) {
		
		// A missing id falls back to the tag's DEFAULT_ID, matching the name under which
		// doInitBody stores the Attribute.
		String id = tagData.getId();
		
		if(id == null){
			id = LocalizedObjectNameTag.DEFAULT_ID;
		}
		
		 // The variable is NESTED because the Attribute is only set in doInitBody, which runs only
		 // when the body is processed.
		 VariableInfo myVars[] = new VariableInfo[1];
		  myVars[0] =
		    new VariableInfo(id,
				     "com.renrevia.client.beans.Attribute",
				     true,
				     VariableInfo.NESTED);
		  return myVars;
	}

}
