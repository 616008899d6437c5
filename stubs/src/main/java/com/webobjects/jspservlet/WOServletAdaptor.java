// Stand-in for WebObjects' servlet adaptor (not in this project), written from its callers in 002_client.
package com.webobjects.jspservlet;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOApplication;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WODirectAction;
import com.webobjects.appserver.WORequest;
import com.webobjects.appserver.WOResponse;

import java.io.IOException;
import java.net.URI;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Deploys a WebObjects application in a servlet container: creates the application named by the init parameter
 * <code>WOApplicationClass</code> when the servlet starts, and runs its direct actions, <code>/&lt;Name&gt;.woa/wa/&lt;action&gt;</code>
 * on the class <code>DirectAction</code> of the application's package. A form that a page of a direct action posts back
 * to it is handed to that page: it takes the form's values and runs the action of the button pressed, whose result
 * (or the page again, when the action returns nothing) is the response.
 */
public class WOServletAdaptor extends HttpServlet
{
	private static final long serialVersionUID = 1L;

	private transient WOApplication application;

	@Override
	public void init() throws ServletException
	{
		String className = getServletConfig().getInitParameter("WOApplicationClass");
		try
		{
			application = (WOApplication) Class.forName(className).getDeclaredConstructor().newInstance();
		}
		catch (ReflectiveOperationException e)
		{
			throw new ServletException("Cannot create the application " + className, e);
		}
	}

	@Override
	protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
	{
		String[] path = req.getPathInfo() == null ? new String[0] : req.getPathInfo().split("/");
		if (path.length < 3 || !path[1].endsWith(".woa") || !"wa".equals(path[2]))
		{
			resp.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		WOResponse response;
		try
		{
			WORequest request = new WORequest(req);
			WODirectAction action = (WODirectAction) Class.forName(application.getClass().getPackage().getName() + ".DirectAction")
					.getConstructor(WORequest.class).newInstance(request);
			WOActionResults results = action.performActionNamed(path.length > 3 ? path[3] : "default");
			if (results instanceof WOComponent && "POST".equals(request.method()))
			{
				WOComponent page = (WOComponent) results;
				page.takeValuesFromRequest(request, page.context());
				WOActionResults invoked = page.invokeAction(request, page.context());
				results = invoked != null ? invoked : page;
			}
			response = results.generateResponse();
		}
		catch (ReflectiveOperationException | IllegalArgumentException e)
		{
			resp.sendError(HttpServletResponse.SC_NOT_FOUND, e.getMessage());
			return;
		}
		if (response.headerForKey("location") != null)
		{
			// a relative location resolved as a browser does (RFC 3986): dot segments above the root are dropped
			URI location = URI.create(req.getRequestURL().toString()).resolve(response.headerForKey("location")).normalize();
			String locationPath = location.getRawPath();
			while (locationPath.startsWith("/../"))
			{
				locationPath = locationPath.substring(3);
			}
			resp.sendRedirect(location.getScheme() + "://" + location.getRawAuthority() + locationPath + (location.getRawQuery() == null ? "" : "?" + location.getRawQuery()));
			return;
		}
		resp.setStatus(response.status());
		resp.setContentType("text/html; charset=UTF-8");
		resp.getWriter().write(response.contentString());
	}
}
