package com.renrevia.client.tags;

import com.renrevia.client.beans.ClientCacheLoader;
import com.renrevia.client.beans.MetadataChannel;
import com.renrevia.foundation.exceptions.CVException;
import com.renrevia.model.ContentChannel;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Site;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.log4j.Logger;

/*
 * Fetches the content channels of a site (or only the registered channels of a view) and stores 
 * the result either in the client cache or with the request. This tag uses the attribute 
 * dataset as the name of the page attribute of type MetadataChannel that receives the result.
 * @attribute name="dataset" type="java.lang.String"
 * @attribute name="view" type="java.lang.String"
 */
public class MetadataChannelTag  extends BaseTag 
{
	
	public static Logger logger = Logger.getLogger(MetadataChannelTag.class);

	private String dataset; 
	private boolean registered = false;
	private String view;
	private boolean usecache = false;
	private int cachetime = 1;
	
	public String getDataset() {
		return dataset;
	}
	
	/**
	 * @jcp:attribute required="true" type="java.lang.String" description="Datasource reference for a resultset."
	 */
	public void setDataset(String val)
	{
		this.dataset = val;
	}
	

	/**
	 * @jcp:attribute required="false" type="java.lang.String" description="Preferred view key for this request."
	 */
	public void setView(String val)
	{
		this.view = val;
	}	
	
    public String getView()
    {
        return view;
    }
    
	/**
	 * @jcp:attribute required="false" type="boolean" description="Boolean flag for if we are looking for registered channels only."
	 */
	public void setRegistered(boolean val)
	{
		this.registered = val;
	}
	
    public boolean getRegistered()
    {
        return registered;
    }
    
    /**
     * The key joins the registered flag and the view. For example, registered=true with view "abc"
     * gives "IMMETADATACHANNEL_trueabc". With no view the key ends in "null".
     */
    private String generateCacheKey()
    {
    	StringBuffer sb = new StringBuffer();
    	sb.append("IMMETADATACHANNEL_");
    	sb.append(registered);
    	sb.append(this.view);
    	return sb.toString();
    }
    
    /**
     * Looks for a non-empty result first, in the client cache when usecache is set and in the
     * request otherwise, and fetches only when none is found. A MetadataChannel is always
     * published under dataset, even when nothing was found.
     */
    public int startTagHandler() throws JspException
    {
        NSArray results = null;
        EOEditingContext ec = EOFactory.editingContext();
        Site site = null;
        try{ 
        	
        	boolean performFetch = true;
        	String cacheKey = generateCacheKey();
            MetadataChannel data = new MetadataChannel();
            
            if(this.usecache)
            {
            	results = (NSArray)ClientCacheLoader.instance().get(MetadataChannelTag.class.getSimpleName(), 0, cacheKey);
            	// An empty cached array counts as a miss. Empty results are never stored below, so
            	// an empty lookup always leads to a fresh fetch.
            	if(results != null && results.count() > 0)
            	{
            		if(logger.isDebugEnabled())
            		{
            			logger.debug("using cached objects");
            		}
            		
            		// "off" and "refresh" drop the cached entry and fetch again; "off" also bypasses the cache
            		String param = pageContext.getRequest().getParameter("cache");
            		if(param != null && (param.equals("off") || param.equals("refresh")))
            		{
            			ClientCacheLoader.instance().remove(MetadataChannelTag.class.getSimpleName(), 0, cacheKey);
            			// "refresh" leaves usecache on, so the fresh result is put back into the
            			// cache under the same key.
            			if(param.equals("off"))
            			{
            				performFetch = true;
            				// From here the result goes to request scope instead of the cache. The
            				// flag stays off until endTagHandler resets it.
            				this.usecache = false;
            			}
            		}
            		else
            		{
            			performFetch = false;
            		}	
            		
            	}
            }
            else
            {
	            // Without the cache, a second tag with the same registered flag and view in the
	            // same request reuses the first fetch through this request attribute.
	            results = (NSArray)pageContext.getAttribute(cacheKey,PageContext.REQUEST_SCOPE);
	            if(results != null && results.count() > 0)
	            {
	            	performFetch = false;
	            }
            }
            if(performFetch)
            {
	            if(this.registered)
	            {
	            	// Registered channels come from the site named by the view when one is given,
	            	// and from the current site otherwise.
	            	if(this.view != null)
	            		site = Site.siteFromRefKey(ec,super.getSite(), this.view.toUpperCase());
	            	else
	            		site = super.getSite();
	            		
	            	if(site != null)
	            	{
	            		results = site.registeredChannels();
	            	}
	            	else
	            		messages.add("Application unable to find a view or domain to fetch registered channels");
	            }
	            else
	            {
	            	site = super.getSite();
	                // The view is not used for the full channel list.
	                results = ContentChannel.allForSiteInLocale(ec,super.getLocale(), site, false);	
	            }
	            
	            // Null or empty results are not stored, so the next lookup fetches again.
	            if(results != null && results.count() > 0)
	            {
	            	if(this.usecache)
	            	{
	            		ClientCacheLoader.instance().put(MetadataChannelTag.class.getSimpleName(), 0, this.cachetime, cacheKey, results);
	            	}
	            	else
	            		pageContext.setAttribute(cacheKey, results, PageContext.REQUEST_SCOPE);
	            }
            }
            if(results != null)
            {
	            data.metadataList = results;
	            data.count = results.count();
            }
            
            // Stored in page scope. When no results were found, metadataList and count keep the
            // values MetadataChannel starts with.
            pageContext.setAttribute(this.dataset, data);
        } 
        catch (CVException e) 
        {
            // The error is recorded for the page and also rethrown, so page processing stops.
            messages.add(e);
            throw new JspException(e);
        }
        return SKIP_BODY;
    }
    
    /**
     * Restores every attribute to its default, so a reused handler does not carry values from an
     * earlier use.
     */
    public int endTagHandler() throws JspException
	{
		this.dataset = null; 
		this.view = null;
		this.registered = false;
		this.cachetime = 1;
		this.usecache = false;
		return EVAL_PAGE;
	}
    
	public String toString() 
	{
	    StringBuffer sb = new StringBuffer("MetadataChannelTag:");
	    if(this.id!=null)
	        sb.append("id=" + this.id + " ");
	    if(this.dataset!=null)
	        sb.append("dataset=" + this.dataset + " ");
	    if(this.view!=null)
	    	sb.append("view=" + this.view + " ");
	    sb.append("registered=" + this.registered + " ");
	    return sb .toString();
	}

	/**
	 * @jcp:attribute required="false" type="java.lang.Integer" description="The time until a cached object is refreshed - defaults to 1"
	 */
	public int getCachetime() {
		return cachetime;
	}

	public void setCachetime(int cachetime) {
		this.cachetime = cachetime;
	}

	/**
	 * @jcp:attribute required="false" type="boolean" description="Boolean on whether this tag will return cached objects"
	 */
	public boolean isUsecache() {
		return usecache;
	}

	public void setUsecache(boolean usecache) {
		this.usecache = usecache;
	}     
}
