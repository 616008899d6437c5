// Stand-in for WebObjects' application server (not in this project), written from its callers in 002_client.
package com.webobjects.appserver;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * A page or part of a page, made for one context. Its response is its template <code>Name.wo/Name.html</code>
 * (beside its class on the class path), when it has one.
 */
public class WOComponent implements WOActionResults
{
	private final WOContext context;

	public WOComponent(WOContext context)
	{
		this.context = context;
	}

	public WOContext context()
	{
		return context;
	}

	public WOSession session()
	{
		return context.session();
	}

	public WOApplication application()
	{
		return WOApplication.application();
	}

	public String name()
	{
		return getClass().getSimpleName();
	}

	public WOComponent pageWithName(String name)
	{
		return application().pageWithName(name, context);
	}

	public void appendToResponse(WOResponse response, WOContext context)
	{
		String template = name() + ".wo/" + name() + ".html";
		try (InputStream in = getClass().getResourceAsStream(template))
		{
			if (in != null)
			{
				response.appendContentString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		}
		catch (IOException e)
		{
			throw new IllegalStateException("Cannot read the template " + template + ": " + e.getMessage(), e);
		}
	}

	public WOResponse generateResponse()
	{
		WOResponse response = context.response();
		appendToResponse(response, context);
		return response;
	}
}
