/*
 * Exposes the current item of the nearest enclosing GenericIteratorTag as a ContentHistoryObject.
 * It goes in a page attribute named by id, which defaults to the name ContentHistoryRecordTEI also
 * uses. The body runs only when a current object exists. endTagHandler removes the attribute and
 * clears the parent, record and index.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.ContentHistoryObject;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

public class ContentHistoryRecordTag extends BaseTag
{
	/**
	 * The logger
	 */
	public static Logger logger = Logger.getLogger(ContentHistoryRecordTag.class);
	
	private GenericIteratorTag parentTag=null;
	private ContentHistoryObject record = null;
	
	public int index = 0;
	public static final String DEFAULT_ID = "contenthistoryrecord";
	
	@Override
	public int startTagHandler() throws JspException
	{
		int result = SKIP_BODY;
		if (id == null) id = DEFAULT_ID;
		
		try
		{
			record = getCurrentObject();
			if (record !=null)
			{
				doScripting(record);
				result = EVAL_BODY_INCLUDE;
			}
			else
			{
				if (logger.isDebugEnabled())
					logger.debug("ContentHistoryRecord not found");
				result = SKIP_BODY;	
			}
		}
		catch (Throwable e)
		{
			logger.error("General exception occurred", e);
			
			throw new JspException(e);
		}
		
		return result;
	}
	
	@Override
	public int endTagHandler() throws JspException
	{
		parentTag = null;
		pageContext.removeAttribute(id);
		record = null;
		index = 0;
		
		return EVAL_PAGE;
	}
	
	public ContentHistoryObject getData()
	{
		return record;
	}
	public  ContentHistoryObject getCurrentObject()
	{
		ContentHistoryObject obj = null;
		parentTag = (GenericIteratorTag)findAncestorWithClass(this, GenericIteratorTag.class);
		if (parentTag != null)
		{
			// The enclosing iterator must hold ContentHistoryObject items; any other type throws
			// ClassCastException, which startTagHandler rethrows as a JspException.
			obj = (ContentHistoryObject)parentTag.getCurrentObject();
			index = parentTag.getRepetitonIndex();
			if ((obj == null)&&(logger.isDebugEnabled()))
				logger.debug("ContentHistoryRecordTag.getCurrentObject() --- There is no object available for this tag");
		}
		else
		{
			if (logger.isDebugEnabled())
			logger.debug("No ContentHistoryRecord was found for getCurrentObject()");
		}
		
		return obj;
	}
	
	public void doScripting(ContentHistoryObject value)
	{
		if(value != null)
		{
			pageContext.setAttribute(id, value);
		}
	}
}
