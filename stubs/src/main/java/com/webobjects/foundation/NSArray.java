// Stand-in for WebObjects' foundation (not in this project), written from its callers in 002_client.
package com.webobjects.foundation;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.RandomAccess;
import java.util.Vector;

public class NSArray<E> extends AbstractList<E> implements NSKeyValueCoding, RandomAccess, Serializable
{
	private static final long serialVersionUID = 1L;

	public static final int NotFound = -1;

	@SuppressWarnings("rawtypes")
	public static final NSArray EmptyArray = new NSArray();

	protected final ArrayList<E> objects = new ArrayList<E>();

	public NSArray()
	{
	}

	public NSArray(E object)
	{
		checkNotNull(object);
		objects.add(object);
	}

	public NSArray(E[] array)
	{
		if (array != null)
		{
			for (E object : array)
			{
				checkNotNull(object);
				objects.add(object);
			}
		}
	}

	public NSArray(Collection<? extends E> collection)
	{
		if (collection != null)
		{
			for (E object : collection)
			{
				checkNotNull(object);
				objects.add(object);
			}
		}
	}

	protected static void checkNotNull(Object object)
	{
		if (object == null)
		{
			throw new IllegalArgumentException("Attempt to insert null into an NSArray");
		}
	}

	@Override
	public E get(int index)
	{
		return objects.get(index);
	}

	@Override
	public int size()
	{
		return objects.size();
	}

	public int count()
	{
		return objects.size();
	}

	public E objectAtIndex(int index)
	{
		if (index < 0 || index >= objects.size())
		{
			throw new IllegalArgumentException("Index (" + index + ") out of bounds [0, " + (objects.size() - 1) + "]");
		}
		return objects.get(index);
	}

	public E lastObject()
	{
		return objects.isEmpty() ? null : objects.get(objects.size() - 1);
	}

	public boolean containsObject(Object object)
	{
		return object != null && objects.contains(object);
	}

	public int indexOfObject(Object object)
	{
		return object == null ? NotFound : objects.indexOf(object);
	}

	public Object[] objects()
	{
		return objects.toArray();
	}

	public Enumeration<E> objectEnumerator()
	{
		return Collections.enumeration(new ArrayList<E>(objects));
	}

	public Vector<E> vector()
	{
		return new Vector<E>(objects);
	}

	public Object valueForKey(String key)
	{
		if ("count".equals(key))
		{
			return Integer.valueOf(count());
		}
		NSMutableArray<Object> values = new NSMutableArray<Object>();
		for (E object : objects)
		{
			Object value = NSKeyValueCoding.Utility.valueForKey(object, key);
			values.addObject(value == null ? NSKeyValueCoding.NullValue : value);
		}
		return values;
	}

	public void takeValueForKey(Object value, String key)
	{
		for (E object : objects)
		{
			NSKeyValueCoding.Utility.takeValueForKey(object, value, key);
		}
	}
}
