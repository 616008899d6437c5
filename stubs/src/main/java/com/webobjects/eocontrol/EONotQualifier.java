// Stand-in for WebObjects' EOControl (not in this project), written from its callers in 002_client.
package com.webobjects.eocontrol;

public class EONotQualifier extends EOQualifier
{
	private final EOQualifier qualifier;

	public EONotQualifier(EOQualifier qualifier)
	{
		this.qualifier = qualifier;
	}

	@Override
	public boolean evaluateWithObject(Object object)
	{
		return !qualifier.evaluateWithObject(object);
	}

	@Override
	public String toString()
	{
		return "not " + qualifier;
	}
}
