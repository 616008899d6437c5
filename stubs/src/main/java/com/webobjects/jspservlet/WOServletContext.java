// Stand-in for WebObjects' JSP servlet support (not in this project), written from its callers in 002_client.
package com.webobjects.jspservlet;

import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WORequest;

import javax.servlet.http.HttpServletRequest;

/**
 * A context whose request came through the servlet adaptor, giving back the servlet request.
 */
public class WOServletContext extends WOContext
{
	public WOServletContext(WORequest request)
	{
		super(request);
	}

	public HttpServletRequest httpServletRequest()
	{
		return (HttpServletRequest) request().userInfo().objectForKey(WORequest.HttpServletRequestKey);
	}
}
