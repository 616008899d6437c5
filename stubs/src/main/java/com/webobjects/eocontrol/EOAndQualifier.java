// Stand-in for WebObjects' EOControl (not in this project), written from its callers in 002_client.
package com.webobjects.eocontrol;

import com.webobjects.foundation.NSArray;

public class EOAndQualifier extends EOQualifier
{
	private final NSArray<EOQualifier> qualifiers;

	public EOAndQualifier(NSArray<? extends EOQualifier> qualifiers)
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
			if (!qualifier.evaluateWithObject(object))
			{
				return false;
			}
		}
		return true;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder("(");
		for (EOQualifier qualifier : qualifiers)
		{
			if (sb.length() > 1)
			{
				sb.append(" and ");
			}
			sb.append(qualifier);
		}
		return sb.append(")").toString();
	}
}
