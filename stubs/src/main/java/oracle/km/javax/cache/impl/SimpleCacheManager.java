// Stand-in for the KM cache API (not in this project), written from its callers in 002_client.
package oracle.km.javax.cache.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import oracle.km.javax.cache.Cache;
import oracle.km.javax.cache.CacheStatistics;

/**
 * The process-wide registry of named caches, and the expirer threads the caches may share.
 */
public class SimpleCacheManager
{
	private static final SimpleCacheManager MANAGER = new SimpleCacheManager();

	private final ConcurrentMap<String, Cache<?, ?>> caches = new ConcurrentHashMap<String, Cache<?, ?>>();
	private ScheduledExecutorService sharedExpirer;

	private SimpleCacheManager()
	{
	}

	public static SimpleCacheManager getCacheManager()
	{
		return MANAGER;
	}

	/**
	 * Starts the shared expirer threads unless they run already.
	 */
	public synchronized void startIfNeeded()
	{
		if (sharedExpirer == null || sharedExpirer.isShutdown())
		{
			sharedExpirer = Executors.newScheduledThreadPool(1, expirerThreadFactory("shared"));
		}
	}

	synchronized ScheduledExecutorService sharedExpirer()
	{
		startIfNeeded();
		return sharedExpirer;
	}

	static ThreadFactory expirerThreadFactory(final String cacheName)
	{
		final AtomicInteger count = new AtomicInteger();
		return new ThreadFactory()
		{
			public Thread newThread(Runnable r)
			{
				Thread t = new Thread(r, "cache-expirer-" + cacheName + "-" + count.incrementAndGet());
				t.setDaemon(true);
				return t;
			}
		};
	}

	/**
	 * @return the cache already registered under the name, or null when the given one was registered
	 */
	public Cache<?, ?> putCacheIfAbsent(String name, Cache<?, ?> cache)
	{
		return caches.putIfAbsent(name, cache);
	}

	@SuppressWarnings("unchecked")
	public <K, V> Cache<K, V> getCache(String name)
	{
		return name == null ? null : (Cache<K, V>)caches.get(name);
	}

	public Collection<String> getCacheNames()
	{
		return new ArrayList<String>(caches.keySet());
	}

	/**
	 * @return cache name to its statistics, for the named caches that are registered
	 */
	public Map<String, CacheStatistics> getCacheStatistics(Collection<String> names)
	{
		Map<String, CacheStatistics> result = new LinkedHashMap<String, CacheStatistics>();
		for (String name : names)
		{
			Cache<?, ?> cache = getCache(name);
			if (cache != null)
			{
				result.put(name, cache.getStatistics());
			}
		}
		return result;
	}

	/**
	 * @return cache name to its statistics by display name ("Cache Size", "Cache Hit Ratio", "Cache Gets", ...)
	 */
	public Map<String, Map<String, Object>> getStats(Collection<String> names)
	{
		Map<String, Map<String, Object>> result = new LinkedHashMap<String, Map<String, Object>>();
		for (String name : names)
		{
			Cache<?, ?> cache = getCache(name);
			if (cache != null)
			{
				result.put(name, cache.getStatistics().toMap(cache.size()));
			}
		}
		return result;
	}

	/**
	 * @return one line a cache: name --> statistics
	 */
	public String getStatsAsString(Map<String, Map<String, Object>> stats)
	{
		StringBuilder sb = new StringBuilder();
		if (stats != null)
		{
			for (Map.Entry<String, Map<String, Object>> e : stats.entrySet())
			{
				sb.append(e.getKey()).append(" --> ").append(e.getValue()).append('\n');
			}
		}
		return sb.toString();
	}

	/**
	 * Stops the named caches; they stay registered, empty.
	 */
	public void stopCaches(Collection<String> names)
	{
		for (String name : names)
		{
			Cache<?, ?> cache = getCache(name);
			if (cache instanceof ExpirableLRUCache)
			{
				((ExpirableLRUCache<?, ?>)cache).stop();
			}
			else if (cache != null)
			{
				cache.removeAll();
			}
		}
	}

	/**
	 * Stops every cache, forgets them and stops the shared expirer threads.
	 */
	public synchronized void shutdown()
	{
		stopCaches(getCacheNames());
		caches.clear();
		if (sharedExpirer != null)
		{
			sharedExpirer.shutdownNow();
			sharedExpirer = null;
		}
	}
}
