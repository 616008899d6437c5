// Stand-in for WebObjects' EOControl (not in this project), written from its callers in 002_client.
package com.webobjects.eocontrol;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSKeyValueCoding;
import com.webobjects.foundation.NSSelector;

/**
 * Orders objects by the value at a key path; nulls come first when ascending, as in EOF.
 */
public class EOSortOrdering
{
	public static final NSSelector<?> CompareAscending = new NSSelector<Object>("compareAscending", new Class<?>[] { Object.class });

	public static final NSSelector<?> CompareDescending = new NSSelector<Object>("compareDescending", new Class<?>[] { Object.class });

	public static final NSSelector<?> CompareCaseInsensitiveAscending = new NSSelector<Object>("compareCaseInsensitiveAscending", new Class<?>[] { Object.class });

	public static final NSSelector<?> CompareCaseInsensitiveDescending = new NSSelector<Object>("compareCaseInsensitiveDescending", new Class<?>[] { Object.class });

	private final String key;

	private final NSSelector<?> selector;

	public EOSortOrdering(String key, NSSelector<?> selector)
	{
		this.key = key;
		this.selector = selector;
	}

	public static EOSortOrdering sortOrderingWithKey(String key, NSSelector<?> selector)
	{
		return new EOSortOrdering(key, selector);
	}

	public String key()
	{
		return key;
	}

	public NSSelector<?> selector()
	{
		return selector;
	}

	private int compare(Object first, Object second)
	{
		Object a = NSKeyValueCoding.Utility.valueForKeyPath(first, key);
		Object b = NSKeyValueCoding.Utility.valueForKeyPath(second, key);
		boolean caseInsensitive = selector.equals(CompareCaseInsensitiveAscending) || selector.equals(CompareCaseInsensitiveDescending);
		int order;
		if (a == null || b == null)
		{
			order = a == b ? 0 : (a == null ? -1 : 1);
		}
		else if (caseInsensitive)
		{
			order = a.toString().compareToIgnoreCase(b.toString());
		}
		else
		{
			order = EOKeyValueQualifier.compare(a, b);
		}
		return selector.equals(CompareDescending) || selector.equals(CompareCaseInsensitiveDescending) ? -order : order;
	}

	public static <T> NSArray<T> sortedArrayUsingKeyOrderArray(NSArray<T> array, NSArray<EOSortOrdering> orderings)
	{
		List<T> sorted = new ArrayList<T>(array);
		if (orderings != null && orderings.count() > 0)
		{
			Collections.sort(sorted, comparator(orderings));
		}
		return new NSArray<T>(sorted);
	}

	static Comparator<Object> comparator(final NSArray<EOSortOrdering> orderings)
	{
		return new Comparator<Object>()
		{
			public int compare(Object first, Object second)
			{
				for (EOSortOrdering ordering : orderings)
				{
					int order = ordering.compare(first, second);
					if (order != 0)
					{
						return order;
					}
				}
				return 0;
			}
		};
	}

	@Override
	public String toString()
	{
		return "(" + key + ", " + selector.name() + ")";
	}
}
