// Stand-in for the KM cache API (not in this project), written from its callers in 002_client.
package oracle.km.javax.cache.impl;

import java.util.concurrent.TimeUnit;

import oracle.km.javax.cache.Cache;

/**
 * A cache whose entries may each have their own time to live.
 */
public interface PerEntryTimeToLiveCache<K, V> extends Cache<K, V>
{
	/**
	 * Puts the value with its own time to live; a time to live of 0 or less takes the cache's own.
	 */
	void put(K key, V value, TimeUnit timeUnit, long timeToLive);
}
