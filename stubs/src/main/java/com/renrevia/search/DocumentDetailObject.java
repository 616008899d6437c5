// Stand-in for the IM search engine's client objects (not in this project), written from their callers in 002_client.
package com.renrevia.search;

/**
 * A document found by a find-documents request: its document id and, when details were asked for, its record id,
 * title, channel, locale and date modified.
 */
public class DocumentDetailObject
{
	public String docid;

	public String recordid;

	public String title;

	public String channel;

	public String locale;

	public String datemodified;

	public String toString()
	{
		return "DocumentDetailObject[" + docid + " " + title + "]";
	}
}
