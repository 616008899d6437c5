// Stand-in for the IM search engine's client objects (not in this project), written from their callers in 002_client.
package com.renrevia.search;

/**
 * A facet an answer is filed under (its channel, a category): the facet's id, its type and what it is called.
 */
public class AnswerFacet
{
	public String id;

	public String type;

	public String desc;

	public AnswerFacet(String id, String type, String desc)
	{
		this.id = id;
		this.type = type;
		this.desc = desc;
	}

	public String getId()
	{
		return id;
	}

	public String getType()
	{
		return type;
	}

	public String getDesc()
	{
		return desc;
	}

	public String toString()
	{
		return "AnswerFacet[" + id + " " + desc + "]";
	}
}
