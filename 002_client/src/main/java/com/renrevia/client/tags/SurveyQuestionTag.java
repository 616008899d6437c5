package com.renrevia.client.tags;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

public class SurveyQuestionTag extends ChannelAttributeTag {

	public static Logger logger = Logger.getLogger(SurveyQuestionTag.class);
	
	public SurveyQuestionTag () {
		
	}
	
	public int startTagHandler() throws JspException {

		
		// The XPath "." selects the current node itself rather than a child element.
		super.setAttribute(".");
		return super.startTagHandler();
	}

}
