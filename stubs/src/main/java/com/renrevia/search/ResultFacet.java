// Stand-in for the IM search engine's client objects (not in this project), written from their callers in 002_client.
package com.renrevia.search;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

/**
 * A facet of a result set, to narrow the search by: its id (the value to toggle), what it is called, how many results
 * it holds, whether it is selected, whether it has more values than shown, and its values (sub facets).
 */
public class ResultFacet
{
	public String id;

	public String desc;

	public int count;

	public boolean selected;

	public boolean more;

	public NSArray<ResultFacet> subFacets = new NSMutableArray<ResultFacet>();

	public String getId()
	{
		return id;
	}

	public String getDesc()
	{
		return desc;
	}

	public int getCount()
	{
		return count;
	}

	public boolean isSelected()
	{
		return selected;
	}

	public NSArray<ResultFacet> getSubFacets()
	{
		return subFacets;
	}

	public String toString()
	{
		return "ResultFacet[" + id + " " + desc + " " + count + (selected ? " selected" : "") + "]";
	}
}
