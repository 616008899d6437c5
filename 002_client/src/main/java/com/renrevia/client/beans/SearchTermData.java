package com.renrevia.client.beans;

/**
 * A term of an automatic search: the value to search for and, for an attribute level
 * search, the attribute (xpath) to search it in.
 */
public class SearchTermData
{
	private String attribute = null;
	private String value = null;

	public String getAttribute()
	{
		return this.attribute;
	}

	public void setAttribute(String attribute)
	{
		this.attribute = attribute;
	}

	public String getValue()
	{
		return this.value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	public String toString()
	{
		return "SearchTermData[attribute = " + this.attribute + ", value = " + this.value + "]";
	}
}
