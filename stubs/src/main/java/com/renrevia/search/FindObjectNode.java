// Stand-in for the IM search engine's client objects (not in this project), written from their callers in 002_client.
package com.renrevia.search;

/**
 * The answer to a find-documents request: the raw XML, how many documents matched in all, and how many came back.
 */
public class FindObjectNode
{
	public String xml;

	public int total;

	public int count;
}
