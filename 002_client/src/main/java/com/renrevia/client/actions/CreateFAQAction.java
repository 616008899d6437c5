/*
 * Creates an FAQ question under a given parent from posted form data. init keeps the faqquestion
 * and parentid request values, validate checks the question text against the ContentText attribute
 * rules and refills the form when errors exist, and performAction writes the content through
 * FAQWrapper and passes the new id on as newguid in the extra query string.
 */
package com.renrevia.client.actions;

import com.renrevia.client.beans.FAQWrapper;
import com.renrevia.foundation.utilities.StringUtils;
import com.renrevia.model.EOFactory;
import com.renrevia.model.utilities.EOAttributeValidator;
import com.webobjects.eocontrol.EOEditingContext;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/**
 * Action to create FAQs under a parent ID
 * 
 */
public class CreateFAQAction extends ActionBase
{

      /** Declaring the Logger object for this class. */
      public static Logger logger = Logger.getLogger(CreateFAQAction.class);
      
      /** FAQ question */
      private String question;
      
      /** ParentID */
      private String parentid;
      

      /**
       * Every request parameter is converted from the request encoding, but only faqquestion and
       * parentid are kept; values are not trimmed.
       */
      public void init()
      {
            try
            {
                  if(request!=null)
                  {
                        Enumeration parms = request.getParameterNames();
                        while(parms.hasMoreElements())
                        {
                              String name = (String)parms.nextElement();
                              String value = StringUtils.stringToUTF8(getServletRequest().getCharacterEncoding(), request.getParameter(name));
                              if (name.equals("faqquestion")) {
                                    question = value;
                              }
                              
                              if (name.equals("parentid")){
                            	  parentid = value;
                              }
                        }
                  }
            }
            catch (UnsupportedEncodingException e)
            {
                  // Error 1007 marks an encoding failure; initializationFailed makes performAction
                  // throw a JspException instead of saving.
                  errors.add(new ActionError(1007));
                  initializationFailed = true;
                  initFailureMsg = e.getMessage();
                  logger.error(e,e);
            }  
      }

      /**
       * Returns false when any error is present, including errors added earlier by init, and then
       * puts the submitted question and parent id back into the form values.
       */
      public boolean validate()
      {
            /**  
             * validations that need action context are to be placed in this method
             * validations that must fail never for any user input must be placed in the body of perform method  
             */
            boolean result = true;
            EOEditingContext validationEC = EOFactory.editingContext();
            // Failure adds error 1010 and appends the same code to the query string for the next
            // page.
            if (!EOAttributeValidator.validateEOAttributeString(validationEC,"ContentText","indexMasterIdentifiers", question))
            {
                  errors.add(new ActionError(1010));
                  super.appendToExtraQueryString("&errorcode=1010"); 
                  
            }
            
            // Counts every error collected so far, not only the one added above.
            if (errors.size()==0) 
                  result =  true;
            else
            {
                  //set old values to the form
                  values.add("faqquestion",question);
                  values.add("parentid",parentid);
                  result =  false;
            }
            return result;
      }

      /*
       *  (non-Javadoc)
       * @see com.renrevia.client.actions.ActionBase#performAction()
       */
      public boolean performAction() throws JspException
      {
            // Stops before writing anything if init could not decode the request.
            if(initializationFailed)
            {
                  throw new JspException(initFailureMsg);
            }

              EOFactory.editingContext();
            try
            {
            	// The wrapper takes the current user, site and locale, so the new content is owned
            	// by the acting user's site.
            	FAQWrapper wrapper = new FAQWrapper();
                
                wrapper.setUser(super.getUser());
                wrapper.setOwnerSite(super.getSite());
                wrapper.setLocale(super.getLocale());
                  wrapper.setQuestion(question);
                  wrapper.setParentID(parentid);
                wrapper.writeContent();
                // A save counts as successful only if the wrapper returns a non-empty new content
                // id, which is passed on as &newguid=<id>.
                if(wrapper.getNewContentID() != null && wrapper.getNewContentID().length() > 0){
                	super.setExtraQueryString("&newguid="+wrapper.getNewContentID());
                } else {
                	return false;
                }
            }
            catch (RuntimeException e)
            {
                // Runtime failures are logged and reported as a false result rather than thrown to
                // the page.
                logger.error("Error while saving FAQ",e);
                return false;
            }
          return true;
      }

      /* (non-Javadoc)
       * @see com.renrevia.client.actions.ActionBase#release()
       */
      public void release()
      {
            // Clears the question so a reused instance does not resubmit the previous text.
            question = null;
      }

}
