/*
 * Binds one question from an enclosing SurveyQuestionIteratorTag. On start it takes the iterator's
 * current element as its node and reads TYPE, RECORDID, REFERENCEKEY and REQUIRED into fields. It
 * then builds a SurveyQuestionItem bean from those values plus the RESPONSES and PERCENT numbers.
 * The bean goes into page scope under the tag's id, and the position goes under the id plus
 * "index". Nested answer iterators read the fields back through the getters, and the end handler
 * clears them.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.SurveyQuestionItem;
import com.renrevia.foundation.exceptions.CVXMLException;
import com.renrevia.foundation.xml.DOMHelper;
import com.renrevia.model.AbstractEO;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;
import org.apache.xpath.CachedXPathAPI;
import org.w3c.dom.Node;

public class SurveyQuestionItemTag extends ChannelItemTag {

	public static Logger logger = Logger.getLogger(SurveyQuestionItemTag.class);
	
	public static final String DEFAULT_ID = "quesrecord";
	
	private final String RESPONSES_ATTR = "RESPONSES";
	
	private final String PERCENT_ATTR = "PERCENT";
	
	private String type;
	
	private String guid;
	
	private String referenceKey;
	
	/**
	 * True only when the REQUIRED text equals AbstractEO.yes(); any other text or a missing
	 * element leaves it false.
	 */
	private boolean required;
	
	public SurveyQuestionItemTag() {
		id = DEFAULT_ID;
	}
	
	public String getType () {
		return type;
	}
	
	public boolean getRequired () {
		return required;
	}
	
	public String getGuid () {
		if (logger.isDebugEnabled())
			logger.debug("guid = " + guid );
		return guid;
	}
	
	private void initValues (Node question, CachedXPathAPI cachedXpath) {
		
		try {
			type = DOMHelper.textForElement ("TYPE", question, cachedXpath);
			guid = DOMHelper.textForElement ("RECORDID", question, cachedXpath);
			referenceKey = DOMHelper.textForElement ("REFERENCEKEY", question, cachedXpath);
			String req = DOMHelper.textForElement ("REQUIRED", question, cachedXpath);
			if ( (req != null) && req.equals(AbstractEO.yes()) )
				required = true;
		} catch (Throwable t) {
			logger.error("An unexpected condition has occurred", t);
		}
	}
    
	public int startTagHandler () throws JspException {
		int result = EVAL_BODY_INCLUDE;
		
		SurveyQuestionIteratorTag parent = (SurveyQuestionIteratorTag)findAncestorWithClass(this, SurveyQuestionIteratorTag.class);
		if (parent != null) {
			this.token = parent.getToken();
			CachedXPathAPI cachedXpath = parent.getCachedXpath();
			
			super.setNode((Node)parent.getIterator().currentElement());
			// With the default id this attribute is named "quesrecordindex".
			pageContext.setAttribute(this.id + "index", new Integer(parent.getIterator().currentElementCount()));
			initValues ((Node)super.getNode(), cachedXpath);
			
			if (logger.isDebugEnabled())
				if (getNode() != null)
					logger.debug(getNode());
				else
					logger.debug("No node was found for this item to use");
			
			SurveyQuestionItem it = new SurveyQuestionItem();
			it.index = parent.getIterator().currentElementCount();
			try {
				String resp = DOMHelper.textForElement (RESPONSES_ATTR, (Node)super.getNode(), cachedXpath);
				// A text such as "12" sets responses to 12; blank or missing text leaves the
				// bean's own default.
				if ( (resp != null) && !resp.trim().equals("") ) 
					it.responses = Integer.parseInt(resp);
				
				String per = DOMHelper.textForElement (PERCENT_ATTR, (Node)super.getNode(), cachedXpath);
				if ( (per != null) && !per.trim().equals("") )
					it.percent = Float.parseFloat(per);
				
				// These copies come after the number parsing, so if either number fails the bean
				// is stored without the question's required flag, guid, type and reference key.
				it.required = required;
				it.guid = guid;
				it.type = type;
				it.referenceKey = referenceKey;
			} catch (CVXMLException e) {
				logger.warn("Error getting number of responses or percent for question node", e);
			} catch (NumberFormatException e) {
				logger.warn("Error parsing number of responses or percent for question node", e);
			} catch (Throwable t) {
				logger.warn("Error", t);
			}
			
			pageContext.setAttribute(this.id,it);

		} else 
			messages.add("A surveyquestionitem tag must be a child of a SurveyQuestionIteratorTag tag");
		
		return result;
	}
	
	public int endTagHandler () throws JspException {
		int results = super.endTagHandler();
		
		//clear these properties
		id = DEFAULT_ID;
		type = null;
		guid = null;
		referenceKey = null;
		required = false;
		
		return results;
	}
}
