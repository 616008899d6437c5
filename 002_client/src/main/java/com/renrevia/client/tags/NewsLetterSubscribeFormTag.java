package com.renrevia.client.tags;

import com.renrevia.model.EOFactory;
import com.renrevia.model.NewsLetter;
import com.renrevia.model.SurveyResults;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.log4j.Logger;

/*
 * This tag wraps the whole subscribe to a news letter form.  If survey results are stored 
 * in the request upon entry into this tag, a hidden field is added for each result and the 
 * news letters of those results are remembered as selected.
 * @attribute name="formid" type="java.lang.String"
 */
public class NewsLetterSubscribeFormTag  extends FormTag
{
    
    public static Logger logger = Logger.getLogger(NewsLetterSubscribeFormTag.class);
    
    private String email = null;
    private NSMutableArray selectedNewsleters = null;
    public static final String NEWSLETTER_HIDDEN_EMAIL_RESULTS_FIELD = "cv_newsletter_hidden_email_results";
    
    public NewsLetterSubscribeFormTag()
    {
        super();
        this.setAction("NewsLetterSubscribeAction");
    }
    
	/**
	 * @jcp:attribute required="false" type="java.lang.String" description="Email address for this form."
	 */
    public String getEmail() {
        return email;
    }
   
    public void setEmail(String email) {
        this.email = email;
    }
    
	public NSArray getSelectedNewsLetters()
	{
		return this.selectedNewsleters;
	}   
    
    public int endTagHandler() throws JspException
    {
        this.email = null;
        this.selectedNewsleters = null;
        return super.endTagHandler();
    }
    
    /**
     * Reads survey results stored in the session. For each result it adds a hidden field and
     * collects the guids of that result's newsletters as selected; nested NewsLetterIteratorTags
     * read this list.
     */
    public int startTagHandler() throws JspException
    {
        // The session attribute is read but not removed here, so later pages in the session still
        // see it.
        Object obj = pageContext.getAttribute("NEWSLETTER_SURVEY_RESULTS_REQUEST_KEY",PageContext.SESSION_SCOPE);
        if(obj != null)
        {
            EOFactory.editingContext();
            try
            {
            	NSArray surveyResults = (NSArray)obj;
            	
            	if(surveyResults != null)
            	{
            		// The list exists only when the session attribute is present. Otherwise
            		// getSelectedNewsLetters returns null and no box is checked from a previous
            		// selection.
            		this.selectedNewsleters = new NSMutableArray();
            		
            		for(int i=0; i<surveyResults.count(); i++)
            		{
		            	SurveyResults res = (SurveyResults)surveyResults.objectAtIndex(i);
		            	
		            	// Adds one hidden field per result, all under the same name.
		            	super.addHiddenField(NEWSLETTER_HIDDEN_EMAIL_RESULTS_FIELD,res.guid());
		            	NSArray newsletters = res.newsLetters();
		            	if(newsletters != null)
		            	{
		            		for(int j=0; j<newsletters.count(); j++)
		            		{
		            			NewsLetter nl = (NewsLetter)newsletters.objectAtIndex(j);
		            			selectedNewsleters.addObject(nl.guid());
		            		}
		            	}
            		}
            	}
        
            }
            catch(Exception e)
            {
                // Any failure, such as an attribute of the wrong type, is only logged. Hidden
                // fields added before the failure stay, and the form is still started.
                logger.error(e,e);
            }
        }
        return super.startTagHandler();
    }
}
