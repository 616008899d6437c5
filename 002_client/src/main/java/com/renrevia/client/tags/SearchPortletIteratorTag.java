/*
 * Builds the list an iterator walks from the parent's array of Portlet objects. The order
 * attribute is a '+'-separated list of names, and each name is matched case-insensitively against
 * the portlets. The kept portlets are passed to handleData in the order the names appear. For
 * example, order "b+a" over portlets a, b, c gives b then a, and c is left out.
 */
package com.renrevia.client.tags;

import com.renrevia.search.Portlet;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

public class SearchPortletIteratorTag extends GenericIteratorTag {
	public static Logger logger = Logger.getLogger(SearchPortletIteratorTag.class);

	public static String DEFAULT_ID = "portletiterator";

	private String order = null;

	public SearchPortletIteratorTag() {
	}

	public int startTagHandler() throws JspException {
		int result = SKIP_BODY;
		result = super.startTagHandler();
		NSArray searchPortlets = getArray();
		if(searchPortlets != null){
			NSMutableArray arr = new NSMutableArray();
			// With no order given, arr stays empty, so the iterator receives an empty array.
			if(order != null){				
				String ports[] = order.split("\\+");
				if(ports.length > 0){					
					for (int i = 0; i < ports.length; i++) {
						if(logger.isDebugEnabled()) logger.debug("First one "+ports[i]);
						for (int r = 0; r < searchPortlets.count(); r++) {
							if(logger.isDebugEnabled()) logger.debug("Found "+r+" portlet "+searchPortlets.objectAtIndex(r));
							Portlet port = (Portlet) searchPortlets.objectAtIndex(r);
							if(logger.isDebugEnabled()) logger.debug("port name= "+port.name + "  and look for "+ports[i]);
							if(port.name.equalsIgnoreCase(ports[i])){
								arr.addObject(port);
								// Only the first portlet matching a name is taken; a name listed
								// twice adds the same portlet twice.
								break;
							}
						}
					}
				}
			}
			handleData(arr);
		}else{
			result = SKIP_BODY;
		}
		return result;
	}
	
	public int doAfterBody() throws JspException {
		return super.doAfterBody();
	}
	


	public int endTagHandler() throws JspException {
		super.endTagHandler();
		// The id is reset to "wizard" rather than to DEFAULT_ID.
		id = "wizard";
		order = null;
		return EVAL_PAGE;
	}

	public String getOrder() {
		return order;
	}
	public void setOrder(String order) {
		this.order = order;
	}
}
