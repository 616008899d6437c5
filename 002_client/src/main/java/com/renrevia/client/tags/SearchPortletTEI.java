/*
 * Declares one Portlet variable, named by the tag id or by SearchAnswerTag's default id, visible
 * only inside the tag body.
 */
package com.renrevia.client.tags;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class SearchPortletTEI extends TagExtraInfo {
    
    public VariableInfo[] getVariableInfo(TagData tagData) {
      String id = tagData.getId();
	  if(id == null){
	  	id = SearchAnswerTag.DEFAULT_ID;
	  }
        
	  return	
            	new VariableInfo[] { 
            	new VariableInfo(id,"com.renrevia.search.Portlet",true,VariableInfo.NESTED) };
      }
}
