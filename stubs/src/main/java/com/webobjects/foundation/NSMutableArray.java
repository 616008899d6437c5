// Stand-in for WebObjects' foundation (not in this project), written from its callers in 002_client.
package com.webobjects.foundation;

import java.util.Collection;

public class NSMutableArray<E> extends NSArray<E>
{
	private static final long serialVersionUID = 1L;

	public NSMutableArray()
	{
	}

	public NSMutableArray(int capacity)
	{
		objects.ensureCapacity(capacity);
	}

	public NSMutableArray(E object)
	{
		super(object);
	}

	public NSMutableArray(E[] array)
	{
		super(array);
	}

	public NSMutableArray(Collection<? extends E> collection)
	{
		super(collection);
	}

	@Override
	public E set(int index, E object)
	{
		checkNotNull(object);
		return objects.set(index, object);
	}

	@Override
	public void add(int index, E object)
	{
		checkNotNull(object);
		objects.add(index, object);
	}

	@Override
	public E remove(int index)
	{
		return objects.remove(index);
	}

	public void addObject(E object)
	{
		checkNotNull(object);
		objects.add(object);
	}

	public void addObjectsFromArray(NSArray<? extends E> array)
	{
		if (array != null)
		{
			objects.addAll(array.objects);
		}
	}

	public void insertObjectAtIndex(E object, int index)
	{
		add(index, object);
	}

	public boolean removeObject(Object object)
	{
		boolean removed = false;
		while (objects.remove(object))
		{
			removed = true;
		}
		return removed;
	}

	public E removeLastObject()
	{
		return objects.isEmpty() ? null : objects.remove(objects.size() - 1);
	}

	public void removeAllObjects()
	{
		objects.clear();
	}

	public void setArray(NSArray<? extends E> array)
	{
		objects.clear();
		addObjectsFromArray(array);
	}
}
