// Stand-in for the IM search engine's client objects (not in this project), written from their callers in 002_client.
package com.renrevia.search;

import com.webobjects.foundation.NSMutableArray;

/**
 * The facets one answer is filed under.
 */
public class Facet
{
	public NSMutableArray<AnswerFacet> facets = new NSMutableArray<AnswerFacet>();

	public boolean isExternalDocument = false;

	public String toString()
	{
		return "Facet" + facets;
	}
}
