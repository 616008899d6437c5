/*
 * Handles direct-action URLs for the client. The default action returns the Main page. The manager
 * action builds the ManagerLogin page and gives it the servlet request and the raw query string of
 * the incoming request.
 */
package com.renrevia.client;

import com.renrevia.client.manager.ManagerLogin;
import com.renrevia.services.application.CVDirectAction;
import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WORequest;
import com.webobjects.jspservlet.WOServletContext;

 public class DirectAction extends CVDirectAction

{
    public DirectAction(WORequest aRequest) {
        super(aRequest);
    }

    public WOActionResults defaultAction() {
        WOComponent nextPage = (WOComponent) pageWithName("Main");

        return nextPage;
    }

    public WOActionResults managerAction() {
	    // Create an instance of the Manager Login page
        WOComponent nextPage = (WOComponent)pageWithName("ManagerLogin");
       
	    // The query string is copied unchanged from the request, so ManagerLogin sees exactly the
	    // parameters the caller sent.
	    String queryString = context().request().queryString();
	    
	    // Wraps the request in a servlet context so the underlying HttpServletRequest can be
	    // handed to the page.
	    WOServletContext context = new WOServletContext(context().request());
	    
	    ((ManagerLogin)nextPage).request = context.httpServletRequest();
	    ((ManagerLogin)nextPage).queryString = queryString;
	       
        // Return control to the WebObjects page
	    return nextPage;
   }
}
