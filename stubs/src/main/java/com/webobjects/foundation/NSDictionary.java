// Stand-in for WebObjects' foundation (not in this project), written from its callers in 002_client.
package com.webobjects.foundation;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class NSDictionary<K, V> extends AbstractMap<K, V> implements NSKeyValueCoding, Serializable
{
	private static final long serialVersionUID = 1L;

	protected final LinkedHashMap<K, V> map = new LinkedHashMap<K, V>();

	public NSDictionary()
	{
	}

	public NSDictionary(V object, K key)
	{
		putChecked(key, object);
	}

	public NSDictionary(V[] objects, K[] keys)
	{
		if (objects.length != keys.length)
		{
			throw new IllegalArgumentException("NSDictionary: " + objects.length + " objects for " + keys.length + " keys");
		}
		for (int i = 0; i < keys.length; i++)
		{
			putChecked(keys[i], objects[i]);
		}
	}

	public NSDictionary(Map<? extends K, ? extends V> source)
	{
		if (source != null)
		{
			for (Map.Entry<? extends K, ? extends V> entry : source.entrySet())
			{
				putChecked(entry.getKey(), entry.getValue());
			}
		}
	}

	protected void putChecked(K key, V object)
	{
		if (key == null || object == null)
		{
			throw new IllegalArgumentException("Attempt to insert null " + (key == null ? "key" : "object for key " + key) + " into an NSDictionary");
		}
		map.put(key, object);
	}

	@Override
	public Set<Map.Entry<K, V>> entrySet()
	{
		return Collections.unmodifiableMap(map).entrySet();
	}

	@Override
	public V get(Object key)
	{
		return map.get(key);
	}

	@Override
	public boolean containsKey(Object key)
	{
		return map.containsKey(key);
	}

	public int count()
	{
		return map.size();
	}

	public V objectForKey(Object key)
	{
		return key == null ? null : map.get(key);
	}

	public NSArray<K> allKeys()
	{
		return new NSArray<K>(map.keySet());
	}

	public Enumeration<K> keyEnumerator()
	{
		return Collections.enumeration(new NSArray<K>(map.keySet()));
	}

	public Enumeration<V> objectEnumerator()
	{
		return Collections.enumeration(new NSArray<V>(map.values()));
	}

	public Object valueForKey(String key)
	{
		return map.get(key);
	}

	public void takeValueForKey(Object value, String key)
	{
		throw new UnsupportedOperationException("NSDictionary is immutable: takeValueForKey " + key);
	}
}
