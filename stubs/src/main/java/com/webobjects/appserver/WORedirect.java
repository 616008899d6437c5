// Stand-in for WebObjects' application server (not in this project), written from its callers in 002_client.
package com.webobjects.appserver;

/**
 * A page that sends the browser to another URL.
 */
public class WORedirect extends WOComponent
{
	private String url;

	public WORedirect(WOContext context)
	{
		super(context);
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	@Override
	public void appendToResponse(WOResponse response, WOContext context)
	{
		response.setStatus(302);
		response.setHeader(url, "location");
	}
}
