// Stand-in for WebObjects' servlet adaptor (not in this project), written from its callers in 002_client.
package com.webobjects.jspservlet;

import com.webobjects.appserver.WOApplication;
import com.webobjects.appserver.WODirectAction;
import com.webobjects.appserver.WORequest;
import com.webobjects.appserver.WOResponse;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Deploys a WebObjects application in a servlet container: creates the application named by the init parameter
 * <code>WOApplicationClass</code> when the servlet starts, and runs its direct actions, <code>/&lt;Name&gt;.woa/wa/&lt;action&gt;</code>
 * on the class <code>DirectAction</code> of the application's package.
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
			WODirectAction action = (WODirectAction) Class.forName(application.getClass().getPackage().getName() + ".DirectAction")
					.getConstructor(WORequest.class).newInstance(new WORequest(req));
			response = action.performActionNamed(path.length > 3 ? path[3] : "default").generateResponse();
		}
		catch (ReflectiveOperationException | IllegalArgumentException e)
		{
			resp.sendError(HttpServletResponse.SC_NOT_FOUND, e.getMessage());
			return;
		}
		if (response.headerForKey("location") != null)
		{
			resp.sendRedirect(response.headerForKey("location"));
			return;
		}
		resp.setStatus(response.status());
		resp.setContentType("text/html; charset=UTF-8");
		resp.getWriter().write(response.contentString());
	}
}
