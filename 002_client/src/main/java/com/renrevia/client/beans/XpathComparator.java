package com.renrevia.client.beans;

import java.util.Comparator;

/**
 * Orders the sort keys that SortXMLDocument builds from the xpath values of each element.
 * The keys are compared as text, ignoring case; keys that differ only in case keep a fixed order.
 */
public class XpathComparator implements Comparator<Object>
{
	public int compare(Object o1, Object o2)
	{
		String key1 = (o1 == null) ? "" : o1.toString();
		String key2 = (o2 == null) ? "" : o2.toString();

		int result = key1.compareToIgnoreCase(key2);
		if (result == 0)
		{
			result = key1.compareTo(key2);
		}
		return result;
	}
}
