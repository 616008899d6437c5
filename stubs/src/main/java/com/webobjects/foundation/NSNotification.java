// Stand-in for WebObjects' foundation (not in this project), written from its callers in 002_client.
package com.webobjects.foundation;

public class NSNotification
{
	private final String name;

	private final Object object;

	public NSNotification(String name, Object object)
	{
		this.name = name;
		this.object = object;
	}

	public String name()
	{
		return name;
	}

	public Object object()
	{
		return object;
	}
}
