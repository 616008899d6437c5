package com.renrevia.client.tags;

import com.renrevia.client.beans.ClientResourcePath;
import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Site;
import com.webobjects.eocontrol.EOEditingContext;

import java.io.IOException;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/**
 * Tag that will generate a resource path for a specified view.
 */
public class ResourcePathViewTag extends ResourcePathBase {
	public static Logger logger = Logger.getLogger(ResourcePathViewTag.class);
	
	/**
	 * Attribute for view. The attribute value should be 
	 * the view's reference key.
	 */
	private String view = null;
	
	/**
	 * Prints the resource path of the view named by the view attribute within the current site.
	 * Lookup and path errors are logged and nothing is printed.
	 */
	protected int startTagHandler() throws JspException {
		int result = SKIP_BODY;
		
		String resourceToUse = null;
		EOEditingContext ec = EOFactory.editingContext();
	
		if(getView() != null) {
			try {
				
				Site viewToUse = this.retrieveView(ec);
				// viewToUse is null here for a blank or unknown reference key.
				resourceToUse = ClientResourcePath.viewResourcePath(super.getSite(), viewToUse);
				
			} catch(CVDatabaseException cve) {
				// Database errors are caught first so they are logged apart from other failures.
				logger.error("Error retrieving site", cve);
			} catch(Exception e) {
				logger.error("Error generating resource path for view: " + getView(), e);
			}
			if(resourceToUse != null) {
				try {
					pageContext.getOut().print(resourceToUse);
				} catch (IOException e) {
					throw new JspException(e);
				}
			}				
		} else {
			logger.warn("Attempt to generate a resource path for a view without specifying a view");
		}
		
		return result;
	}
	
	/**
	 * Get the view (Site) object that corresponds to the
	 * view attribute.
	 * 
	 * @param ec EOEditingContext used to query the database
	 * @return the view, or null if none was found
	 * @throws CVDatabaseException
	 */
	private Site retrieveView(EOEditingContext ec) throws CVDatabaseException {
		logger.info("retrieveSite");
		Site site = null;
		if(getView() != null && !getView().equals("")) {
			// The key is trimmed and upper-cased and searched within the current site. For
			// example, " home " is looked up as "HOME".
			Site domain = super.getSite();
			//search using ref key
			site = Site.siteFromRefKey(ec, domain, getView().trim().toUpperCase());
			if(site == null) {
				logger.warn("Unable to find view with reference key " + getView());
			}
		}
		return site;
	}	
	
	protected int endTagHandler() throws JspException {
		// Cleared because the handler may be reused with a different view.
		view = null;
		return super.endTagHandler();
	}

	/**
	 * @return the view
	 */
	public String getView() {
		return view;
	}

	/**
	 * @param view the view to set
	 */
	public void setView(String view) {
		this.view = view;
	}

	
}
