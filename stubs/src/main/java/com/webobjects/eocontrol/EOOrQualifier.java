// Stand-in for WebObjects' EOControl (not in this project), written from its callers in 002_client.
package com.webobjects.eocontrol;

import com.webobjects.foundation.NSArray;

public class EOOrQualifier extends EOQualifier
{
	private final NSArray<EOQualifier> qualifiers;

	public EOOrQualifier(NSArray<? extends EOQualifier> qualifiers)
	{
		this.qualifiers = new NSArray<EOQualifier>(qualifiers);
	}

	public NSArray<EOQualifier> qualifiers()
	{
		return qualifiers;
	}

	@Override
	public boolean evaluateWithObject(Object object)
	{
		for (EOQualifier qualifier : qualifiers)
		{
			if (qualifier.evaluateWithObject(object))
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder("(");
		for (EOQualifier qualifier : qualifiers)
		{
			if (sb.length() > 1)
			{
				sb.append(" or ");
			}
			sb.append(qualifier);
		}
		return sb.append(")").toString();
	}
}
