// Stand-in for WebObjects' EOControl (not in this project), written from its callers in 002_client.
package com.webobjects.eocontrol;

import com.webobjects.foundation.NSArray;

public class EOFetchSpecification
{
	private final String entityName;

	private final EOQualifier qualifier;

	private final NSArray<EOSortOrdering> sortOrderings;

	/**
	 * No setter, so always 0 here; EOF's setFetchLimit sets it, 0 meaning no limit.
	 */
	private int fetchLimit;

	public EOFetchSpecification(String entityName, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings)
	{
		this.entityName = entityName;
		this.qualifier = qualifier;
		this.sortOrderings = sortOrderings;
	}

	public String entityName()
	{
		return entityName;
	}

	public EOQualifier qualifier()
	{
		return qualifier;
	}

	public NSArray<EOSortOrdering> sortOrderings()
	{
		return sortOrderings;
	}

	public int fetchLimit()
	{
		return fetchLimit;
	}
}
