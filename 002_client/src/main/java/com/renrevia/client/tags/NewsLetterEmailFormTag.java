package com.renrevia.client.tags;

import org.apache.log4j.Logger;

/*
 * This tag sets the default action for a form where one validates themseves if they have 
 * previously signed a newsletter.
 * @attribute name="formid" type="java.lang.String" 
 */
public class NewsLetterEmailFormTag  extends FormTag
{
    public static Logger logger = Logger.getLogger(NewsLetterEmailFormTag.class);
     
    public NewsLetterEmailFormTag()
    {
        super();
        // Set in the constructor, so every instance starts with this action.
        this.setAction("NewsLetterFindEmailAction");
    }
}
