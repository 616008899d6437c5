/*
 * Prints the resource path for the logged-in user and the current site; with no user only a
 * warning is logged.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.ClientResourcePath;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/**
 * Displays the resource path for the current user.
 */
public class ResourcePathUserTag extends ResourcePathBase {

	protected int startTagHandler() throws JspException {
		int result = SKIP_BODY;

		String resourceToUse = null;
		
		if(super.getUser() != null) {
			try {
				// Any failure here is logged and leaves resourceToUse null, so nothing is printed
				// rather than the page failing.
				resourceToUse = ClientResourcePath.userResourcePath(super.getSite(), super.getUser());
			} catch(Exception e) {
				logger.error("Error generating resource path for user", e);
			}
			
			if(resourceToUse != null) {
				try {
					pageContext.getOut().print(resourceToUse);
				} catch (IOException e) {
					throw new JspException(e);
				}
			}				
		} else {
			logger.warn("Attempt to generate a resource path for a user when there are none logged in.");
		}
			
		return result;
	}
}
