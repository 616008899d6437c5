// Stand-in for the IM platform's tag cache (not in this project), written from its callers in 002_client.
package com.renrevia.model.utilities.cache;

import java.util.ArrayList;
import java.util.List;

/**
 * A tag with the tags below it that a query found, as a tree.
 */
public class ParentChildTagVO extends TagVO
{
	private static final long serialVersionUID = 1L;

	private final List<ParentChildTagVO> children = new ArrayList<ParentChildTagVO>();

	public ParentChildTagVO(TagVO tag)
	{
		super(tag);
	}

	public List<ParentChildTagVO> getChildren()
	{
		return children;
	}

	public void addChildren(ParentChildTagVO child)
	{
		children.add(child);
	}

	/** @return whether the other tag is neither this one nor below it */
	public boolean isDifferentTree(TagVO other)
	{
		return !equals(other) && !isParent(other);
	}
}
