// Stand-in for the IM search engine's client objects (not in this project), written from their callers in 002_client.
package com.renrevia.search;

import com.webobjects.foundation.NSMutableArray;

/**
 * A box shown beside the answers: its name, its type, and its items.
 */
public class Portlet
{
	public String name;

	public String type;

	public NSMutableArray<RenreviaResult> itemsArr = new NSMutableArray<RenreviaResult>();

	public String toString()
	{
		return "Portlet[" + name + " " + type + " " + itemsArr.count() + " items]";
	}
}
