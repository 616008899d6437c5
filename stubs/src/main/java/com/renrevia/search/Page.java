// Stand-in for the IM search engine's result paging (not in this project), written from its callers in 002_client.
package com.renrevia.search;

import java.io.Serializable;

/**
 * Where a page of search results sits in the whole result: the index of its first result, its number (0 first), the
 * number of results found, and how many more follow it.
 */
public class Page implements Serializable
{
	private static final long serialVersionUID = 1L;

	public int pageStart;

	public int pageNumber;

	public int totalResults;

	public int pageMore;

	public int getPageNumber()
	{
		return pageNumber;
	}
}
