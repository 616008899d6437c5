/*
 * Declares to the JSP translator the scripting variables that a SurveyAnswerIteratorTag exposes.
 * Their names are built by prefixing the tag's id, or SurveyAnswerIteratorTag.DEFAULT_ID when no
 * id is given. Three Integer variables are declared with NESTED scope, so they are visible only
 * between the tag's start and end.
 */
package com.renrevia.client.tags;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class SurveyAnswerIteratorTEI extends TagExtraInfo
{
    public VariableInfo[] getVariableInfo(TagData tagData)
    {
        String id = tagData.getId();
        if(id == null)
        {
            id = SurveyAnswerIteratorTag.DEFAULT_ID;
        }
        // Example: with id ans the variables are anspagenumber, ansoffset and ansmaxitems. Each is
        // filled from the page attribute of the same name, so a suffix changed here must match the
        // attribute name the iterator sets.
        return new VariableInfo[]
                                {
                                //this is the exposed object to anyone that wants to use it
                                new VariableInfo(id + "pagenumber",       //var name
                                                 "java.lang.Integer",		  //class name
                                                 true, 						//declare
                                                 VariableInfo.NESTED),     //scope
                                
                                 new VariableInfo(id + "offset",       //var name
                                                  "java.lang.Integer",              //class name
                                                  true,                         //declare
                                                  VariableInfo.NESTED),     //scope
                                                   
                                 new VariableInfo(id + "maxitems",       //var name
                                		 				  "java.lang.Integer",              	 //class name
                                						  true,                			 //declare
                                						  VariableInfo.NESTED)     //scope
                                };
                                
    }
}
