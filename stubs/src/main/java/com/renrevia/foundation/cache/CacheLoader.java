// Stand-in for the IM platform's cache loader (not in this project), written from its callers in 002_client.
package com.renrevia.foundation.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import com.renrevia.foundation.utilities.AppDefaultValues;

import oracle.km.javax.cache.impl.ExpirableLRUCache;
import oracle.km.javax.cache.impl.ExpirableLRUCacheConfiguration;

/**
 * Numbered caches of values that belong to no editing context. Cache n keeps a value for the minutes of the
 * application property cache.&lt;n&gt;.timetolive.minutes (10 by default) and drops the least recently used values
 * beyond its size.
 */
public class CacheLoader
{
	private static final long DEFAULT_TIME_TO_LIVE_MINUTES = 10;

	private static final Map<Integer, ExpirableLRUCache<Object, Object>> caches = new ConcurrentHashMap<Integer, ExpirableLRUCache<Object, Object>>();

	public static Object fetchNonECValueForKey(int cacheNumber, Object key)
	{
		return cache(cacheNumber).get(key);
	}

	public static void mapKeyToNonECValue(int cacheNumber, Object key, Object value)
	{
		cache(cacheNumber).put(key, value);
	}

	private static ExpirableLRUCache<Object, Object> cache(int cacheNumber)
	{
		return caches.computeIfAbsent(Integer.valueOf(cacheNumber), number -> {
			String setting = AppDefaultValues.getValue("cache." + number + ".timetolive.minutes");
			long minutes = setting == null ? DEFAULT_TIME_TO_LIVE_MINUTES : Long.parseLong(setting.trim());
			ExpirableLRUCache<Object, Object> cache = new ExpirableLRUCache<Object, Object>(CacheLoader.class.getSimpleName() + ":" + number);
			cache.setConfig(new ExpirableLRUCacheConfiguration(TimeUnit.MINUTES, minutes));
			cache.start();
			return cache;
		});
	}
}
