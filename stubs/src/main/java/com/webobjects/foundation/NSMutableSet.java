// Stand-in for WebObjects' foundation (not in this project), written from its callers in 002_client.
package com.webobjects.foundation;

import java.util.Collection;
import java.util.Iterator;

public class NSMutableSet<E> extends NSSet<E>
{
	private static final long serialVersionUID = 1L;

	public NSMutableSet()
	{
	}

	public NSMutableSet(Collection<? extends E> collection)
	{
		super(collection);
	}

	@Override
	public Iterator<E> iterator()
	{
		return set.iterator();
	}

	@Override
	public boolean add(E object)
	{
		NSArray.checkNotNull(object);
		return set.add(object);
	}

	public void addObject(E object)
	{
		add(object);
	}

	public void addObjectsFromArray(NSArray<? extends E> array)
	{
		if (array != null)
		{
			set.addAll(array);
		}
	}

	public void removeObject(Object object)
	{
		set.remove(object);
	}
}
