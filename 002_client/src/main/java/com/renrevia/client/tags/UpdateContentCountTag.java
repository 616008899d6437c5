package com.renrevia.client.tags;

import com.renrevia.client.beans.ContentMetricsHandler;
import com.renrevia.model.AbstractEO;
import com.renrevia.model.Content;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Tag;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/**
 * A Tag to provide the ability to update the view count for a content record.
 *  
 * @see BaseTag
 *
 */
public class UpdateContentCountTag extends BaseTag
{

	//==========================================================================
	/*      I.  Declarations/Initializations							         */
	//==========================================================================
	public static Logger logger	= Logger.getLogger(UpdateContentCountTag.class);
	
	public String contentid	= null;
	public String counter	= null;
	
	//==========================================================================
	/*      II.  Method Definitions										     */
	//==========================================================================
	
	/**
	 * Retrieve the content id of the record whose view count is updated.
	 * 
	 * @return the id (content id) that represents a content record.
	 */
	public String getRecordid() {
		return contentid;
	}
	/**
	 *  Set the content id of the record whose view count is updated.
	 * 
	 * @param contentid This is the content id of the untranslated content record.
	 */
	public void setRecordid(String contentid) {
        if (contentid != null) {
            this.contentid = contentid.trim();
        }
    }
	
	/**
	 * Retrieve the counter type.
	 * 
	 * @return the key (counter) that represents a view count type.
	 */
	public String getMetric() {
		return counter;
	}
	
	/**
	 *  Set the counter type.
	 * 
	 * @param counter This is the key (counter) that represents the view count type "e.g. ResearchCount "
	 */
	public void setMetric(String counter) {
		// Unlike the record id, the metric is stored untrimmed.
		this.counter = counter;
	}

	/**
	 * Returns a View Count {@link Tag} for the given refrence key.
	 * 
	 * @param key the refrence key of the view count {@link Tag} to retrieve.
	 * @return matching Tag instance or null if not found.
	 */
	private Tag counterForKey(EOEditingContext ec, Content cachedContent, String key) throws JspException {
		Tag result = null;
		try
		{
			// Any failure, including a content record without a channel, is logged and wrapped in
			// JspException.
			NSArray tags = cachedContent.contentChannel().metricTags();

			if (tags != null) {
				for (int i = 0; i < tags.count(); i++) {
					// The first tag with a matching reference key wins. A tag with a null key
					// throws and aborts the lookup.
					if (((Tag) tags.objectAtIndex(i)).referenceKey().equals(key)) {
						result = ((Tag) tags.objectAtIndex(i));
						break; //break out of the forloop
					}
				}
			}
			
		} catch (Throwable exception){
			logger.error("UpdateContentCountTag -- Exception occurred while trying to get counterForKey = " + key, exception);
			throw new JspException(exception);
		}
		
		return result;
	}
	
	/**
     * This method looks up the record for a given id and updates
     * the view count for that resource. Which count to be updated can be specified
     * by the counter type. If nothing (or "DEFAULT") is provided by tag then the default metric will be
     * presumed. 
     * 
     * @return an int that specifies what to do with the remainder of the page.
     */
	public int startTagHandler() throws JspException {
		// The body is never evaluated. The tag only updates a counter.
		int result = SKIP_BODY;
		if(logger.isDebugEnabled())
			logger.debug("METRICS UPDATE. CONTENTID = " + contentid);
        // A null id or one starting with "S:" updates nothing and writes the same error message to
        // the page.
        if ((contentid != null) && (!contentid.startsWith("S:"))) {
        	EOEditingContext ec = EOFactory.editingContext();
        	
        	try 
        	{
        		Content content = (Content) AbstractEO.objectForID(ec, Content.eoEntityName(), contentid);
        		
		        if (content != null) 
		        {
		        	if(logger.isDebugEnabled())
		        		logger.debug("CONTENT IS NOT NULL");
		        	//Checks if a custom count is specified by the user
		        	//if not defaults to the default metric
		        	
		        	if((counter != null) && (!counter.equalsIgnoreCase("DEFAULT"))){
		    			if(logger.isDebugEnabled())
		    				logger.debug("Update custom content counter");
		        		// The key is upper-cased and compared with equals, so "researchcount"
		        		// matches only a reference key stored as "RESEARCHCOUNT". "DEFAULT" is
		        		// checked case-insensitively.
		        		Tag counterType = counterForKey(ec, content, counter.toUpperCase());
		        		
		        		// An unknown counter aborts the page with an exception, whereas a missing
		        		// content record only writes a message.
		        		if(counterType == null){
		        			if(logger.isDebugEnabled())
		        				logger.debug("Counter not valid. Check Reference Key");
		        			throw new JspException("Counter not valid. Check Reference Key, or make sure it is assigned to content channel");
		        		}
		        		if(logger.isDebugEnabled())
		        			logger.debug("Found counter with refkey = " + counter);
		        		
		        		ContentMetricsHandler.getInstance().updateCustomMetric(content, counterType);
		        		
		        	}else{
		    			if(logger.isDebugEnabled())
		        			logger.debug("Update default content counter");
		        		
		        		ContentMetricsHandler.getInstance().updateDefaultMetric(content);
		        	}
		        	
		        } else {
		            super.writeErrorMessageToJsp("Content not found with ID: " + contentid);
		        }
        	}
        	catch(JspException exception){
        		// This is caught separately so the Throwable handler below does not wrap a
        		// JspException a second time.
        		throw exception;
        	}
	        catch (Throwable exception) {
	           logger.error("UpdateContentCountTag -- Exception occurred while trying to update view count for a content record with id = " + contentid, exception);
	           throw new JspException(exception);
	        }
        	
        } else {
            super.writeErrorMessageToJsp("No contentid provided for updating view count");
        }
        return result;
    }
	
	/**
     * Called at the end of this tag.
     * @return an int that specifies what to do with the remainder of the page.
     */
	public int endTagHandler() throws JspException {
		//null out what needed to be null
		contentid	= null;
		
		//the remainder of the page should still be displayed
		return (EVAL_PAGE);
	}

	/**
     * Returns a legible version of this instance.
     * @return the string representation of this UpdateContentCountTag.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        
        buffer.append("UpdateContentCountTag[");
        buffer.append("contentid = ").append(contentid);
        buffer.append("]");
        
        return (buffer.toString());
    }
}
