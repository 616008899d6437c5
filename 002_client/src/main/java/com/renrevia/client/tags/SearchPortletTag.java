/*
 * Publishes the current Portlet of the nearest enclosing GenericIteratorTag under the tag id, and
 * its items under id plus ".items". Before that, it replaces the portlet's name with a localised
 * message looked up from that name.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.GenericIteratorData;
import com.renrevia.client.resources.MessageResources;
import com.renrevia.search.Portlet;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

public class SearchPortletTag extends BaseTag {
	public static Logger logger = Logger.getLogger(SearchPortletTag.class);

	public static String DEFAULT_ID = "id";

	private Portlet portlet = null;

	public SearchPortletTag() {
		id = DEFAULT_ID;
	}

	public int startTagHandler() throws JspException {
		int result = EVAL_BODY_INCLUDE;


		GenericIteratorTag parentIteratorTag = (GenericIteratorTag) this
				.findAncestorWithClass(this, GenericIteratorTag.class);
		if (parentIteratorTag != null) {
			portlet = (Portlet) parentIteratorTag.getCurrentObject();
			if (logger.isDebugEnabled()) {
				logger.debug(" RenreviaResult = " + portlet+" "+parentIteratorTag.getId()+" "+id);
				logger.debug(" Excerpt = " + portlet.name);
			}
			// The items are wrapped as GenericIteratorData so a nested iterator tag can walk them.
			if(portlet != null){
				GenericIteratorData gic = new GenericIteratorData();
				gic.setData(portlet.itemsArr);
				pageContext.setAttribute(id+".items",gic);
			}
			if(portlet != null){
				String name = portlet.name;
				if(name != null && name.trim().length() > 0){
					// Trims the name, turns each run of spaces into one underscore and upper-cases
					// it. For example, " My News " becomes the key "PORTLET_MY_NEWS".
					name = name.trim().replaceAll("[ ]+","_");
			       	name = name.toUpperCase();
				}
				// The name is overwritten on the object taken from the iterator. A null name gives
				// the key "PORTLET_null", and a blank name is used untrimmed.
				portlet.name = MessageResources.get("PORTLET_"+name);
			}
		}
		pageContext.setAttribute(id,portlet);
		return result;
	}

	public void doInitBody() throws JspException {
	}

	public int endTagHandler() throws JspException {
		// Only the id attribute is removed here; the id.items attribute stays in page scope.
		pageContext.removeAttribute(id);
		portlet = null;
		return EVAL_PAGE;
	}

	/*
	 * (non-Javadoc) @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer("SearchAnserTag:");
		if (portlet != null) {
			sb.append("renrevia result=" + portlet);
		} else {
			sb.append("No attributes set");
		}
		return sb.toString();
	}
}
