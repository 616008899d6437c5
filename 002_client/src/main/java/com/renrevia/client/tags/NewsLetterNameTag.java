/*
 * Prints the localized display name of the news letter held by the enclosing NewsLetterItem and
 * never evaluates its body.
 */
package com.renrevia.client.tags;

import com.renrevia.model.NewsLetter;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/*
 * This tag outputs the name of a news letter.  This tag must be a child of the 
 * NewsLetterItem tag.  This tag takes no special attributes.
 */
public class NewsLetterNameTag  extends BaseTag 
{
    
    public int startTagHandler() throws JspException 
    {
        String output = "";
        // findAncestorWithClass is static, so naming NewsLetterInputTag only decides where the
        // method is looked up, and the search still starts from this tag.
        NewsLetterItem parentTag = (NewsLetterItem)NewsLetterInputTag.findAncestorWithClass(this, NewsLetterItem.class);
        if(parentTag != null)
        {
            NewsLetter nl = parentTag.getCurrentNewsLetter();
            // Without a parent or a news letter nothing is printed and only a message is recorded.
            if(nl != null)
            {
                output = nl.displayName(super.getLocale());
                if(logger.isDebugEnabled())
                {
                    logger.debug(output);
                }           
                try
                {
                    this.pageContext.getOut().print(output);
                }
                catch(IOException e)
                {
                	throw new JspException(e);
                }  
            }
            else
                messages.add("There are is newsLetter object in parentTag");
        }
        else 
        {
            messages.add("NewsLetter name tag only allowed as child of NewsLetterItem");
        }
        return SKIP_BODY;               
    }
   
    public int endTagHandler() throws JspException 
    {
        return EVAL_PAGE;
    }
}
