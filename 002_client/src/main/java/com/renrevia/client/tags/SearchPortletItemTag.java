/*
 * Publishes the current item of the nearest enclosing GenericIteratorTag as a RenreviaResult under
 * the tag id. When that result has a table, its rows are also published as GenericIteratorData
 * under id plus ".rows". endTagHandler removes both attributes and clears the cached result.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.GenericIteratorData;
import com.renrevia.search.RenreviaResult;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

public class SearchPortletItemTag extends BaseTag {
	public static Logger logger = Logger.getLogger(SearchPortletItemTag.class);

	public static String DEFAULT_ID = "id";

	private RenreviaResult iresult = null;

	public SearchPortletItemTag() {
		id = DEFAULT_ID;
	}

	public int startTagHandler() throws JspException {
		int result = EVAL_BODY_INCLUDE;
			
			
			GenericIteratorTag parentIteratorTag = (GenericIteratorTag) SearchFacetTag
					.findAncestorWithClass(this, GenericIteratorTag.class);
			// Without an enclosing iterator, iresult keeps its null value and no rows attribute is
			// set.
			if (parentIteratorTag != null) {
				iresult = (RenreviaResult) parentIteratorTag.getCurrentObject();
				if (logger.isDebugEnabled()) {
					logger.debug(" RenreviaResult = " + iresult);
					logger.debug(" Excerpt = " + iresult.getExcerpt());
				}
			}
			pageContext.setAttribute(id,iresult);
			// A result without a table publishes no rows attribute; removing it at end tag keeps a
			// previous item's rows from leaking into the next one.
			if(iresult != null && iresult.table != null){
				GenericIteratorData rows = new GenericIteratorData();
				rows.setData(iresult.table.rows);
				pageContext.setAttribute(id+".rows",rows);
				if(logger.isDebugEnabled()) logger.debug("Set the rows "+id+".rows");
			}
		return result;
	}
	public void doInitBody() throws JspException {
	}
	
	public int endTagHandler() throws JspException {
		pageContext.removeAttribute(id);
		pageContext.removeAttribute(id+".rows");
		iresult = null;
		return EVAL_PAGE;
	}

	/*
	 * (non-Javadoc) @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer("SearchAnserTag:");
		if (iresult != null) {
			sb.append("renrevia result=" + iresult);
		} else {
			sb.append("No attributes set");
		}
		return sb.toString();
	}
}
