/*
 * Exposes the current WizardFieldObject of an enclosing WizardIteratorTag as a page attribute
 * under the tag id, and always includes the body so the body can read it. Without such an ancestor
 * no field is looked up, and the attribute is set from whatever wfield already holds.
 * endTagHandler removes the attribute and clears the field so the handler can be reused.
 */
package com.renrevia.client.tags;

import com.renrevia.search.WizardFieldObject;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

import org.apache.log4j.Logger;

public class WizardFieldTag extends BaseTag
{
    public static Logger logger = Logger.getLogger (WizardFieldTag.class) ;
	public static String DEFAULT_ID = "id" ;
	private WizardFieldObject wfield = null ;
	/**
	 * Constructs a WizardFieldTag 
	 **/
	public WizardFieldTag()
	{
		super() ;
		this.id = WizardFieldTag.DEFAULT_ID ;
	}

    /**
     * Exposes the current field of the parent wizard iterator under the tag id.
     */
    public int startTagHandler() throws JspException
    {
        int result = Tag.EVAL_BODY_INCLUDE ;
        WizardIteratorTag parentIteratorTag = (WizardIteratorTag)findAncestorWithClass(this,WizardIteratorTag.class) ;
		if (parentIteratorTag == null)
		{
		    if (logger.isDebugEnabled())
		    {
                logger.debug(" WizardIteratorTag is null.") ;
		    }
		}
		else
		{
		    if (logger.isDebugEnabled())
		    {
                logger.debug("We be here. The parent is "+parentIteratorTag+" "+parentIteratorTag.getCurrentObject()) ;
		    }
		    // The iterator's current object is cast directly, so the iterator has to be walking
		    // WizardFieldObject items.
		    wfield = (WizardFieldObject)parentIteratorTag.getCurrentObject() ;
		    
		    if (logger.isDebugEnabled())
		    {
		        logger.debug(" WizardFieldObject = "+wfield) ;
		        logger.debug(" itemdesc = "+wfield.itemdesc) ;
		    }
		}
		
		// Set before the body runs, so body expressions can read the field under id until
		// endTagHandler removes it.
		pageContext.setAttribute(id,wfield) ;
        return result ;
    }

    /**
     * Does nothing.
     */
    public void doInitBody() throws JspException
    {
    }

    /**
     * This is the ending tagHandler. Resets the tag state.
     */
    public int endTagHandler() throws JspException
    {
        pageContext.removeAttribute(id) ;
		wfield = null ;
        return EVAL_PAGE ;
    }

    /**
     * The toString() method, useful for debugging
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer("WizardFieldTag:")  ;
		// Shows the field's group description, or a placeholder once the field has been cleared.
		if (wfield != null)
		sb.append("renrevia result="+wfield.groupdesc) ;
		else
		    sb.append("No attributes set") ;
		return sb.toString() ;
    }

	public WizardFieldObject getWfield()
	{
		return wfield;
	}

	public void setWfield(WizardFieldObject wfield)
	{
		this.wfield = wfield;
	}

}
