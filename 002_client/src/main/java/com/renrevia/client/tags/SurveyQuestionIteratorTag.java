/*
 * Points the inherited iterator at QUESTION nodes from whichever survey tag encloses it, then
 * starts iteration through the parent class.
 */
package com.renrevia.client.tags;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

public class SurveyQuestionIteratorTag extends ChannelIteratorTag {
	
	public static Logger logger = Logger.getLogger(SurveyQuestionIteratorTag.class);
	
	public static String DEFAULT_ID = "question";

	public SurveyQuestionIteratorTag () {
		
	}

	public int startTagHandler() throws JspException {
		
		
		Object parent = null;
		parent = findAncestorWithClass(this, TakeSurveyTag.class);
		// A TakeSurveyTag ancestor is checked first, so it wins when the tag is nested in both
		// kinds; its dataform names the dataset.
		if (parent != null) {
			super.setDataset(((TakeSurveyTag)parent).getDataform());
			super.setTopLevelNode("QUESTION");
		} else {
			parent = findAncestorWithClass(this, SurveyResultsTag.class);
			if (parent != null) {
				if (logger.isDebugEnabled())
					logger.debug("getting " + ((SurveyResultsTag)parent).getResultSetName());
				// The dataset is the page attribute name under which SurveyResultsTag stored its
				// result document, so that tag's start handler must already have run.
				super.setDataset(((SurveyResultsTag)parent).getResultSetName());
				super.setTopLevelNode("//SURVEY");
				super.setNode("QUESTION");
			} else
				messages.add("A question iterator must be nested inside a surveyresults or takesurvey tag");
		}
		
		return super.startTagHandler();
	}
}
