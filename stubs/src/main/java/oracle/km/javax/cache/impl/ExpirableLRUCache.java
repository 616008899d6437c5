// Stand-in for the KM cache API (not in this project), written from its callers in 002_client.
package oracle.km.javax.cache.impl;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import oracle.km.javax.cache.Cache;
import oracle.km.javax.cache.CacheException;
import oracle.km.javax.cache.CacheStatistics;

/**
 * A cache that holds at most its configured number of entries, evicting the least recently used one, and
 * whose entries expire after their time to live. Expired entries are never returned; expirer threads purge
 * them in the background once the cache is started.
 */
public class ExpirableLRUCache<K, V> implements PerEntryTimeToLiveCache<K, V>
{
	private static final long MAX_PURGE_PERIOD_MILLIS = TimeUnit.MINUTES.toMillis(1);
	private static final long MIN_PURGE_PERIOD_MILLIS = 10;

	private final String name;
	private final CacheStatistics statistics = new CacheStatistics();
	private final LinkedHashMap<K, Item<V>> entries = new LinkedHashMap<K, Item<V>>(16, 0.75f, true);
	private volatile ExpirableLRUCacheConfiguration config = new ExpirableLRUCacheConfiguration(TimeUnit.MINUTES, 0);
	private ScheduledExecutorService ownExpirer;
	private ScheduledFuture<?> purgeTask;
	private boolean started;

	private static final class Item<V>
	{
		final V value;
		final long expiresAtNanos;

		Item(V value, long timeToLiveMillis)
		{
			this.value = value;
			this.expiresAtNanos = timeToLiveMillis > 0 ? System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(timeToLiveMillis) : 0;
		}

		boolean isExpired(long now)
		{
			return expiresAtNanos != 0 && now - expiresAtNanos >= 0;
		}
	}

	public ExpirableLRUCache(String name)
	{
		if (name == null)
		{
			throw new IllegalArgumentException("cache name cannot be null");
		}
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public synchronized void setConfig(ExpirableLRUCacheConfiguration config)
	{
		if (started)
		{
			throw new IllegalStateException("Cache " + name + " is started: stop it before changing its configuration");
		}
		this.config = config;
	}

	/**
	 * Starts the purging of expired entries, on the cache manager's shared expirer or on threads of its own.
	 */
	public synchronized void start()
	{
		if (started)
		{
			return;
		}
		ScheduledExecutorService expirer;
		if (config.isUseSharedExpirerThreads())
		{
			expirer = SimpleCacheManager.getCacheManager().sharedExpirer();
		}
		else
		{
			ownExpirer = Executors.newScheduledThreadPool(config.getNumExpirerThreads(), SimpleCacheManager.expirerThreadFactory(name));
			expirer = ownExpirer;
		}
		long ttl = config.getTimeToLiveMillis();
		long period = Math.max(MIN_PURGE_PERIOD_MILLIS, ttl > 0 ? Math.min(ttl, MAX_PURGE_PERIOD_MILLIS) : MAX_PURGE_PERIOD_MILLIS);
		purgeTask = expirer.scheduleAtFixedRate(new Runnable()
		{
			public void run()
			{
				purgeExpired();
			}
		}, period, period, TimeUnit.MILLISECONDS);
		statistics.clear();
		started = true;
	}

	/**
	 * Stops the purging and empties the cache.
	 */
	public synchronized void stop()
	{
		if (purgeTask != null)
		{
			purgeTask.cancel(false);
			purgeTask = null;
		}
		if (ownExpirer != null)
		{
			ownExpirer.shutdownNow();
			ownExpirer = null;
		}
		entries.clear();
		started = false;
	}

	public synchronized V get(K key)
	{
		checkKey(key);
		Item<V> item = entries.get(key);
		if (item != null && item.isExpired(System.nanoTime()))
		{
			entries.remove(key);
			statistics.recordExpiration();
			item = null;
		}
		if (item == null)
		{
			statistics.recordMiss();
			return null;
		}
		statistics.recordHit();
		return item.value;
	}

	public void put(K key, V value)
	{
		putItem(key, value, config.getTimeToLiveMillis());
	}

	public void put(K key, V value, TimeUnit timeUnit, long timeToLive)
	{
		if (!config.isPerEntryTimeToLive())
		{
			throw new UnsupportedOperationException("Cache " + name + " is not configured for a time to live per entry");
		}
		putItem(key, value, timeToLive > 0 ? timeUnit.toMillis(timeToLive) : config.getTimeToLiveMillis());
	}

	private synchronized void putItem(K key, V value, long timeToLiveMillis)
	{
		checkKey(key);
		entries.put(key, new Item<V>(value, timeToLiveMillis));
		statistics.recordPut();
		Iterator<Item<V>> eldest = entries.values().iterator();
		while (entries.size() > config.getCacheSize())
		{
			eldest.next();
			eldest.remove();
			statistics.recordEviction();
		}
	}

	public synchronized boolean remove(K key)
	{
		checkKey(key);
		Item<V> item = entries.remove(key);
		if (item == null)
		{
			return false;
		}
		statistics.recordRemoval();
		return !item.isExpired(System.nanoTime());
	}

	public synchronized void removeAll()
	{
		entries.clear();
	}

	public synchronized int size()
	{
		purgeExpired();
		return entries.size();
	}

	public CacheStatistics getStatistics()
	{
		return statistics;
	}

	public synchronized Iterator<Cache.Entry<K, V>> iterator() throws CacheException
	{
		if (!started)
		{
			throw new CacheException("Cache " + name + " is not started");
		}
		long now = System.nanoTime();
		List<Cache.Entry<K, V>> snapshot = new ArrayList<Cache.Entry<K, V>>(entries.size());
		for (Map.Entry<K, Item<V>> e : entries.entrySet())
		{
			if (!e.getValue().isExpired(now))
			{
				snapshot.add(new SnapshotEntry<K, V>(e.getKey(), e.getValue().value));
			}
		}
		return snapshot.iterator();
	}

	synchronized void purgeExpired()
	{
		long now = System.nanoTime();
		for (Iterator<Item<V>> it = entries.values().iterator(); it.hasNext();)
		{
			if (it.next().isExpired(now))
			{
				it.remove();
				statistics.recordExpiration();
			}
		}
	}

	private void checkKey(K key)
	{
		if (key == null)
		{
			throw new NullPointerException("Cache " + name + " does not allow null keys");
		}
	}

	@Override
	public String toString()
	{
		return "ExpirableLRUCache[" + name + ", " + config + "]";
	}

	private static final class SnapshotEntry<K, V> extends AbstractMap.SimpleImmutableEntry<K, V> implements Cache.Entry<K, V>
	{
		private static final long serialVersionUID = 1L;

		SnapshotEntry(K key, V value)
		{
			super(key, value);
		}
	}
}
