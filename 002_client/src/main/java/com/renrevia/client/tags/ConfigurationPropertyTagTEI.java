/*
 * Declares to the JSP container a scripting variable of type Attribute, visible from the start tag
 * onward. It is named by the tag's id, or "configproperty" when no id is given.
 */
package com.renrevia.client.tags;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class ConfigurationPropertyTagTEI extends TagExtraInfo {
	 
	 
	  public VariableInfo[] getVariableInfo(TagData data) {
		  
		  String id = data.getId();
		  
		  if (id == null){
			  id = "configproperty";
		  }
		  
		    VariableInfo[] vi = new VariableInfo[]{
		    			new VariableInfo 
		    		(
		          id, 
		          "com.renrevia.client.beans.Attribute",  
		          true,  
		          VariableInfo.AT_BEGIN
		        )
		     };
		    return vi;
		    
		  }
}
