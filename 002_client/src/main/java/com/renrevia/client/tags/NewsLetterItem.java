/*
 * Takes the current element of the nearest enclosing NewsLetterIteratorTag and holds it for child
 * tags such as NewsLetterInputTag and NewsLetterNameTag, which read it through
 * getCurrentNewsLetter. The body is skipped when no element is available. The parent iterator is
 * found once per use and cached, and endTagHandler clears both cached values so the next use looks
 * them up again.
 */
package com.renrevia.client.tags;

import com.renrevia.model.NewsLetter;
import com.webobjects.foundation.NSArray;

import javax.servlet.jsp.JspException;

/*
 * This tag retrieves a NewsLetter object from a NewsLetterIteratorTag and makes that 
 * object available to the body of this tag.  This tag must be a child of the NewsLetterIteratorTag 
 * and be fully enclosed within. This tag takes no special attributes.
 */
public class NewsLetterItem  extends BaseTag 
{
	
	private NewsLetterIteratorTag parentTag = null;
	private NewsLetter currentObject = null;
	
	protected int endTagHandler() throws JspException 
	{
		this.parentTag = null;
		this.currentObject = null;
		return EVAL_PAGE;
	}

	protected int startTagHandler() throws JspException 
	{
		// The body runs by default and is skipped only when no element is found or it is not a
		// NewsLetter.
		int result = EVAL_BODY_INCLUDE;
	    
	    this.currentObject = this.getCurrentObject();
	    if(this.currentObject != null)
	    {
	        if(!(this.currentObject instanceof NewsLetter))
	        {
	            if(logger.isDebugEnabled())
	                logger.debug("NewsLetterItem startTagHandler() -- Tried to use NewsLetterItem for a Iteration that is not composed of a defined object");
	            
	            messages.add("This tag requieres the iteration to be composed of NewsLetter objects.");

	            result = SKIP_BODY;
	        }
	    }
	    else
	    {
	        messages.add("Unable to find an object in this iteration");
	        result = SKIP_BODY;
	    }
	    return result;
	    
	}
	
	public NewsLetter getCurrentNewsLetter()
	{
		return this.currentObject;
	}
	
	public NSArray getSelectedNewsLetters()
	{
		NSArray results = null;
        // parentTag is set as a side effect of getCurrentObject, so this returns null before
        // startTagHandler has run.
        if(parentTag != null) results = parentTag.getSelectedNewsLetters();
        return results;
	}

    public NewsLetter getCurrentObject()
    {
        NewsLetter obj = null;
        // The lookup happens only on the first call in a use, and later calls reuse the cached
        // iterator until endTagHandler clears it.
        if(this.parentTag == null)
            this.parentTag = (NewsLetterIteratorTag)findAncestorWithClass(this, NewsLetterIteratorTag.class);
        if(this.parentTag != null)
        {
            obj = (NewsLetter)this.parentTag.getCurrentObject();
            if(obj == null)
                if(logger.isDebugEnabled())
                    logger.debug("NewsLetterItem.getCurrentObject() --- There is no object available for this tag");
        }
        else
        {
            if(logger.isDebugEnabled())
                logger.debug("NewsLetterItem.getCurrentObject() --- No parent NewsLetterIteratorTag was found fore this tag.");
            
            messages.add("This tag is not enclosed between surrounding NewsLetterIteratorTag");
            
        }
        return obj;
    }
}
