/*
 * Declares the two page variables SearchFindDocuments sets at tag start: a FindObjectNode under
 * the tag id (SearchRequest's default when none is given) and a GenericIteratorData under the
 * dataset attribute's name.
 */
package com.renrevia.client.tags;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * Extra info for the find documents tag
 */
public class SearchFindDocumentsTEI extends TagExtraInfo {
    
    public VariableInfo[] getVariableInfo(TagData tagData) {
       String dataset = (String)tagData.getAttribute("dataset");
       String id = tagData.getId();
       if(id == null){
           id = SearchRequest.DEFAULT_ID;
       }

      return	
        	new VariableInfo[] { 
        	new VariableInfo(id, "com.renrevia.search.FindObjectNode",true,VariableInfo.AT_BEGIN),
			new VariableInfo(dataset,"com.renrevia.client.beans.GenericIteratorData",true,VariableInfo.AT_BEGIN)
			};
      }
}
