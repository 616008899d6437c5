package com.renrevia.client.tags;

import com.renrevia.client.beans.BatchPageData;

import javax.servlet.jsp.JspException;

public class BatchPageTag extends BaseTag
{
	// Default attribute values
	public static final String DEFAULT_ID = "page";

	/**
	 * Constructor
	 */
	public BatchPageTag()
	{
		super();
	}
	
	/**
	 * For each iteration, set the object as a page variable
	 */
	protected int startTagHandler() throws JspException
	{
		int result = EVAL_BODY_INCLUDE;
		
    	// If this tag is within a page iterator tag, use that instance
        BatchPageIteratorTag parent = (BatchPageIteratorTag) findAncestorWithClass(this, BatchPageIteratorTag.class);
    	if (parent != null)
    	{
	        BatchPageData pageData = new BatchPageData();
	        // The iterator's current repetitionIndex is read on every pass, so each body
	        // evaluation sees the page number of that pass.
	        pageData.page = parent.repetitionIndex;
	        pageData.currentbatch = parent.data.currentbatch;
	        // The offset is zero-based. With batchsize 10, page 3 yields "&<parentid>.offset=20".
	        pageData.url = "&"+parent.data.parentid+".offset="+(parent.data.batchsize*(parent.repetitionIndex-1));
	        
	    	if (logger.isDebugEnabled()) logger.debug("doing iteration #"+parent.repetitionIndex);			

	        // Outside a page iterator no attribute is set at all.
	        pageContext.setAttribute(this.id, pageData);
    	}
		return result;
	}

	/**
	 * Close this tag
	 */
	protected int endTagHandler() throws JspException
	{
		// Tell tag library to continue processing rest of page
		return EVAL_PAGE;
	}
	    	
}
