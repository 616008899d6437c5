/*
 * Tells the JSP compiler about a NodeCount scripting variable named by the tag id, or by the
 * counter tag's default id, available after the end tag.
 */
package com.renrevia.client.tags;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class NodeCounterTEI extends TagExtraInfo
{
   
  public VariableInfo[] getVariableInfo (TagData data)
   {
   	String id = data.getId();
   	if(id == null) 
   		id = NodeCounterTag.DEFAULT_ID;
     return new VariableInfo[]
       {
       new VariableInfo(id, "com.renrevia.client.beans.NodeCount", true, VariableInfo.AT_END)
       };
   }
}
