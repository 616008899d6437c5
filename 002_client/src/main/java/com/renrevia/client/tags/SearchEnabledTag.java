/*
 * Renders its body only when the RENREVIA_URL_FOR_SEARCH application parameter holds a non-empty
 * value, and lets the base class reverse that outcome.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.ClientApplicationParameters;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

public class SearchEnabledTag extends ConditonalBaseTag 
{
    
    public static Logger logger = Logger.getLogger(SearchEnabledTag.class);
 
	public int startTagHandler() throws JspException
	{
		int returnType = SKIP_BODY;
		try
		{
			// is search enabled
			boolean result = false;
			// search is enabled when a search URL is configured
			try 
			{
			    if (logger.isDebugEnabled()){
			        logger.debug("URL for search = "+ClientApplicationParameters.getParameter("RENREVIA_URL_FOR_SEARCH"));
			    }
			    if (ClientApplicationParameters.getParameter("RENREVIA_URL_FOR_SEARCH") != null 
			            && !ClientApplicationParameters.getParameter("RENREVIA_URL_FOR_SEARCH").equals("")) {
			        result = true;
			    }  else {
			        result = false;
			    }
			}
			catch (Exception e)
			{
				// Any exception while reading the parameter counts as search disabled, not as a
				// page error.
				result = false;
				if (logger.isDebugEnabled()) logger.debug("Search not enabled");
			}
				
			if (result) returnType = EVAL_BODY_INCLUDE;
		}
		catch (Throwable exception)
		{
			throw new JspException(exception);
		}

		// reverseIfNegate runs last, so any reversal applies to both the enabled and the disabled
		// outcome.
		returnType = super.reverseIfNegate(returnType);
		return returnType;
	}


	public int endTagHandler() throws JspException
	{
		return super.endTagHandler();
	}
	
}
