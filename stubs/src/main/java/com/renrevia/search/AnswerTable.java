// Stand-in for the IM search engine's client objects (not in this project), written from their callers in 002_client.
package com.renrevia.search;

import com.webobjects.foundation.NSMutableArray;

/**
 * A table carried by an answer: rows of cells.
 */
public class AnswerTable
{
	public NSMutableArray<Row> rows = new NSMutableArray<Row>();

	public static class Row
	{
		public NSMutableArray<String> cells = new NSMutableArray<String>();

		public String toString()
		{
			return "Row" + cells;
		}
	}
}
