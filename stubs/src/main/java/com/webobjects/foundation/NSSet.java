// Stand-in for WebObjects' foundation (not in this project), written from its callers in 002_client.
package com.webobjects.foundation;

import java.io.Serializable;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;

public class NSSet<E> extends AbstractSet<E> implements Serializable
{
	private static final long serialVersionUID = 1L;

	protected final LinkedHashSet<E> set = new LinkedHashSet<E>();

	public NSSet()
	{
	}

	public NSSet(Collection<? extends E> collection)
	{
		if (collection != null)
		{
			for (E object : collection)
			{
				NSArray.checkNotNull(object);
				set.add(object);
			}
		}
	}

	@Override
	public Iterator<E> iterator()
	{
		return Collections.unmodifiableSet(set).iterator();
	}

	@Override
	public int size()
	{
		return set.size();
	}

	public int count()
	{
		return set.size();
	}

	public boolean containsObject(Object object)
	{
		return object != null && set.contains(object);
	}

	public NSArray<E> allObjects()
	{
		return new NSArray<E>(set);
	}
}
