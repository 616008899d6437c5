/*
 * Holds an index, a record id and two flags; toString prints only the index and the record id.
 */
package com.renrevia.client.beans;

public class MetadataItem {

	public int index = 0;
	public String recordid = "";
	public boolean hasdiscussion = false;
	public boolean hasratings = false;

	public String toString()
	{
		return "index=" + index + " recordid=" + recordid;
	}
}
