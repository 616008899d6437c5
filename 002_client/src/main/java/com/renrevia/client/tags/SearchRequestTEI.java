/*
 * At JSP translation time, declares one SearchObject scripting variable, named by the tag's id or
 * SearchRequest.DEFAULT_ID.
 */
package com.renrevia.client.tags;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class SearchRequestTEI extends TagExtraInfo
  // Called at translation time to get the information about the SearchRequest Tag.
{
    public VariableInfo[] getVariableInfo( TagData tagData )
    {
        String id = tagData.getId();
        if ( id == null )
        	id = SearchRequest.DEFAULT_ID;
        // AT_BEGIN makes the variable visible from the start tag to the end of the page.
        return new VariableInfo[] {
            new VariableInfo(
                id, "com.renrevia.client.beans.SearchObject",
                true, VariableInfo.AT_BEGIN) };
        
    }
}
