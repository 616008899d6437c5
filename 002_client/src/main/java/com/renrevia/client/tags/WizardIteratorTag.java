/*
 * Iterates over the field objects that the enclosing WizardFormTag built for the current step,
 * handing them to the generic iterator base through handleData. Outside a WizardFormTag it records
 * an error message and skips its body.
 */
package com.renrevia.client.tags;

import com.webobjects.foundation.NSArray;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/**
 * Custom tag iterator
 * 
 *
 */
public class WizardIteratorTag extends AbstractGenericIteratorTag {

	public static Logger logger = Logger.getLogger(WizardIteratorTag.class);	
	public static String DEFAULT_ID = "wizard";
	private NSArray fields = null;

	/**
	 * Initialize the handler
	 * @throws JspException
	 * @see com.renrevia.client.tags.BaseTag#startTagHandler()
	 */
	public int startTagHandler() throws JspException {

		int result = SKIP_BODY; 
        if (logger.isDebugEnabled()) logger.debug("Looking for parent");
	
		WizardFormTag parent = (WizardFormTag) this.findAncestorWithClass(this, WizardFormTag.class);

        if (logger.isDebugEnabled()) logger.debug("The parent is " + parent);

		if (parent != null) {

			// Once the fields are handed over, the body is included whatever the parent start
			// handler returned.
			result = super.startTagHandler();
	
			fields = parent.getFields();
			handleData(fields);
			result = EVAL_BODY_INCLUDE;;

		} else {
			messages.add("a wizard iterator tag must be a child of a wizard form tag");
		}
		return result;
	}

	/**
	 * @throws JspException
	 * @see javax.servlet.jsp.tagext.Tag
	 */
	public int doAfterBody() throws JspException {
		return super.doAfterBody();
	}
	/**
	 * @throws JspException
	 * @see com.renrevia.client.tags.BaseTag#endTagHandler()
	 */
	public int endTagHandler() throws JspException {
		super.endTagHandler();
		
		// The id is reset to "wizard" and fields cleared so a reused instance starts clean.
		id = "wizard";
		fields = null;

		return EVAL_PAGE;
	}

	public NSArray getFields() {
		return fields;
	}
	/**
	 * @param fields
	 */
	public void setFields(NSArray fields) {
		this.fields = fields;
	}	
}
