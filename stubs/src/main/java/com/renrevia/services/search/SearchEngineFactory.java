// Stand-in for the IM platform's search engine (not in this project), written from its callers in 002_client.
package com.renrevia.services.search;

/**
 * Hands out search engines; each search gets its own, since an engine holds its criteria and results.
 */
public class SearchEngineFactory
{
	public static SearchEngineFactory newInstance()
	{
		return new SearchEngineFactory();
	}

	public SearchEngine newSearchEngine()
	{
		return new SearchEngine();
	}
}
