/*
 * Publishes the nearest enclosing GenericIteratorTag's current element as a ResultFacet page
 * attribute for the tag body, and removes that attribute at the end tag.
 */
package com.renrevia.client.tags;

import com.renrevia.search.ResultFacet;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

public class SearchFacetTag extends BaseTag
{
	public static Logger logger = Logger.getLogger(SearchFacetTag.class);
    /**
     * "id" followed by a tab character; SearchFindDocumentRecordTEI also uses this value as its
     * default variable name.
     */
    public static String DEFAULT_ID = "id\t";
	public ResultFacet rfacet=null;
	/**
	 * Set to DEFAULT_ID by the constructor and replaced through setId; both handlers use it as the
	 * page attribute name.
	 */
	private String id = null;

	
	public SearchFacetTag()
	{
		super();
		id = DEFAULT_ID;
	}

  	public int startTagHandler() throws JspException
	{
		int result = EVAL_BODY_INCLUDE;
		GenericIteratorTag parentIteratorTag = (GenericIteratorTag)findAncestorWithClass(this, GenericIteratorTag.class);
		if (parentIteratorTag != null) {
		    rfacet = (ResultFacet)parentIteratorTag.getCurrentObject();
			if (logger.isDebugEnabled()){
				logger.debug(" RESULT FACET = "+rfacet);
				logger.debug(" RESULT FACET = "+rfacet.getDesc());
			}
		}
		// With no ancestor iterator, rfacet keeps whatever it already held, because endTagHandler
		// does not clear it.
		pageContext.setAttribute(id,rfacet);
		return result;
	}

	public int endTagHandler() throws JspException
	{
		pageContext.removeAttribute(id);
		return EVAL_PAGE;
	}
	
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("SearchFacetTag:");
		if (rfacet != null)
		{
			sb.append("ResultFacet=" + rfacet);
		}
		else 
		{
			sb.append("No attributes set");
		}
		return sb.toString();
	}
	
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
