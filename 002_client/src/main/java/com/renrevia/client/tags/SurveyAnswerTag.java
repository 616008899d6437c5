/*
 * Sets ChannelAttributeTag's attribute to "." on every start, overriding any value given in the
 * page, and then lets the parent class handle the tag.
 */
package com.renrevia.client.tags;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

public class SurveyAnswerTag extends ChannelAttributeTag {
	
	public static Logger logger = Logger.getLogger(SurveyAnswerTag.class);

	public SurveyAnswerTag() {

	}
	
	public int startTagHandler() throws JspException {
		
		super.setAttribute(".");
		return super.startTagHandler();
	}
}
