package com.renrevia.client.tags;

import com.renrevia.client.beans.ClientCacheLoader;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/**
 * <P>Tag class for removing cached entries whose keys start with the tag id.
 *
 */
public class KillCacheTag extends BaseTag
{
	
	/*
	 ********************************** Class Variables ********************************
	 */
	
	public static Logger logger  = Logger.getLogger(KillCacheTag.class);
	
	/*
	 ********************************** Tag Methods ********************************
	 */
	
	protected int startTagHandler() throws JspException
	{
		int result = SKIP_BODY;
		
		try
		{
			// The colon limits matches to entries filed under this id exactly: id "news" removes
			// "news:x" but not "newsletter:x".
			String key = id + ":";
			if (logger.isDebugEnabled()) logger.debug("Trying to find cache object for key: " + key);
			killCache(key);
		}
		catch (Exception generalEx)
		{
			// Failures are only logged, so the rest of the page still renders.
			logger.error("General Exception occurred trying to kill the cache", generalEx); 
		}
	
		return result;
	}
	
	public int endTagHandler() throws JspException
	{
		return EVAL_PAGE;
	}
	
	/*
	 ********************************** Utility Methods ********************************
	 */
	
	/**
	 * Removes the cached objects whose keys start with the given prefix.
	 *
	 * @param idToUse	the key prefix of the objects to remove from the cache.
	 */
	private void killCache(String idToUse)
	{
		// All four caches are purged with the same prefix, whichever one holds the entries.
		if(logger.isDebugEnabled()) logger.debug("attempt to kill caches that key start with: " + idToUse);
		//Remove any keys that start with the inputted idToUse from the caches.
		ClientCacheLoader.instance().removeByKeyPrefix(ClientCacheLoader.MINUTE, idToUse);				
		ClientCacheLoader.instance().removeByKeyPrefix(ClientCacheLoader.HOURLY, idToUse);
		ClientCacheLoader.instance().removeByKeyPrefix(ClientCacheLoader.DAILY, idToUse);
		ClientCacheLoader.instance().removeByKeyPrefix(ClientCacheLoader.DEFAULT, idToUse);
	}
	
} 	// ends class KillCacheTag
