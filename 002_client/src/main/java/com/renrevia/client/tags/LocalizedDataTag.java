package com.renrevia.client.tags;

import com.renrevia.client.beans.GenericIteratorData;
import com.renrevia.model.AbstractEO;
import com.renrevia.model.Content;
import com.renrevia.model.ContentText;
import com.renrevia.model.ContentTextPub;
import com.renrevia.model.EOFactory;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/**
 * The purpose of this tag is to inject into the page an iterator containing
 * the locales for which the requested content has text.
 */
public class LocalizedDataTag extends BaseTag 
{
	/**
	 * log4j logger
	 */
	public static Logger logger = Logger.getLogger(LocalizedDataTag.class);
	
	/**
	 * The guid of the content we will be loading locales for
	 */
    private String contentid;
    
     /**
      * The guid of a document whose content is used when contentid is blank.
      */
     private String documentid;
    
    /**
     * This is the name of the page attribute we will be exposing
     * the locales under once retrieved.
     */
    private String dataset;
    
    /**
     * This is a flag to return the draft version to the client
     * if true will return the draft otherwise will return only
     * the published version.
     */
    private boolean includedraft = false;

    /**
     * The attribute that we will be inserting our content into
     * for later retrieval
     * 
     * @return The name of the data set we are loading this content into
     */
	public String getDataset() 
    {
        return dataset;
    }
    
    /**
     * @see getDataset
     * @param dataset
     */
	public void setDataset(String dataset) 
    {
        this.dataset = dataset;
    }
	
	/**
	 * Grab the content guid we are loading the locales for
	 * 
	 * @return The content guid we are going to be retrieving locales for
	 */
    public String getContentid() 
    {
        return contentid;
    }
    
    /**
     * @see getContentid
     * @param contentid
     */
	public void setContentid(String contentid)
    {
        this.contentid = contentid;
    }

	/**
	 * The general flag we will be using to deterimine whether we want
	 * to return draft or published only
	 * 
	 * @return TRUE -  Will return draft or subscriber versions of the locales
	 * FALSE - Will return only the publised versions of the locales
	 */
	public boolean getIncludedraft() 
	{
		return includedraft;
	}

	/**
	 * @see getIncludedraft
	 * @param includedraft
	 */
	public void setIncludedraft(boolean includedraft) 
	{
		this.includedraft = includedraft;
	}
	
	/**
     * This method will get called when the tag is closed off. We can preform
     * any final clean up we need to here. This includes properly setting all
     * the global variables to null.
     * 
     * @throws JspException
     *         If there are any problems we will want to jsp container to throw
     *         an exception
     * @return Result The exit condition telling the container to evaluate the rest of the page.
     */
	public int endTagHandler() throws JspException 
    {
    	// Handlers can be reused. The dataset name is left as set, while the ids and the draft
    	// flag go back to their defaults.
    	contentid = null;
    	documentid = null;
    	includedraft = false;
        return EVAL_PAGE;
    }

	/**
     * This method will get called every time the page is loaded in this case we
     * will want to setup our locale list by executing our query and
     * casting the lists into a format which can be used by the generic
     * iterator.
     * 
     * @throws JspException
     *         If there are any problems we will want to jsp container to throw
     *         an exception
     * @return Result The exit condition for the method call
     */
	public int startTagHandler() throws JspException
    {
		// Locales are fetched with this editing context and then exposed to the page.
		EOEditingContext ec = EOFactory.editingContext();
		
		try 
		{
			GenericIteratorData data = new GenericIteratorData();
			
			// Null when neither id is set, when the content is not found, or when the fetch fails.
			// In those cases the page still gets an empty iterator under dataset.
			NSArray result = fetchContentLocales(ec);
			
			if (result != null && result.count() > 0) 
			{
                if (logger.isDebugEnabled())
                    logger.debug("Records found: " + result.count());

				// The count is set only when there are rows, so an empty iterator keeps the
				// default count of GenericIteratorData.
				data.setData(result);
                data.count = result.count();
            } 
			else 
			{
            	if (logger.isDebugEnabled())
                    logger.debug("NO RECORDS FOUND!");
            }

			//expose to the page!
			pageContext.setAttribute(dataset, data);

		} 
		catch(Throwable e) 
		{
			// The error is recorded in the tag messages before being rethrown, so it is also
			// available to the page.
			messages.add(e);
			throw new JspException(e);
		}
        // The locales are exposed as a page attribute for a separate iterator, so this tag has no
        // body of its own.
        return (SKIP_BODY);
        
    }

	/**
	 * This will return all the locales that are currently associated the
	 * specified document or content guid.
	 * 
	 * @param ec
	 *        The editing context we will be performing our search with
	 * @return results All the locales that we currently have content contexts
	 *         for
	 */
	private NSArray fetchContentLocales(EOEditingContext ec) 
    {
		//the current results we have processed and aggregated for
		//this content id all the locales that are currently associated
        NSMutableArray results =  null;
		// Stays null unless one of the ids resolves to a Content object. Without a parent, the
		// method returns null.
		Content parent = null;

		try 
		{
            	//we have a content id that we wanting to grab information about
                //use this to fetch all records
        	if (contentid != null && contentid.trim().length() > 0) 
        	{
        		// With includedraft set, an id such as "S:1234" is looked up as "1234". Without
        		// includedraft, the prefix is kept as part of the id.
        		String realContentID = contentid; //strip the "S:" prefix if
                                                // draft
        		
                		if (getIncludedraft() && contentid.startsWith("S:"))
                        realContentID = contentid.substring(2);
                		
                		//Grab the parent document that we will be processing locales for
                		parent = (Content) AbstractEO.objectForID(ec,Content.eoEntityName(), realContentID);
            } 
        	else if(documentid != null && documentid.trim().length() > 0) 
        	{
                // We have a document id that was passed in to search for
                String realDocID = documentid;
                
                //strip the "S:" prefix if draft
                if (getIncludedraft() && realDocID.startsWith("S:"))
                    realDocID = documentid.substring(2);

                // grab the current content object
                parent = Content.getContentForDocumentID(ec, super.getSite(),realDocID);
            }

			//always ensure that we have a content object
			if(parent != null)
			{
				// The draft path reads the latest ContentText for each locale, while the published
				// path reads ContentTextPub rows.
				if(getIncludedraft())
				{
					//Grab all the content texts for all locales not the sub table
					NSArray tempresults = parent.latestContentTextForAllLocales();

					if(tempresults != null)
					{
						//create the temp result object
						results = new NSMutableArray();

						// Rows that are null or have no locale are skipped. A locale is added once
						// for each row that has one, so duplicates are kept.
						for(int i = 0; i < tempresults.count(); i++)
			            {
				            ContentText ctp = (ContentText) tempresults.objectAtIndex(i);

				            if(ctp != null && ctp.locale() != null)
				            	results.addObject(ctp.locale());
			            }
					}
				}
				else
				{
					//Grab all the content text pubs for all locales not the sub table
					NSArray tempresults = parent.contentTextPubs();

					if(tempresults != null)
					{
						//create the temp result object
						results = new NSMutableArray();

						for(int i = 0; i < tempresults.count(); i++)
			            {
				            ContentTextPub ctp = (ContentTextPub) tempresults.objectAtIndex(i);

				            if(ctp != null && ctp.locale() != null)
				            	results.addObject(ctp.locale());
			            }
					}
				}
			}
		}
		catch (Exception e)
		{
			// Any fetch error is logged and swallowed. The caller then sees null or a partial list
			// and exposes an empty or short iterator.
			logger.error(e,e);
		}

		return results;
	}

	/**
	 * An alternative to contentid, used only when contentid is blank.
	 */
	public String getDocumentid() 
	{
		return documentid;
	}

	public void setDocumentid(String documentid) 
	{
		this.documentid = documentid;
	}    
}
