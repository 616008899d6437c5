package com.renrevia.client.tags;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/** Extra information about variable id.*/
public class AnswerFacetTagTEI extends TagExtraInfo  {
  /** Get information about tag to generate dinamic variables.*/
  public VariableInfo[] getVariableInfo(TagData tagData){
    // Declares a scripting variable of type AnswerFacet named by the tag id. It is visible only
    // inside the tag body because it is NESTED.
    String id = tagData.getId();
    if(id == null) { id = SearchAnswerTag.DEFAULT_ID; }
    return new VariableInfo[] {
      // Holds the Response Value
      new VariableInfo(id,
                       "com.renrevia.search.AnswerFacet",
                       true,
                       VariableInfo.NESTED),
        
    };
  }
}
