// Stand-in for the KM cache API (not in this project), written from its callers in 002_client.
package oracle.km.javax.cache;

import java.util.Iterator;

/**
 * A named cache of values by key. Keys may not be null.
 */
public interface Cache<K, V>
{
	String getName();

	V get(K key);

	void put(K key, V value);

	boolean remove(K key);

	void removeAll();

	int size();

	CacheStatistics getStatistics();

	/**
	 * Iterates over a snapshot of the live entries, so entries may be removed from the cache meanwhile.
	 */
	Iterator<Cache.Entry<K, V>> iterator() throws CacheException;

	interface Entry<K, V>
	{
		K getKey();

		V getValue();
	}
}
