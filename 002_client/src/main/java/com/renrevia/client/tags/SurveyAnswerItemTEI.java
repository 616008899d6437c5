package com.renrevia.client.tags;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/*******************************************************************************
 * The purpose of this class is to script the iterator into the pageContext upon each iteration.
 ******************************************************************************/
public class SurveyAnswerItemTEI extends TagExtraInfo
{
  public VariableInfo[] getVariableInfo(TagData data)
  {
     /* allocate our one VariableInfo (see below) */
	   String id = data.getId();
	    // Falls back to ansrecord, the same name SurveyAnswerItemTag.DEFAULT_ID gives the stored
	    // bean, so the declared variable and the page attribute line up.
	    if(id==null)
	    	id="ansrecord";
     
	    // NESTED makes the variable visible only inside the tag body. The declared class must
	    // match the SurveyAnswerItem the tag stores.
	    return new VariableInfo[] { new VariableInfo (id,               //var name
	                                                  "com.renrevia.client.beans.SurveyAnswerItem",//class name
	                                                  true,              //declare
	                                                  VariableInfo.NESTED)};
  }
}
