// Stand-in for the KM cache API (not in this project), written from its callers in 002_client.
package oracle.km.javax.cache.impl;

import java.util.concurrent.TimeUnit;

/**
 * Settings of an {@link ExpirableLRUCache}: the time to live of its entries, the number of entries it holds
 * before it evicts the least recently used, whether an entry may have its own time to live, and the threads
 * that purge the expired entries.
 */
public class ExpirableLRUCacheConfiguration
{
	public static final int DEFAULT_CACHE_SIZE = 10000;

	private final TimeUnit timeUnit;
	private final long timeToLive;
	private final boolean perEntryTimeToLive;
	private int cacheSize = DEFAULT_CACHE_SIZE;
	private int numExpirerThreads = 1;
	private boolean useSharedExpirerThreads = false;

	/**
	 * @param timeToLive time to live of an entry in timeUnit; 0 or less: entries do not expire
	 */
	public ExpirableLRUCacheConfiguration(TimeUnit timeUnit, long timeToLive)
	{
		this(timeUnit, timeToLive, false);
	}

	/**
	 * @param perEntryTimeToLive whether an entry may be put with its own time to live
	 */
	public ExpirableLRUCacheConfiguration(TimeUnit timeUnit, long timeToLive, boolean perEntryTimeToLive)
	{
		if (timeUnit == null)
		{
			throw new IllegalArgumentException("timeUnit cannot be null");
		}
		this.timeUnit = timeUnit;
		this.timeToLive = timeToLive;
		this.perEntryTimeToLive = perEntryTimeToLive;
	}

	public long getTimeToLiveMillis()
	{
		return timeToLive > 0 ? timeUnit.toMillis(timeToLive) : 0;
	}

	public boolean isPerEntryTimeToLive()
	{
		return perEntryTimeToLive;
	}

	public int getCacheSize()
	{
		return cacheSize;
	}

	public void setCacheSize(int cacheSize)
	{
		if (cacheSize <= 0)
		{
			throw new IllegalArgumentException("cacheSize must be positive: " + cacheSize);
		}
		this.cacheSize = cacheSize;
	}

	public int getNumExpirerThreads()
	{
		return numExpirerThreads;
	}

	public void setNumExpirerThreads(Integer numExpirerThreads)
	{
		if (numExpirerThreads == null || numExpirerThreads.intValue() <= 0)
		{
			throw new IllegalArgumentException("numExpirerThreads must be positive: " + numExpirerThreads);
		}
		this.numExpirerThreads = numExpirerThreads.intValue();
	}

	public boolean isUseSharedExpirerThreads()
	{
		return useSharedExpirerThreads;
	}

	public void setUseSharedExpirerThreads(boolean useSharedExpirerThreads)
	{
		this.useSharedExpirerThreads = useSharedExpirerThreads;
	}

	@Override
	public String toString()
	{
		return "timeToLive=" + timeToLive + " " + timeUnit + " cacheSize=" + cacheSize + " perEntryTimeToLive="
				+ perEntryTimeToLive + (useSharedExpirerThreads ? " shared expirer" : " expirer threads=" + numExpirerThreads);
	}
}
