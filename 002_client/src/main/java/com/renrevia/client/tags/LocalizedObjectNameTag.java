package com.renrevia.client.tags;

import com.renrevia.client.beans.Attribute;
import com.renrevia.model.ContentChannel;
import com.renrevia.model.DataList;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Locale;
import com.renrevia.model.NewsLetter;
import com.renrevia.model.SecurityRole;
import com.renrevia.model.Site;
import com.renrevia.model.Survey;
import com.renrevia.model.Tag;
import com.webobjects.eocontrol.EOEditingContext;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;

import org.apache.log4j.Logger;

/**
 * This tag will return the localized name of an object based on a reference key and the type of the object to be translated.
 */

public class LocalizedObjectNameTag extends BaseTag {

	public static Logger logger = Logger.getLogger(LocalizedObjectNameTag.class);

	/**
	 * The reference to the object that we are currently processing
	 */
	private String referencekey = null;

	/**
	 * The type of the object to get the localized name for
	 */
	private String type = null;

	/**
	 * The page attribute name for the Attribute bean exposed when the body is processed.
	 */
	public static String DEFAULT_ID = "localizedname";

	/**
	 * When true, the name is exposed to the body instead of written directly.
	 * LocalizedObjectNameValueTag sets this on every use.
	 */
	private boolean processbody = false;

	protected String objectName;

	/**
	 * Default constructor.
	 * Sets the default entry for the "id" field
	 */
	public LocalizedObjectNameTag()
    {
		//initialize the "id" with the default_id
		objectName = "";
        // The name starts empty, so doInitBody sees a blank name rather than null when no lookup
        // has run.
        id = DEFAULT_ID;
    }

	/**
	 * The method to set the reference to the object type
	 *
	 * @param value The reference of the object type to be passed in.
	 */
	public void setReferencekey(String value)
    {
		referencekey = value;
	}
	/**
	 * The method to get the reference to the object type
	 *
	 * @return The reference type currently associated to this tag
	 */
	public String getReferencekey(){
			return referencekey;
	}

	/**
	 * The method to get the object type
	 *
	 * @return The type of the object associated to this tag
	 */
	public String getType() {
		return type;
	}

	/**
	 * The method to set the type of the object to get the name for
	 *
	 * @param type The type of the object to get the name.
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * The method to get the boolean indicating if we want to process the body or not by setting
	 * the tag to LocalizedObjectNameValueTag
	 *
	 * @return processbody boolean indicating if we want to process body or not.
	 */
	public boolean getProcessbody(){
		return processbody;
	}

	/**
	 * Set to process the body of the object to get the value
	 *
	 * @param processBody, if True, process the body. If False, do not process the body
	 */
	public void setProcessbody(boolean processBody) {
		processbody = processBody;
	}

	/**
	 * This is the main entry point of our tag where we begin processing by the
	 * jsp container.
	 *
	 * @throws JspException, if any type of error occured.
	 */
	public int startTagHandler()
		throws JspException {

		// The exit condition for the method call
		int result = SKIP_BODY;

		try{

			if (logger.isDebugEnabled()){
				logger.debug("referencekey= "+referencekey);
				logger.debug("type= "+type);
			}


			// Both attributes must be non-empty. Otherwise nothing is written and the body is
			// skipped.
			if(referencekey != null && !referencekey.equals("")
            		&& type != null && !type.equals("")) {

				// the editing context to be used
                EOEditingContext ec = EOFactory.editingContext();

                try{
            			// get the name of the object
        				objectName = getName(ec, type);
        				if (logger.isDebugEnabled()) logger.debug("object name= "+objectName);

        				if (processbody) {
        					result = EVAL_BODY_BUFFERED;
        				}
        				else {
        					pageContext.getOut().write(objectName);

    	    				// This compares the attribute as given, so the name is stored as
    	    				// categoryName only for an exact upper-case CATEGORY. getName
    	    				// upper-cases only its own copy of the type.
    	    				if(type.equals("CATEGORY")) {
    	    					pageContext.setAttribute("categoryName", objectName);
    	    				}
    	    				result = SKIP_BODY;
        				}
                }
            	catch(Throwable t){
            		// A failed lookup or write is only logged. The tag then skips its body instead
            		// of failing the page.
            		logger.error("Error retrieving a localized name!",t);
            	}

            }
			else
            {
                 if (logger.isDebugEnabled())
                    logger.debug("\n* No referenceKey or type has been passed in");
            }
        }
		catch(Throwable exception){
			throw new JspException(exception);
		}
		return result;
	}


	/**
	 * Runs only when startTagHandler returned EVAL_BODY_BUFFERED. A blank name leaves the
	 * Attribute with exists unset.
	 */
	public void doInitBody() throws JspException{
		Attribute attr = new Attribute();

		if(objectName != null && !objectName.trim().equals("")) {
			attr.value = objectName;
			attr.exists = true;
		}
		if (logger.isDebugEnabled())
    		logger.debug("setting attribute : "+id+" "+attr);

		pageContext.setAttribute(id, attr);
	}

	/**
	 * Copies the buffered body to the enclosing writer once, then stops the body from repeating.
	 */
	public int doAfterBody() throws JspException {

		super.doAfterBody();
		try {
			BodyContent bc = super.getBodyContent();
			if (bc != null) {
	    		JspWriter out = bc.getEnclosingWriter();
	    		bc.writeOut(out);
			}
			return SKIP_BODY;
		} catch (java.io.IOException e) {
			throw new JspException(e);
		}
	}

	/**
	 * This method will take the reference key for the object
	 * and then return the localized name for the object specified.
	 * Results are cached in the request scope.
	 *
	 * @param ec The editing context to be used.
	 * @param type, the type of the object to be passed in.
	 * @return String, the name of the object.
	 */
	private String getName(EOEditingContext ec, String type) {
		// return value
		String objectName = "";

		try {
			//  Get the locale to localize the name for
			Locale locale = super.getLocale();

			//Lets create the query key from the type
			type = type.trim().toUpperCase();

			// this is the key we will be retrieving the string with
			String key = "LOCALIZEOBJECTNAMETAG_" + type + " " + referencekey;

			// Names are cached per request under a key of the upper-cased type plus the reference
			// key. For example, type "category" and key "news" give
			// "LOCALIZEOBJECTNAMETAG_CATEGORY news".
			String cachedValue = (String) pageContext.getAttribute(key, PageContext.REQUEST_SCOPE);

			if (cachedValue == null) {

				if (type.equals("CHANNEL")) {
					ContentChannel channel = super.channelForReferenceKey(referencekey);

					if (channel != null) {
						objectName = channel.name(locale);
					}
				} else if (type.equals("VIEW")) {
					Site site = Site.siteFromRefKey(ec, super.getSite(), referencekey);

					if (site != null) {
						objectName = site.displayName(locale);
					}
				} else if (type.equals("ROLE")) {
					SecurityRole role = SecurityRole.forReferenceKey(ec,
															referencekey,
															super.getSite());
					if (role != null) {
						objectName = role.displayName(locale);
					}
				} else if (type.equals("CATEGORY")) {

					Tag tag = Tag.subjectTagForReferenceKeyInDomain(ec, referencekey, super.getSite());
					if (tag != null) {
						objectName = tag.displayName(locale);
					}

				} else if (type.equals("USERGROUP")) {

					Tag tag = Tag.securityTagForReferenceKeyInDomain(ec, referencekey, super.getSite());
					if (tag != null) {
						objectName = tag.displayName(locale);
					}

				}
				else if (type.equals("DATALIST")) {
					DataList list = DataList.dataListForRefKey(ec, super.getSite(), referencekey);
					if (list != null) {
						objectName = list.name(locale);
					}
				}
				else if (type.equals("NEWSLETTER")) {
					NewsLetter nLetter = NewsLetter.newsLetterForRefKey(ec, super.getSite(), referencekey);
					if (nLetter != null) {
						objectName = nLetter.displayName(locale);
					}
				}
				else if (type.equals("DATAFORM")) {
					Survey survey = Survey.surveyForRefKey(ec, super.getSite(), referencekey);
					if (survey != null) {
						objectName = survey.name(locale);
					}
				}
				else {
					// An unknown type writes an error into the page and leaves the name empty.
					// That empty name is then cached for the rest of the request.
					super.writeErrorMessageToJsp("type is not defined: "+ type);
				}

				// A lookup that returns a null name is not cached, so it is retried on the next
				// use in the same request.
				if(objectName != null){
					pageContext.setAttribute(key, objectName, PageContext.REQUEST_SCOPE);
				}
			}
			else{
				objectName = cachedValue;
			}

		}
		catch(Exception e) {
			// Lookup errors are logged and an empty name is returned, which is not cached.
			logger.error(e,e);
		}
		// return the objectName.
		return objectName;
	}

	/**
	* This method will get called when the tag is closed off. We can preform
	* any final clean up we need to here. This includes properly resetting all
	* the global variables.
	*
	* @return exit condition to be returned back to the jsp container. EVAL_PAGE
	*
	* @throws JspException if there are any type of problems that needed to be thrown back to the container.
	*/
	public int endTagHandler()
	  	throws JspException {

	  	// Release all the class variables
		referencekey = null;
		type = null;
		// The name is reset to empty rather than null, matching the constructor.
		objectName = "";
		processbody = false;

		// Carry on processing the JSP
		return EVAL_PAGE;

	}

	/**
	 * toString() implementation
	 * @return String value of this object.
	 */
	public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("LocalizedObjectNameTag \n");
        sb.append("\nreferencekey="+referencekey);
        sb.append("\ntype="+type);
        return sb.toString();
    }
}
