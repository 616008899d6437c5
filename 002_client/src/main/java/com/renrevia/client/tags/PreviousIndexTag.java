/*
 * The previous-page counterpart of the next-index tag: it exposes the previous page's URL and
 * number as pageUrl and pageNumber and renders the body only when a previous page exists.
 */
package com.renrevia.client.tags;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

public class PreviousIndexTag extends IteratorIndexTagSupport
{
	public static Logger logger = Logger.getLogger(PreviousIndexTag.class);
	
	
	public PreviousIndexTag()
		{
		super();
		}
	
	public int startTagHandler()
        throws JspException
    {
        super.startTagHandler();
		
		if(this.pagerTag.hasPrevPage())
		    {
			pageContext.setAttribute("pageUrl", this.pagerTag.getPrevPageUrl());
			pageContext.setAttribute("pageNumber", this.pagerTag.getPrevPageNumber());			
			return EVAL_BODY_INCLUDE;
			}
		// With ifnull set, both attributes are removed so the body cannot show values left by an
		// earlier tag, yet the body still renders.
		if(this.ifnull)
			{
			pageContext.removeAttribute("pageUrl");
			pageContext.removeAttribute("pageNumber");
			return EVAL_BODY_INCLUDE;
			}		
		return SKIP_BODY;
    }

}
