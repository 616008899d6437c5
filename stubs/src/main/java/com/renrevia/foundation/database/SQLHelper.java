// Stand-in for the IM platform's database foundation (not in this project), written from its callers in 002_client.
package com.renrevia.foundation.database;

import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSSelector;

public class SQLHelper
{
	public static NSSelector<?> compareCaseInsensitiveAscending()
	{
		return EOSortOrdering.CompareCaseInsensitiveAscending;
	}

	public static NSSelector<?> compareCaseInsensitiveDescending()
	{
		return EOSortOrdering.CompareCaseInsensitiveDescending;
	}
}
