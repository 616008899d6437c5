/*
 * Public paging counters, all zero by default; toString prints all of them except index.
 */
package com.renrevia.client.beans;

public class Iterator {

	public int pagenumber = 0;
	public int offset = 0;
	public int maxitems = 0;
	public int count = 0;
	public int index = 0;
	
	public String toString()
	{
		return "pagenumber=" + pagenumber + " offset=" + offset + " maxitems=" + maxitems + " count=" + count;
	}
}
