/*
 * Declares one NESTED scripting variable of type FormAnswers that is always named "surveyanswers",
 * whatever id the tag carries. It also holds public constants: the name "isFiveStar" and the int
 * codes 0, 1 and 2.
 */
package com.renrevia.client.tags;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class TakeSurveyTEI extends TagExtraInfo {

	public static final String SCRIPT_VAR_NAME = "surveyanswers";
	
	public static final String IS_FIVE_STAR = "isFiveStar";
	
	public static final int NOUSE = 0;
	
	public static final int FIVE_STAR = 1;
	
	public static final int THREE_FIVE_STAR = 2;
	
	public TakeSurveyTEI() {

	}
	
	public VariableInfo[] getVariableInfo (TagData data) 
	{	
		return new VariableInfo[] {
				new VariableInfo(SCRIPT_VAR_NAME, "com.renrevia.client.beans.FormAnswers", true, VariableInfo.NESTED)
		};
	}

}
