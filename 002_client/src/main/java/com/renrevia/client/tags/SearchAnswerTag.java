/*
 * Exposes the current element of the nearest enclosing GenericIteratorTag to the tag body as a
 * RenreviaResult page attribute. When that result carries facets, it also exposes them, wrapped
 * for a nested iterator. startTagHandler publishes both attributes and endTagHandler removes them,
 * so they exist only between the start and end tags.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.GenericIteratorData;
import com.renrevia.search.RenreviaResult;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

public class SearchAnswerTag extends BaseTag 
{
    public static Logger logger = Logger.getLogger(SearchAnswerTag.class);
	/**
	 * The same name SearchAnswerTEI falls back to, so the declared variable and the page attribute
	 * match when the tag has no id.
	 */
	public static String DEFAULT_ID = "id";
	private RenreviaResult iresult=null;

	public SearchAnswerTag()
	{
		super();
		id = DEFAULT_ID;
	}
	
	public int startTagHandler() throws JspException
	{
		int result = EVAL_BODY_INCLUDE;

		GenericIteratorTag parentIteratorTag = (GenericIteratorTag)findAncestorWithClass(this, GenericIteratorTag.class);
		if (parentIteratorTag != null) {
		    iresult = (RenreviaResult)parentIteratorTag.getCurrentObject();
			if (logger.isDebugEnabled()){
				logger.debug(" RenreviaResult = "+iresult);
				logger.debug(" Excerpt = "+iresult.getExcerpt());
			}
		}
		// With no ancestor iterator this stores null, since iresult starts null and is cleared at
		// each end tag.
		pageContext.setAttribute(id,iresult);

        // expose the answer's facets as a page attribute
        // if this answer has any
        if (iresult != null && iresult.facet != null
            && iresult.facet.facets != null && iresult.facet.facets.count() > 0)
        {
			if (logger.isDebugEnabled()){
				logger.debug("Checking the facets = "+iresult.facet);
			}
        	GenericIteratorData facets = new GenericIteratorData();
        	facets.setData(iresult.facet.facets);
        	// Published under the id with ".facets" appended, e.g. id "id" gives "id.facets", so a
        	// nested iterator tag can walk the facets.
        	pageContext.setAttribute(id+".facets",facets);
			if (logger.isDebugEnabled()){
				logger.debug("Set the facets "+id+".facets");
			}
        }
                	
		return result;
	}
	
	public void doInitBody() throws JspException
	{
	}
	
	public int endTagHandler() throws JspException
	{
		pageContext.removeAttribute(id);
		pageContext.removeAttribute(id+".facets");
		// Clearing the field stops a reused tag instance from carrying one result into its next
		// use.
		iresult=null;
		return EVAL_PAGE;
	}
	
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("SearchAnswerTag:");
		if (iresult!= null)
		{
			sb.append("renrevia result=" + iresult);
		}
		else 
		{
			sb.append("No attributes set");
		}
		
		return sb.toString();
	}
	
}
