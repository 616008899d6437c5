/*
 * Declares one Attribute variable, named by the tag id or by SearchPropertyTag's default id,
 * visible only inside the tag body.
 */
package com.renrevia.client.tags;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class SearchPropertyTEI extends TagExtraInfo {
    
    public VariableInfo[] getVariableInfo(TagData tagData) {

      String id = tagData.getId();
      if(id == null){
          id = SearchPropertyTag.DEFAULT_ID;
      }
      
      return	
        	new VariableInfo[] { 
			new VariableInfo(id,"com.renrevia.client.beans.Attribute",true,VariableInfo.NESTED)
			};
      }
}
