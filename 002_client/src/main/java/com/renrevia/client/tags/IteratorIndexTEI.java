/*
 * Declares two nested scripting variables, "pageUrl" as a String and "pageNumber" as an Integer,
 * which is how IndexPagesTag publishes each page. Every attribute combination is accepted.
 */
package com.renrevia.client.tags;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class IteratorIndexTEI extends TagExtraInfo
{

	public VariableInfo[] getVariableInfo(TagData data) 
	{
		return 
			new VariableInfo [] 
			{
				new VariableInfo("pageUrl", "java.lang.String",true,VariableInfo.NESTED),
				new VariableInfo("pageNumber", "java.lang.Integer",true,VariableInfo.NESTED)
			};
				
	}

    public boolean isValid(TagData data) 
	{
		return true;
	} 

}
