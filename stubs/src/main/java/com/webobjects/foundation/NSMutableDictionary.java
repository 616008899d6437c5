// Stand-in for WebObjects' foundation (not in this project), written from its callers in 002_client.
package com.webobjects.foundation;

import java.util.Map;
import java.util.Set;

public class NSMutableDictionary<K, V> extends NSDictionary<K, V>
{
	private static final long serialVersionUID = 1L;

	public NSMutableDictionary()
	{
	}

	public NSMutableDictionary(V object, K key)
	{
		super(object, key);
	}

	public NSMutableDictionary(V[] objects, K[] keys)
	{
		super(objects, keys);
	}

	public NSMutableDictionary(Map<? extends K, ? extends V> source)
	{
		super(source);
	}

	@Override
	public Set<Map.Entry<K, V>> entrySet()
	{
		return map.entrySet();
	}

	@Override
	public V put(K key, V object)
	{
		V previous = map.get(key);
		putChecked(key, object);
		return previous;
	}

	@Override
	public V remove(Object key)
	{
		return map.remove(key);
	}

	public void setObjectForKey(V object, K key)
	{
		putChecked(key, object);
	}

	public void removeAllObjects()
	{
		map.clear();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void takeValueForKey(Object value, String key)
	{
		if (value == null)
		{
			map.remove(key);
		}
		else
		{
			map.put((K) key, (V) value);
		}
	}
}
