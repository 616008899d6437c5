/*
 * Finds the data form by reference key and, depending on its type, fetches either its news letters
 * or its channel alerts for the chosen view in the current locale, then hands them to the
 * inherited array iteration one at a time. A data form or view not given as an attribute is taken
 * from an enclosing TakeSurveyTag. The guids of already selected news letters are taken from an
 * enclosing NewsLetterSubscribeFormTag for child tags to read. Each attribute is kept in two
 * fields: a working copy that may be filled from the parent, and the value as set, which
 * endTagHandler restores.
 */
package com.renrevia.client.tags;

import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.model.EOFactory;
import com.renrevia.model.NewsLetter;
import com.renrevia.model.Site;
import com.renrevia.model.Survey;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;

import javax.servlet.jsp.JspException;

/*
 * This tag retrieves the news letters or channel alerts assigned to a data form and provides 
 * one at a time to a NewsLetterItem tag.  The data form and view default to those of an 
 * enclosing TakeSurveyTag.
 * @attribute name="dataform" type="java.lang.String"
 * @attribute name="view" type="java.lang.String"
 */
public class NewsLetterIteratorTag  extends ArrayIteratorTag 
{
    
    private TakeSurveyTag surveyTag = null;
    private String surveyname = null;
    private String dataform = null;
    private Survey surveyObject = null;
    private String view = null;
    private String viewattribute = null;
    private NSArray selectedNewsleters = null;
    
    public int startTagHandler() throws JspException
    {
        super.startTagHandler();
        // The superclass handler runs first and its result is discarded. The body is evaluated,
        // and the array handed to the superclass, only when at least one news letter was found.
        int result = SKIP_BODY;
        
        NSArray newsLetters = retrieveNewsLetters();
        
        if(newsLetters != null && newsLetters.count()>0)
        {
            result = EVAL_BODY_INCLUDE;
            super.setArray(newsLetters);
           
        }
        
        NewsLetterSubscribeFormTag parentSubscribeTag = (NewsLetterSubscribeFormTag)this.findAncestorWithClass(this, NewsLetterSubscribeFormTag.class);
        if(parentSubscribeTag != null)
        	selectedNewsleters = parentSubscribeTag.getSelectedNewsLetters();
        
        return result;
    }
    
	public NewsLetter getCurrentNewsletter()
	{
		return (NewsLetter)super.getCurrentObject();
	}
	
	public NSArray getSelectedNewsLetters()
	{
		return this.selectedNewsleters;
	}
    
    protected int endTagHandler() throws JspException
    {
        this.surveyTag = null;
        // Restoring the attribute values undoes any data form or view copied from a TakeSurveyTag,
        // so a pooled instance does not carry a parent's values into its next use.
        this.surveyname = this.dataform;
        this.surveyObject = null;
        this.view = this.viewattribute;
        this.selectedNewsleters = null;
        return super.endTagHandler();
    }
    
    /**
	 * @jcp:attribute required="false" type="java.lang.String" description="Reference key to a data form."
	 */
	public String getDataform() {
        return surveyname;
    }

    public void setDataform(String survey) {
        this.surveyname = survey;
        this.dataform = survey;
    }

    /**
     * @return the view
     */
    public String getView() {
        return view;
    }

    /**
     * @param view The view to set.
     */
    public void setView(String view) {
        this.view = view;
        this.viewattribute = view;
    }

    private NSArray retrieveNewsLetters() 
    {
        if(logger.isDebugEnabled()) logger.debug("Retrieving survey and news letters");
        Site site = super.getSite();
        Survey survey = null;
        NSArray newsLetters = null;
        EOEditingContext ec = EOFactory.editingContext();
        try
        {
            
            TakeSurveyTag parentTag = (TakeSurveyTag)this.findAncestorWithClass(this, TakeSurveyTag.class);
            // Attribute values take precedence, and the parent tag only fills a data form or view
            // left null.
            if(this.surveyname == null){
            	if(parentTag!=null)
                	this.surveyname = parentTag.getDataform();
            }
            if(this.view == null && parentTag != null)
                this.view = parentTag.getView();
            
            if(this.surveyname != null)
            {
                survey = Survey.surveyForRefKey(ec, site, surveyname);
                // The view key is used as given, without upper-casing. When it resolves to no
                // site, the request's own site is used instead.
                Site viewObject = Site.siteFromRefKey(ec,super.getSite(), view);
                NSArray sitesToUse = null;
                if(viewObject != null)
                	sitesToUse = new NSArray(viewObject);
                else
                	sitesToUse = new NSArray(super.getSite());
                
                if(survey != null)
                {
	            	// Only these two system values yield results. Any other form type, or a form
	            	// without a type, leaves newsLetters null and the body is skipped.
	            	if(survey.surveyType() != null && survey.surveyType().systemValue().equals("NEWSLETTER_FORM"))
	            	{
	            		newsLetters = NewsLetter.newsLettersAssignedToSurveyAndSitesInLocale(ec, super.getLocale(), sitesToUse, survey, true);
	            		
	            	}
	            	else if(survey.surveyType() != null && survey.surveyType().systemValue().equals("CHANNEL_ALERT_FORM"))
	            	{
	            		newsLetters = NewsLetter.channelAlertsAssignedToSurveyAndSitesInLocale(ec, super.getLocale(), sitesToUse, survey, true);
	            	}
                }
                else logger.error("No Survey Object found for name: " + this.surveyname);
                
            }
            else
            	 messages.add("There is no data form assigned to this iteration");
           
        }
        catch(CVDatabaseException e)
        {
            // Database errors are logged and not rethrown, so the tag renders as if nothing was
            // found.
            logger.error("Error retrieving news letters",e);
        }
        
        return newsLetters;
    }
}
