// Stand-in for the IM platform's tag cache (not in this project), written from its callers in 002_client.
package com.renrevia.model.utilities.cache;

import java.io.Serializable;

/**
 * The values of one tag as read from the TAG table, held by {@link TagCache}. objectID is the dotted path of the tag in
 * its tree ("12.40.41"), so a tag's descendants are the tags whose objectID starts with its own and a dot.
 */
public class TagVO implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String recordID;

	private final String referenceKey;

	private final String name;

	private final String objectID;

	private final String parentID;

	private final String siteID;

	public TagVO(String recordID, String referenceKey, String name, String objectID, String parentID, String siteID)
	{
		this.recordID = recordID;
		this.referenceKey = referenceKey;
		this.name = name;
		this.objectID = objectID;
		this.parentID = parentID;
		this.siteID = siteID;
	}

	protected TagVO(TagVO other)
	{
		this(other.recordID, other.referenceKey, other.name, other.objectID, other.parentID, other.siteID);
	}

	public String getRecordID()
	{
		return recordID;
	}

	public String getReferenceKey()
	{
		return referenceKey;
	}

	public String getName()
	{
		return name;
	}

	public String getObjectID()
	{
		return objectID;
	}

	public String getParentID()
	{
		return parentID;
	}

	public String getSiteID()
	{
		return siteID;
	}

	/** @return whether the other tag lies below this one in its tree */
	public boolean isParent(TagVO other)
	{
		return other != null && objectID != null && other.objectID != null && other.objectID.startsWith(objectID + ".");
	}

	public boolean isDirectParent(TagVO other)
	{
		return other != null && recordID.equals(other.parentID);
	}

	@Override
	public boolean equals(Object other)
	{
		return other instanceof TagVO && recordID.equals(((TagVO) other).recordID);
	}

	@Override
	public int hashCode()
	{
		return recordID.hashCode();
	}

	@Override
	public String toString()
	{
		return referenceKey + " (" + objectID + ")";
	}
}
