/*
 * Pairs a count with an NSArray list, which is null until set; toString prints both.
 */
package com.renrevia.client.beans;

import com.webobjects.foundation.NSArray;

public class MetadataChannel {

	public int count = 0;
	public NSArray metadataList = null;
	
	public String toString()
	{
		return "count=" + count + " metadataList=" + metadataList;
	}
}
