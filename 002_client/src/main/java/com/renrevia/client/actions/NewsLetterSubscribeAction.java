package com.renrevia.client.actions;

import com.renrevia.model.AbstractEO;
import com.renrevia.model.EOFactory;
import com.renrevia.model.NewsLetter;
import com.renrevia.model.SurveyResults;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/** 
 * Newsletter subscribe action processes the list of newsletters to which the user 
 * user requested to be subscribed
 */
public class NewsLetterSubscribeAction extends ActionBase 
{
	/**
	 * <code>logger</code> is the Logger instance for NewsLetterSubscribeAction.class
	 */
	public static Logger logger = Logger.getLogger(NewsLetterSubscribeAction.class);
	
    public NewsLetterSubscribeAction() 
    {
        
    }
        
	/**
	 * Does the work for this action. Updates the newsletter subscriptions of the submitted survey results that were found for the e-mail address.
	 */
	public boolean performAction() throws JspException
	{
        EOEditingContext ec = EOFactory.actionEditingContext();
        EOFactory.lock(ec);
        
		try 
		{        
            // Get the array of available newsletters 
            String[] availableNewsLettersIds = request.getParameterValues("cv_newsletter_hidden_input");
            
            // Get array of all survey results that the user selected
            String[] surveyResultsIds = request.getParameterValues("cv_newsletter_hidden_email_results");
            // the survey results found for the user's e-mail address, the only ones the user may change
            NSArray foundResults = (NSArray) super.getSession().getAttribute(NewsLetterFindEmailAction.NEWSLETTER_SURVEY_RESULTS_REQUEST_KEY);

            // When this is done, 'selectedItems' will contain only the newsletters that are checked. 
            NSMutableArray selectedItems = new NSMutableArray();
            
            //Get array of newsletters selected
            String[] newsLetterIds = request.getParameterValues("cv_newsletter_input_checkbox");
            if(newsLetterIds != null ) {                
	            for(int i = 0; i < newsLetterIds.length; i++) {
	                
	            	if(logger.isDebugEnabled()) logger.debug("SELECTED NEWSLETTER: " + newsLetterIds[i]);
	            	
	            	NewsLetter newsLetter = (NewsLetter) AbstractEO.objectForID(ec, NewsLetter.eoEntityName(),
	            			newsLetterIds[i]);
	                                              		                
	                selectedItems.addObject(newsLetter);                        
	            }        
            }// End if(newsLetterIds != null) ...        
            
            // Parse survey results and add selected news letters to them
            if(availableNewsLettersIds != null && surveyResultsIds != null) {
            	
            	NSMutableArray availableNewsletters = new NSMutableArray();
            	NSMutableArray surveyResults = new NSMutableArray();
            	
            	/*
            	 *  There can be multiple survey results that contain the same newsletter
            	 *     in this case the newsletter must be included in the availableNewsLettersIds array 
            	 *     multiple times. We must make sure that the user is presented with only one
            	 *     newsletter so we handle this by only adding a newsletter to the 'availableNewsLetters'
            	 *     array IF IT IS NOT ALREADY IN THERE.
            	 */
	            //Convert available newsletter array to a NSArray 
	            for(int i = 0; i < availableNewsLettersIds.length; i++) { 
	            	if(logger.isDebugEnabled()) logger.debug("AVAILABLE NEWSLETTER: " + availableNewsLettersIds[i]);
	            	
	            	NewsLetter newsLetter = (NewsLetter) AbstractEO.objectForID(ec, NewsLetter.eoEntityName(),
	            			availableNewsLettersIds[i]);
	                                                      
	            	if(!availableNewsletters.containsObject(newsLetter)) {
	            		availableNewsletters.addObject(newsLetter);
	            	}
	            }
              
            
	            //Convert surveyResultsIds to a NSArray
	            for(int i = 0; i<surveyResultsIds.length; i++) {
	            	if(logger.isDebugEnabled()) logger.debug("AVAILABLE SURVEY RESULT: " + surveyResultsIds[i]);
	            	if(foundResults == null || !((NSArray) foundResults.valueForKey("guid")).containsObject(surveyResultsIds[i])) {
	            		continue;
	            	}
	            	SurveyResults result = (SurveyResults) AbstractEO.objectForID(ec, SurveyResults.eoEntityName(),
	            			surveyResultsIds[i]);
	            	surveyResults.addObject(result);                	            	
	            }
	            
	            for(int i = 0; i < surveyResults.count(); i++) {
	            	SurveyResults result = (SurveyResults) surveyResults.objectAtIndex(i);
	            	// Remove any news letters from this survey results that were not selected
	            	if(result.newsLetters() != null && result.newsLetters().count() > 0) {
		            	for(int j = 0; j < availableNewsletters.count(); j++) {
		            		NewsLetter newsLetter = (NewsLetter) availableNewsletters.objectAtIndex(j);
		            		// If this newsletter is in this surveyResults, and the user didn't select it
		            		// then remove it from the results.
		            		if(!selectedItems.containsObject(newsLetter) && 
		            				result.newsLetters().containsObject(newsLetter)) {
		            			result.removeObjectFromBothSidesOfRelationshipWithKey(newsLetter, "newsLetters");
		            		}
		            		
		            	}
	            	}
	            	// Now we add any selected items that are NOT already in the surveyResults
	            	if(selectedItems.count() > 0) {
	            		for(int j = 0; j < selectedItems.count(); j++) {
	            			NewsLetter newsLetter = (NewsLetter) selectedItems.objectAtIndex(j);
		            		if(result.newsLetters() != null && !result.newsLetters().containsObject(newsLetter)) {
			            		result.addObjectToBothSidesOfRelationshipWithKey(newsLetter, "newsLetters");		            		 
			            	 }
		            	}
	            	}
	            }// End of outer loop
	            ec.saveChanges();
            }// End if(availableNewsLettersIds != null && surveyResultsIds != null) {...                    
            else {
            	logger.error("There must be at least one survey result and one available newsletter object to perform this operation");
            	
            }
            	           
            
		}
		catch (Throwable t)
		{            
			// Revert the edits made.
			ec.revert(); 

            StringBuffer sb = new StringBuffer();
            sb.append("Unable to perform newsletter subscription action \n");
			logger.error(sb.toString(), t);
			throw new JspException(t);
		}
        finally 
        {
        	// Remove the database context lock 
            EOFactory.unlock(ec);
        }

		// notify the servlet engine that it is okay to forward to the appropriate page
		return true;
	}
	
	/**
	 *  Currently this action requires no initialization
	 * @see com.renrevia.client.actions.ActionBase#init()
	 */
	public void init() 
	{
	    // do nothing
	}

        /** 
         * Clean up any objects fetched during the request cycle.
         *
         */
        public void release()
        {
            super.getSession().removeAttribute(NewsLetterFindEmailAction.NEWSLETTER_SURVEY_RESULTS_REQUEST_KEY);        
        }

}
