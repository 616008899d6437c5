/*
 * Exposes the current item of an enclosing GenericIteratorTag to the tag body as a page attribute.
 * The start handler reads the parent's current object, stores it under id and includes the body.
 * The end handler removes the attribute and clears the cached result, so the declared variable
 * holds a value only between the two handlers.
 */
package com.renrevia.client.tags;

import com.renrevia.search.RenreviaResult;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

public class CCALinkedAnswersTag extends BaseTag
{
	public static Logger logger = Logger.getLogger(CCALinkedAnswersTag.class);

	/**
	 * ID for the current ans in the iteration. 
	 */
	
	public static String DEFAULT_ID = "id";

	/**
	 * Current result taken from the parent iterator
	 */
	private RenreviaResult iresult = null;
			
	
	/**
	 * Constructor.
	 * Init id with default value;
	 */
	public CCALinkedAnswersTag()
	{
		super();
		id = DEFAULT_ID;
	}

    @Override
	public int startTagHandler() throws JspException
	{
		int result;
		result = EVAL_BODY_INCLUDE;
		
		// Without an enclosing iterator, iresult is not set here, so whatever it already holds
		// (null after endTagHandler) is stored.
		GenericIteratorTag parentIteratorTag = (GenericIteratorTag) SearchFacetTag.findAncestorWithClass(this, GenericIteratorTag.class);
										
		if (parentIteratorTag != null) {
			iresult = (RenreviaResult) parentIteratorTag.getCurrentObject();
			if(logger.isDebugEnabled())
			{
				logger.debug(" RenreviaResult = "+iresult);
				logger.debug(" Excerpt = "+iresult.getExcerpt());
			}			
		}
		
		pageContext.setAttribute(id, iresult);
		return result;
	}

    /**
     * @throws JspException 
	 * @inheritedDoc
	 */
	public void doInitBody() throws JspException
	{
		// do nothing
	}

	/**
	 * @inheritedDoc
	 */
	public int endTagHandler() throws JspException
	{
		// Removing the attribute keeps this result from outliving the tag.
		pageContext.removeAttribute(id);
		iresult = null;
		return EVAL_PAGE;
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("CCALinkedAnswersTag:");
		if (iresult != null) {
			sb.append("renrevia result="+iresult);
		}else {
			sb.append("No attributes set");
		}
		return sb.toString();
	}
}
