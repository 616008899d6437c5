/*
 * Iterates the ANSWER nodes of the question shown by the enclosing SurveyQuestionItemTag, reusing
 * the cached XPath of the enclosing SurveyQuestionIteratorTag when there is one.
 */
package com.renrevia.client.tags;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

public class SurveyAnswerIteratorTag extends ChannelIteratorTag {

	public static Logger logger = Logger.getLogger(SurveyAnswerIteratorTag.class);
	
	public static String DEFAULT_ID = "answer";

	private SurveyQuestionItemTag parent = null;
	
	public SurveyAnswerIteratorTag () {

	}
	
	public String getQuestionType() {
		return parent.getType();
	}
	
	public boolean getQuestionRequired() {
		return parent.getRequired();
	}
	
	public String getQuestionGuid() {
		return parent.getGuid();
	}

	@Override
	public int startTagHandler() throws JspException {
		int result = SKIP_BODY;
		
		super.setNode("ANSWER");
		// The parent found here is what getQuestionType, getQuestionRequired and getQuestionGuid
		// read, so those getters depend on this start handler having run first.
		parent = (SurveyQuestionItemTag)findAncestorWithClass(this, SurveyQuestionItemTag.class);
		if (parent != null) {
			SurveyQuestionIteratorTag iter = (SurveyQuestionIteratorTag)findAncestorWithClass(this, SurveyQuestionIteratorTag.class);
			if (iter != null) 
				super.setCachedXpath(iter.getCachedXpath());
			result = super.startTagHandler();
		} else
			messages.add("a survey answer iterator tag must be a child of a survey question item tag");
		
		return result;
	}
	
	public int doAfterBody() throws JspException
    {
    	// Questions with no type, or of type MULTISELECT_LIST or DROPDOWN_LIST, return SKIP_BODY
    	// so the body is evaluated only once; every other type defers to the parent iterator.
    	if ((getQuestionType() == null) || getQuestionType().equals("MULTISELECT_LIST") || getQuestionType().equals("DROPDOWN_LIST"))
			return SKIP_BODY;
		else
			return super.doAfterBody();
    }

	@Override
	public int endTagHandler() throws JspException {
		super.endTagHandler();
		// Puts the id back to the default "answer" before the handler is used again.
		id = "answer";
		return EVAL_PAGE;
	}
}
