package com.renrevia.client.tags;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class WizardFormTagTEI extends TagExtraInfo {

	/* The name of the scripting variable that will be declared */
	public final static String SCRIPT_VAR_NAME = "wizardform";

	/**
	 * Declares a new SearchWizardObject scripting variable named by the tag id, available from the
	 * start tag onward.
	 */
	public VariableInfo[] getVariableInfo( TagData tagData ) {
	   // Extract the attribute 'id' from the tag data.  If there's no
    	// ID, then just try the default one.
	    //
	     String id = tagData.getId();
    	// Without an id, the name comes from SearchRequest.DEFAULT_ID.
    	if(  id  ==  null  ) {
    		id  =  SearchRequest.DEFAULT_ID;
    	}
	
	   return new VariableInfo[]{
   		     new VariableInfo(
            	 id,
    	         "com.renrevia.search.SearchWizardObject",  // Class of the object
            	 true,                      // it's new
       	         VariableInfo.AT_BEGIN )
       		};
       }

}
