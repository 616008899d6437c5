// Stand-in for WebObjects' application server (not in this project), written from its callers in 002_client.
package com.webobjects.appserver;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An HTTP response: a status, headers and the content appended to it.
 */
public class WOResponse implements WOActionResults
{
	private int status = 200;

	private final Map<String, String> headers = new LinkedHashMap<String, String>();

	private final StringBuilder content = new StringBuilder();

	public int status()
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public void setHeader(String value, String key)
	{
		headers.put(key.toLowerCase(), value);
	}

	public String headerForKey(String key)
	{
		return headers.get(key.toLowerCase());
	}

	public void appendContentString(String value)
	{
		content.append(value);
	}

	public String contentString()
	{
		return content.toString();
	}

	public WOResponse generateResponse()
	{
		return this;
	}
}
