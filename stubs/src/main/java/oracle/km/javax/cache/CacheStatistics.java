// Stand-in for the KM cache API (not in this project), written from its callers in 002_client.
package oracle.km.javax.cache;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Counters a cache keeps about its use since it was started or its statistics were cleared.
 */
public class CacheStatistics
{
	private final AtomicLong hits = new AtomicLong();
	private final AtomicLong misses = new AtomicLong();
	private final AtomicLong puts = new AtomicLong();
	private final AtomicLong removals = new AtomicLong();
	private final AtomicLong evictions = new AtomicLong();
	private final AtomicLong expirations = new AtomicLong();
	private volatile Date startAccumulationDate = new Date();

	public void recordHit()
	{
		hits.incrementAndGet();
	}

	public void recordMiss()
	{
		misses.incrementAndGet();
	}

	public void recordPut()
	{
		puts.incrementAndGet();
	}

	public void recordRemoval()
	{
		removals.incrementAndGet();
	}

	public void recordEviction()
	{
		evictions.incrementAndGet();
	}

	public void recordExpiration()
	{
		expirations.incrementAndGet();
	}

	public long getCacheHits()
	{
		return hits.get();
	}

	public long getCacheMisses()
	{
		return misses.get();
	}

	public long getCacheGets()
	{
		return hits.get() + misses.get();
	}

	public long getCachePuts()
	{
		return puts.get();
	}

	public long getCacheRemovals()
	{
		return removals.get();
	}

	public long getCacheEvictions()
	{
		return evictions.get();
	}

	public long getCacheExpirations()
	{
		return expirations.get();
	}

	/**
	 * @return hits in percent of all gets, 0 when nothing was asked yet
	 */
	public float getCacheHitPercentage()
	{
		long gets = getCacheGets();
		return gets == 0 ? 0f : (100f * getCacheHits()) / gets;
	}

	public void clear()
	{
		hits.set(0);
		misses.set(0);
		puts.set(0);
		removals.set(0);
		evictions.set(0);
		expirations.set(0);
		startAccumulationDate = new Date();
	}

	/**
	 * @param size the number of entries the cache holds now
	 * @return the statistics by their display names
	 */
	public Map<String, Object> toMap(int size)
	{
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("Cache Size", size);
		map.put("Cache Hit Ratio", String.format(Locale.ROOT, "%.1f%%", getCacheHitPercentage()));
		map.put("Cache Gets", getCacheGets());
		map.put("Cache Hits", getCacheHits());
		map.put("Cache Misses", getCacheMisses());
		map.put("Cache Puts", getCachePuts());
		map.put("Cache Removals", getCacheRemovals());
		map.put("Cache Evictions", getCacheEvictions());
		map.put("Cache Expirations", getCacheExpirations());
		map.put("Since", startAccumulationDate);
		return map;
	}
}
