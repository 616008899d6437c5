package com.renrevia.client.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.concurrent.TimeUnit;

import oracle.km.javax.cache.impl.ExpirableLRUCache;
import oracle.km.javax.cache.impl.ExpirableLRUCacheConfiguration;

import org.junit.Test;

public class ClientCacheExpiryTest
{
	/**
	 * The MINUTE cache of ClientCacheLoader, with milliseconds for minutes: an entry put with its own
	 * time to live is gone once it has passed, and the least recently used entry goes first when full.
	 */
	@Test
	public void entryExpiresAfterItsOwnTimeToLiveAndLeastRecentlyUsedIsEvicted() throws InterruptedException
	{
		ExpirableLRUCache<String, Object> cache = new ExpirableLRUCache<String, Object>("ClientCacheExpiryTest");
		ExpirableLRUCacheConfiguration config = new ExpirableLRUCacheConfiguration(TimeUnit.MILLISECONDS, 60000, true);
		config.setCacheSize(2);
		cache.setConfig(config);
		cache.start();
		try
		{
			// This entry's own 50 ms time to live overrides the default of 60000. The sleep of 120
			// ms leaves a margin over it.
			cache.put("short", "page", TimeUnit.MILLISECONDS, 50);
			assertEquals("page", cache.get("short"));
			Thread.sleep(120);
			assertNull(cache.get("short"));

			cache.put("a", "1");
			cache.put("b", "2");
			// Reading "a" makes "b" the least recently used entry, so "c" evicts "b" from this
			// cache of two.
			cache.get("a");
			cache.put("c", "3");
			assertNull(cache.get("b"));
			assertEquals("1", cache.get("a"));
			// Exactly one eviction: the entry that expired is not counted.
			assertEquals(1, cache.getStatistics().getCacheEvictions());
		}
		finally
		{
			// Stopped in finally so that a failed assertion does not leave the cache running.
			cache.stop();
		}
	}
}
