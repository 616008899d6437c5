/*
 * Shows the pager's next page to the tag body as the page attributes pageUrl and pageNumber, and
 * renders the body only when a next page exists.
 */
package com.renrevia.client.tags;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

public class NextIndexTag extends IteratorIndexTagSupport
{
	
	public static Logger logger = Logger.getLogger(NextIndexTag.class);
	
	
	
	public NextIndexTag()
		{
		super();
		}
    public int startTagHandler()
        throws JspException
    {
        super.startTagHandler();
		
		if(this.pagerTag.hasNextPage())
			{
			pageContext.setAttribute("pageUrl", this.pagerTag.getNextPageUrl());
			pageContext.setAttribute("pageNumber", this.pagerTag.getNextPageNumber());
			return EVAL_BODY_INCLUDE;
			}
		// With no next page and ifnull set, both attributes are removed so stale values from an
		// earlier tag cannot show, yet the body still renders; otherwise it is skipped.
		if(this.ifnull)
			{
			pageContext.removeAttribute("pageUrl");
			pageContext.removeAttribute("pageNumber");
			return EVAL_BODY_INCLUDE;
			}
		return SKIP_BODY;
    }

}
