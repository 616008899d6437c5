package com.renrevia.client.tags;

import com.renrevia.client.beans.BatchData;

import javax.servlet.jsp.JspException;

/**
 * Repeats its body once per batch of the enclosing GenericBatchTag. repetitionIndex is 1-based and
 * runs from 1 up to count.
 */
public class BatchPageIteratorTag extends BaseTag
{
	protected int repetitionIndex;
	protected int count;
	protected BatchData data;
	
	// Default attribute values
	public static final String DEFAULT_ID = "pageiterator";

	/**
	 * Constructor
	 */
	public BatchPageIteratorTag()
	{
		super();
		repetitionIndex = 1;
		count = 0;	
		data = null;
	}
	
	/**
	 * Locate the batchdata by request inheritance and set this class' 
	 *   data per what's in that object
	 */
	protected int startTagHandler() throws JspException
	{
		int result = EVAL_BODY_INCLUDE;
		
    	// If this tag is within a batch tag, use that instance
        GenericBatchTag parent = (GenericBatchTag) findAncestorWithClass(this, GenericBatchTag.class);
    	if (parent != null)
    	{
    		data = parent.getData();
    		if (data != null)
    		{
	    		count = data.numberofbatches;
    		}
    		else
    		{
    			// An enclosing batch tag with no data skips the body. With no batch ancestor at
    			// all, the body runs once because count stays 0.
    			result = SKIP_BODY;
    		}
    	}
		return result;
	}

	/**
	 * Close this tag
	 */
	protected int endTagHandler() throws JspException
	{
		// Tell tag library to include rest of this page
		int result = EVAL_PAGE;
		// Restores the constructor values, so a reused instance starts again at page 1.
		id = DEFAULT_ID;
		data = null;
		count = 0;
		repetitionIndex = 1; 
		return result;
	}
	
	/**
	 * Offers a hook for retrieving and repeating the body of the tag. 
	 * It is called after every body evaluation. 
	 * 
	 * Returns EVAL_BODY_AGAIN, or SKIP_BODY. 
	 * If EVAL_BODY_AGAIN, the body of the tag will be evaluated again, and doAfterBody() will be called again. 
	 * If SKIP_BODY, the remaining of the body will be skipped, 
	 * 		and doEndTag() will be invoked
	 */
	public int doAfterBody() throws JspException
	{
		int result = SKIP_BODY;
		// The body has already run once before this call. With count 3 this returns
		// EVAL_BODY_AGAIN twice (index 2, then 3) and then SKIP_BODY. A count of 0 or 1 gives a
		// single pass.
		if(repetitionIndex < count) 
		{
			if (logger.isDebugEnabled()) logger.debug("doing iteration #"+repetitionIndex);
			repetitionIndex++;
			result = EVAL_BODY_AGAIN;
		}
		else
		{
			result = SKIP_BODY;
		}
		return result;
	}	    	
}
