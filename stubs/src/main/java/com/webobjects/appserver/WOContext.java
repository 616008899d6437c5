// Stand-in for WebObjects' application server (not in this project), written from its callers in 002_client.
package com.webobjects.appserver;

/**
 * The context of one request: the request, the response being built and the session, created on first use.
 */
public class WOContext
{
	private final WORequest request;

	private final WOResponse response = new WOResponse();

	private WOSession session;

	public WOContext(WORequest request)
	{
		this.request = request;
	}

	public WORequest request()
	{
		return request;
	}

	public WOResponse response()
	{
		return response;
	}

	public synchronized WOSession session()
	{
		if (session == null)
		{
			session = WOApplication.application().createSessionForRequest(request);
		}
		return session;
	}
}
