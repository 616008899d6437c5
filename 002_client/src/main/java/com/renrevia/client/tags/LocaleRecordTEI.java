package com.renrevia.client.tags;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * This class extend the Tag extraInfo class. This will be used to allow the
 * LocaleRecordTag to expose a locale record attribute to the jsp being parsed during the
 * translation from jsp to java code. The variable is declared for the tag body,
 * so integrators working with the locale record get the right code generated.
 */

public class LocaleRecordTEI extends TagExtraInfo 
{
	/**
	 * This is an over ride method that was needed to be implemented so our class
	 * can do some extra work during the parsing process of the tag(s). This method
	 * is invoked during the translation phase off page to java code. This is were we 
	 * will advise the underlying parser to create some custom code for us.
	 * 
	 * @param data 	This is a parameter that is passed in to this method during the translation
	 * from jsp  to java code. The object contain information that was defined during this transalation process
	 * of the tag and information about this java class 
	 */
	public VariableInfo [] getVariableInfo(TagData data)
	{
		//get the id attribute from the tag
		String id = data.getId();
		
		//if the id is null (i.e. they have not been suplied one) then we will
		//we can just used the default name
		if(id == null)
			id = LocaleRecordTag.DEFAULT_ID;
		
		//we can create the variable information that we want the underlying code genertor
		//for the pgae to generate this will allow access to the specified object within
		//the page and its the coressponding method calls
		VariableInfo myVars[] = new VariableInfo[1];
		// The class name given here must be the type that LocaleRecordTag stores under the same
		// id. A missing id falls back to DEFAULT_ID, which is also the tag's own default. NESTED
		// makes the variable visible only inside the tag body, which is the only place the tag
		// evaluates with a record.
		myVars[0] = new VariableInfo(id,
				"com.renrevia.client.beans.SessionLocaleData",
				true, //newVar(boolean) When true, a new variable is being defined. When false, an existing variable is being referenced.
				VariableInfo.NESTED); //declare section <- gen in _jspService, AT_BEGIN <-- gen before doStartTag, NESTED <-- gen before body evaluation
		
		//return this information
		return myVars;	
	}
}
