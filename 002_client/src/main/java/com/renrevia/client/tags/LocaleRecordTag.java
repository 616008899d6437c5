package com.renrevia.client.tags;

import com.renrevia.client.beans.SessionLocaleData;
import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.model.AbstractEO;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Locale;
import com.webobjects.eocontrol.EOEditingContext;

import javax.servlet.jsp.JspException;

/**
 * This class handles the processing of the locale record tag in the jsp pages.
 * If a recordid is given the locale is loaded by that guid, otherwise the
 * current record of an enclosing iterator tag is used. The locale found is
 * exposed to the page.
 */

public class LocaleRecordTag extends BaseTag 
{
	/**
	 * The parent GenericIteratorTag of this tag which will contain the locale for us to access
	 */
	private GenericIteratorTag parentTag = null;
	
	/**
	 * Thie will be the current locale object that we grab from the parent
	 * tag or from the locale if the locale guid is passed in
	 */
	private Locale locale = null;
	
	/**
	 * This is the guid of the locale object that we want to load. 
	 * If this is set then we will first check to see if they have passed
	 * in the guid of the locale object in then if this is null 
	 * we will then try to look for anu getLocales tag we
	 * may be in
	 */		
	private String recordid = null;
	
	 /**
     * The current index we are iterating over
     */
    public int index = 0;
    
 	/**
 	 * This is the data of the current locale that we are wrapping
 	 */
 	private SessionLocaleData data = null;
	
 	/**
 	 * The page attribute name used when no id is given, shared with LocaleRecordTEI so the
 	 * declared variable and the stored attribute line up.
 	 */
 	public static final String DEFAULT_ID = "localerecord";
 	
 	/**
 	 * The id is set here, and again in endTagHandler, so every use starts from the default name.
 	 */
 	public LocaleRecordTag()
    {
		//results in us exposing an attribute called localerecord
        id = DEFAULT_ID;
    }
    
    /**
     * This method will get called when the tag is closed off. We 
     * can preform any final clean up we need to here. This includes
     * properly setting all the global variables to null.
     * 
     * @throws JspException If there are any problems we will want to jsp container to
     * throw an exception
     * 
     * @return Result The exit condition telling the container to evaluate the rest of the page.
     */
    protected int endTagHandler() throws JspException
    {
    	    // The container can reuse the handler, so all per-use state is cleared here, including
    	    // the id a page may have overridden.
    	    recordid = null;
    		locale = null;
    		parentTag = null;
    		data = null;
    		
    		id = DEFAULT_ID;
    		
    		return EVAL_PAGE;
    }

    /**
        * This is the main entry point for our tag and will this this method one time for
        * each page that has the tag in it.
        * 
        * 
        * @throws JspException If there are any problems we will want to jsp container to
        * throw an exception
        * 
        * @return Result The exit condition for the method call
        */
    protected int startTagHandler ( ) throws JspException 
    {
    	//the exit condition to return back to the jsp page
    	int result = SKIP_BODY;
    	
    	if (logger.isDebugEnabled()){logger.debug("Locale ID: " + super.getId());}
		// Errors of any kind, including a record from an iterator that is not a Locale, are logged
		// and rethrown as JspException.
		try
		{
			//grab the current locale for this iteration
			locale = getCurrentObject();
			
			//we only want to process if we have an object
			//to iterate over
			if(locale != null) 
			{
				//the locale exists to have the variable
				//exposed
				result = EVAL_BODY_INCLUDE;

				if (logger.isDebugEnabled())
					logger.debug("found locale tag with recordid : "+ locale.guid());

				//expose the new locale to the page
				doScripting(locale);
				
			} 
			else 
			{
				//dont process the body this locale does
				//exist
				if (logger.isDebugEnabled())
					logger.debug("locale tag not found");

				// With no locale, no variable is exposed and the body is skipped. Nested property
				// tags therefore never run against empty data.
				result = SKIP_BODY;
			}
		}
		catch(Throwable e)
		{
			logger.error("General exception occurred",e);
			throw new JspException(e);
		}
      
        return result;
    }

    /**
     * Return the GUID of the locale object We have access to
     * 
     * @return recordId Return the guid of the locale object
     */
    public String getRecordid()
    {
        return recordid;
    }

    /**
     * This will allow the recordid to re set from the external world
     * 
     * @param recordid The redordid of the locale object to set
     */
    public void setRecordid(String recordid)
    {
        this.recordid = recordid;
    }

    /**
     * This will give us access to the current locale object
     * based on the recordid that gets passed in if this is not set 
     * then we will try to grab the current object from any parent iterator tag
     * 
     * @return Locale The locale object found by the redordid or in locale tag
     */
    public Locale getCurrentObject()
    {
    		// A non-blank recordid takes precedence over any enclosing iterator. A blank or
    		// whitespace-only recordid counts as unset.
    		Locale obj = null;

    		//If the recordid is not null we dont need to
    		//look for parent tags or attributes.
    		//This is because the guid will over ride
    		//everything
	        if(recordid != null && recordid.trim().length() > 0)
	        {
	        		EOEditingContext ec = EOFactory.editingContext();
	        		try
	        		{
	        			// A lookup that raises CVDatabaseException leaves the result null, so the
	        			// tag body is skipped rather than failing the page.
	        			obj = (Locale) AbstractEO.objectForID(ec,"Locale",recordid);
	        		}
	        		catch(CVDatabaseException e)
	        		{
	        			if (logger.isDebugEnabled())
                			logger.debug("No locale found for guid: "+ recordid);
	        		}
	        }
	        else
	        {
	        		//recordid is not set so we will grab the locale
				//from the current iteration record
		        parentTag = (GenericIteratorTag) findAncestorWithClass(this, GenericIteratorTag.class);
		        
		        //this will make sure that we are actually embeded inside of an
				//iterator tag and we are not just sitting in a body of a form tag
				if (parentTag != null)
				{
					// use the current object of the parent iterator
					obj = (Locale) parentTag.getCurrentObject();
					
					//grab this for when we expose the
					//object to the jsp
					index = parentTag.getRepetitonIndex();

					//inform the user that we are not processing anything
					if (obj == null && logger.isDebugEnabled()) 
						logger.debug("LocaleRecordTag.getCurrentObject() --- There is no object available for this tag");
					
				}
				else 
				{
					//tag was not enclosed inside a parent tag
					if (logger.isDebugEnabled()) 
						logger.debug("No locale object was found for get locale record tag");
					
				}
	        }

        // Null when the guid lookup fails, when no GenericIteratorTag encloses this tag, or when
        // that iterator has no current object. The iterator's index is copied only in the iterator
        // case.
        return obj;
    }

    /**
     * This method will take care of the magic of exposing variables
     * to the JSP. We will take the current record and expose
     * specific items of it to declarated variables inside of the page.
     * @param value - If not null the record wrapped in an object to be exposed
     * to the JSP. If null then the exists flag will be set to false
     */
    public void doScripting(Locale value)
    {        
        //create a new object to contain all
        //the data of a particular locale within the database
        data = new SessionLocaleData();
        
        //dont attempt to grab the current object
        //if we have not been initialized
        if (value != null) 
        {       	
	        // A fresh SessionLocaleData is built on every call, so no values carry over from a
	        // previous record.
	        data.guid = value.guid(); 
	        data.code = value.localeCode();
	            
	        //format information for the locale
	        data.dateformat = value.dateFormat();
	        data.dateformatdisplay = value.dateFormatDisplay();
	        data.timeformat = value.timeFormat();
	        data.timeformatdisplay = value.timeFormatDisplay();
	        data.encoding = value.encoding();
	        data.description = value.localeDesc();
	        // Only the exact string "Y" makes the record active. Any other value, including null,
	        // is treated as inactive.
	        data.value = value.localeValueString();
				
	        //we have an object now
	        data.exists = true;
	        
	        //create the boolean representation
	        //of the active flag
	        if("Y".equals(value.active()))
	        		data.active = true;
	        else
	        		data.active = false;
        }
        else
        	data.exists = false;
        
        //we will create a new scoped variable
        //and expose this to the JSP
        pageContext.setAttribute(id, data);
    }

	/**
	 * Return the current data for this locale 
	 * 
	 * @return	data - All the information for this locale record that we
	 * are tryign to load
	 */
	public SessionLocaleData getData() 
	{
		// Only filled once doScripting has run, which happens before the body is evaluated.
		return data;
	}

	/**
	 * This will set the current data for the locale 
	 * 
	 * @param data - All the information for this locale record
	 */
	public void setData(SessionLocaleData data) 
	{
		this.data = data;
	}
}
