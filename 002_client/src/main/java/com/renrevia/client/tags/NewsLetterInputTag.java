/*
 * Writes, for the news letter of the enclosing NewsLetterItem, a hidden field holding its guid,
 * then a checkbox with the same guid as its value, and optionally the letter's localized name. The
 * box is checked when the guid is among the selected news letters that NewsLetterItem passes up
 * from its NewsLetterIteratorTag, which takes them from an enclosing NewsLetterSubscribeFormTag,
 * or when the checked attribute is set. startTagHandler must run first because it stores the
 * parent tag and news letter that createInputTag and the selection lookup read, and endTagHandler
 * clears them.
 */
package com.renrevia.client.tags;

import com.renrevia.model.NewsLetter;
import com.webobjects.foundation.NSArray;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/*
 * This tag creates an html checkbox input for the current news letter of the enclosing 
 * NewsLetterItem tag. This tag must be a child tag of NewsLetterItem, there are the 
 * following attributes to define:
 *  @attribute name="showtext" type="boolean"
 *  @attribute name="checked" type="boolean"
 */
public class NewsLetterInputTag  extends FormInputTag 
{

	private NewsLetterItem parentTag = null;	
	private NewsLetter newsLetter = null;
	public final static String INPUT_NAME = "cv_newsletter_input_checkbox";
	public static final String HIDDEN_INPUT_NAME = "cv_newsletter_hidden_input";
	
	private boolean showtext = true;
	private boolean preChecked = false;
	
    public int startTagHandler() throws JspException 
    {
        
        String output = "";
        // Without an enclosing NewsLetterItem nothing is written and only a message is recorded.
        parentTag = 
            (NewsLetterItem)findAncestorWithClass(this, NewsLetterItem.class);
        if(parentTag != null)
        {
            newsLetter = parentTag.getCurrentNewsLetter();
            output = createInputTag();
            if(logger.isDebugEnabled())
            {
                logger.debug(output);
            }           
            try
            {
                pageContext.getOut().print(output);
            }
            catch(IOException e)
            {
            	throw new JspException(e);
            }   
        }
        else 
        {
            messages.add("answer tag only allowed as child of NewsLetterItem");
        }
        return SKIP_BODY;
    }
    
    public String createInputTag()
    {
        StringBuffer sb = new StringBuffer();
        if(this.newsLetter != null)
        {
        	// The hidden field is written for every rendered news letter, so a submitted form
        	// carries each shown guid even when its checkbox is left unchecked.
        	sb.append("<input name=\"" + HIDDEN_INPUT_NAME + "\" type=\"hidden\" value=\"" + this.newsLetter.guid() + "\"/>");
            sb.append("<input type=\"checkbox\" name=\"");
            sb.append(NewsLetterInputTag.INPUT_NAME);
            sb.append("\" value=\"");
            sb.append(this.newsLetter.guid());
            sb.append("\" ");
            // Either source is enough: a guid found in the selected list, or the checked attribute
            // forcing the box on.
            if(this.isNewsLetterChecked() || preChecked)
            	sb.append(" checked ");
            sb.append(getCss());
            sb.append("/>");
            if(this.getShowtext())
            sb.append(this.newsLetter.displayName(super.getLocale()));
        }
        else
            messages.add("there is no newsletter object to create a input for");    
        return sb.toString();
    }
    
    private boolean isNewsLetterChecked()
    {
    	boolean result = false;
    	NSArray selectedNewsletters = this.getSelectedNewsLetters();
    	if(selectedNewsletters != null && selectedNewsletters.count() > 0)
    	{
    		// The selected list holds guids rather than NewsLetter objects, so the comparison is
    		// on guid().
    		if(selectedNewsletters.containsObject(this.newsLetter.guid()))
    			result = true;
    	}
    	
    	return result;
    }
    
    
    public NSArray getSelectedNewsLetters()
    {
    	NSArray results = null;
        if(parentTag != null) results = parentTag.getSelectedNewsLetters();
        return results;
    }

    public int endTagHandler() throws JspException 
    {
        int results;

        // The superclass end handler runs first and its return value is passed on, and only then
        // is this tag's own state reset to the attribute defaults.
        results = super.endTagHandler();
        parentTag = null;
        this.type = null;
        this.newsLetter = null;
        this.showtext = true;
        this.preChecked = false;
        return results;
    }	
    
	/**
	 * @jcp:attribute required="false" type="boolean" description="Flag for whether to show text or not on display"
	 */
	public boolean getShowtext() {
		return showtext;
	}

	public void setShowtext(boolean showtext) {
		this.showtext = showtext;
	}
 
    public boolean getChecked()
    {
    	return this.preChecked;
    }
    /**
	 * @jcp:attribute required="false" type="boolean" description="Flag for forcing this input to be checked."
	 */
	public void setChecked(boolean val)
	{
		this.preChecked = val;
	}
}
