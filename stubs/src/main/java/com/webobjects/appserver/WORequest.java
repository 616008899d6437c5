// Stand-in for WebObjects' application server (not in this project), written from its callers in 002_client.
package com.webobjects.appserver;

import com.webobjects.foundation.NSDictionary;

import javax.servlet.http.HttpServletRequest;

/**
 * A request as the servlet adaptor hands it to the application: it answers from the servlet request it came from,
 * which it keeps in its user info under {@link #HttpServletRequestKey}.
 */
public class WORequest
{
	public static final String HttpServletRequestKey = "HttpServletRequest";

	private final NSDictionary<String, Object> userInfo;

	public WORequest(HttpServletRequest servletRequest)
	{
		this.userInfo = new NSDictionary<String, Object>(servletRequest, HttpServletRequestKey);
	}

	public NSDictionary<String, Object> userInfo()
	{
		return userInfo;
	}

	public String queryString()
	{
		return ((HttpServletRequest) userInfo.objectForKey(HttpServletRequestKey)).getQueryString();
	}

	/** @return the value of the form field (or query parameter) of that name, or null */
	public String formValueForKey(String key)
	{
		return ((HttpServletRequest) userInfo.objectForKey(HttpServletRequestKey)).getParameter(key);
	}

	public String method()
	{
		return ((HttpServletRequest) userInfo.objectForKey(HttpServletRequestKey)).getMethod();
	}
}
