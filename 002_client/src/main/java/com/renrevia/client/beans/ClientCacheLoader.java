package com.renrevia.client.beans;

import com.renrevia.foundation.utilities.Application;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import oracle.km.javax.cache.Cache;
import oracle.km.javax.cache.CacheException;
import oracle.km.javax.cache.CacheStatistics;
import oracle.km.javax.cache.impl.ExpirableLRUCache;
import oracle.km.javax.cache.impl.ExpirableLRUCacheConfiguration;
import oracle.km.javax.cache.impl.PerEntryTimeToLiveCache;
import oracle.km.javax.cache.impl.SimpleCacheManager;

import org.apache.log4j.Logger;

/**
 * Singleton holding four shared caches, one per cache type (MINUTE, HOURLY, DAILY, DEFAULT). The
 * cacheName passed to the public methods is only checked for null. Every caller using the same
 * cacheType shares one cache, so keys must be distinct across callers.
 */
public class ClientCacheLoader {
  private static final Logger logger = Logger.getLogger(ClientCacheLoader.class);
  
  private static final String DEFAULT_CACHE_TIME_TO_LIVE_MINUTES_PROPERTY = "client.default.cache.timetolive.minutes";
  private static final String DEFAULT_CACHE_SIZE_PROPERTY = "client.default.cache.size";
  /**
   * 365 days in minutes, 365 * 24 * 60 = 525600.
   */
  private static final int DEFAULT_CACHE_TIME_TO_LIVE_MINUTES = (int)TimeUnit.MINUTES.convert(365, TimeUnit.DAYS);
  private static final int DEFAULT_CACHE_SIZE = 5000;
  
  /**
   * These values index cacheNames and timeUnits, and validate() accepts only 0..3. Adding a type
   * means growing both arrays and that bound.
   */
  public static final int MINUTE = 0;
  public static final int HOURLY = 1;
  public static final int DAILY = 2;
  public static final int DEFAULT = 3;
  /**
   * Cache does not allow null keys so put into the cache a NULL_KEY 
   * when the key is null.
   * Make sure it is protected value that cannot be used by the user of the API.
   */
  private static final String NULL_KEY = ClientCacheLoader.class.getSimpleName() + "_NULL_KEY";
  
  /**
   * Stays null until loadCaches() finishes, so instance() returns null before then.
   */
  private static ClientCacheLoader _loader = null;
  private SimpleCacheManager clientCacheManager;
  
  private String[] cacheNames = new String[4];
  private TimeUnit[] timeUnits = new TimeUnit[4];


  /**
   * private construct
   */
  private ClientCacheLoader() {
  }
  
  /**
   * Starts the shared manager on every call but builds the loader only once. _loader is assigned
   * after initialize(), so if initialize() throws, _loader stays null and a later call tries
   * again.
   */
  public static void loadCaches() {
    logger.info("ClientCacheLoader: Starting caches");
    // Start the shared cache manager
    oracle.km.javax.cache.impl.SimpleCacheManager.getCacheManager().startIfNeeded();
    
    if(_loader == null) {
      ClientCacheLoader loader = new ClientCacheLoader();
      loader.initialize();
      _loader = loader;
    }
  }
  
  public static ClientCacheLoader instance() {
    return _loader;
  }
  
  /**
   * Initialize Client Cache Loader
   */
  private void initialize() {
    clientCacheManager = SimpleCacheManager.getCacheManager();
    
    // This gives "ClientCacheLoader:MINUTES", ":HOURS", ":DAYS" and ":DEFAULT".
    cacheNames[MINUTE] = makeCacheName("ClientCacheLoader", MINUTE);
    cacheNames[HOURLY] = makeCacheName("ClientCacheLoader", HOURLY);
    cacheNames[DAILY] = makeCacheName("ClientCacheLoader", DAILY);
    cacheNames[DEFAULT] = makeCacheName("ClientCacheLoader", DEFAULT);
    
    timeUnits[MINUTE] = TimeUnit.MINUTES;
    timeUnits[HOURLY] = TimeUnit.HOURS;
    timeUnits[DAILY] = TimeUnit.DAYS;
    // DEFAULT uses minutes because its configured time to live is in minutes. A per-entry put of 3
    // on DEFAULT therefore means 3 minutes, not 3 days.
    timeUnits[DEFAULT] = TimeUnit.MINUTES;
    
    // number of expirer threads for the MINUTE and HOURLY caches
    Integer numExpirerThreads = 1; 
    
    {
      // Here we setup:  cacheNames[MINUTE] == ClientCacheLoader:MINUTES
      ExpirableLRUCache<String, Object> cache = new ExpirableLRUCache<String, Object>(cacheNames[MINUTE]);
      // Entries expire one unit after being put: one minute here, one hour and one day in the next
      // two caches.
      ExpirableLRUCacheConfiguration config = new ExpirableLRUCacheConfiguration(TimeUnit.MINUTES, 1, true);
      config.setNumExpirerThreads(numExpirerThreads); // explicitly set number
      cache.setConfig(config);
      cache.start();
      // Lookups always fetch caches from the manager by name, never through this local object.
      clientCacheManager.putCacheIfAbsent(cache.getName(), cache);
    }
    
    {
      // Here we setup:  cacheNames[HOURLY] == ClientCacheLoader:HOURS
      ExpirableLRUCache<String, Object> cache = new ExpirableLRUCache<String, Object>(cacheNames[HOURLY]);
      ExpirableLRUCacheConfiguration config = new ExpirableLRUCacheConfiguration(TimeUnit.HOURS, 1);
      config.setNumExpirerThreads(numExpirerThreads); // explicitly set number
      cache.setConfig(config);
      cache.start();
      clientCacheManager.putCacheIfAbsent(cache.getName(), cache);
    }
    
    {
      // Here we setup:  cacheNames[DAILY] == ClientCacheLoader:DAYS
      ExpirableLRUCache<String, Object> cache = new ExpirableLRUCache<String, Object>(cacheNames[DAILY]);
      ExpirableLRUCacheConfiguration config = new ExpirableLRUCacheConfiguration(TimeUnit.DAYS, 1);
      // DAILY and DEFAULT share the manager's expirer threads, while MINUTE and HOURLY each get
      // one thread of their own.
      config.setUseSharedExpirerThreads(true);
      cache.setConfig(config);
      cache.start();
      clientCacheManager.putCacheIfAbsent(cache.getName(), cache);
    }

    {
      // Here we setup:  cacheNames[DEFAULT] == ClientCacheLoader:DEFAULT
      int timeToLiveMinutes = getDefaultCacheTimeToLiveInMinutes();
      ExpirableLRUCache<String, Object> cache = new ExpirableLRUCache<String, Object>(cacheNames[DEFAULT]);
      ExpirableLRUCacheConfiguration config = new ExpirableLRUCacheConfiguration(TimeUnit.MINUTES, timeToLiveMinutes);
      config.setUseSharedExpirerThreads(true);
      // Only DEFAULT sets a size limit here.
      config.setCacheSize(getDefaultCacheSize());
      cache.setConfig(config);
      cache.start();
      clientCacheManager.putCacheIfAbsent(cache.getName(), cache);
    }
    
  } // initialize()

  /**
   * Valid timeToLiveMinutes for Client cacheType=DEFAULT
   * Extra cache configuration can be provide via property: client.default.cache.timetolive.minutes
   * @return configured value, or DEFAULT_CACHE_TIME_TO_LIVE_MINUTES in case configured value is missing or invalid
   */
  private int getDefaultCacheTimeToLiveInMinutes() {
    // A missing, non-numeric, zero or negative value falls back to 525600. For example, "30" gives
    // 30, while "0", "abc" and " 30" all give 525600, because parseInt does not trim spaces.
    String timeToLiveStr = getAppProperty(DEFAULT_CACHE_TIME_TO_LIVE_MINUTES_PROPERTY);
    int timeToLive = DEFAULT_CACHE_TIME_TO_LIVE_MINUTES;
    if (timeToLiveStr != null) {
      try {
        timeToLive = Integer.parseInt(timeToLiveStr);
        if (timeToLive <= 0) {
          timeToLive = DEFAULT_CACHE_TIME_TO_LIVE_MINUTES;
        }
      } catch (NumberFormatException nfe) {
      }
    }
    if (logger.isInfoEnabled()) {
      logger.info("Client Cache Loader: Default Cache: configured value for property ["
                  + DEFAULT_CACHE_TIME_TO_LIVE_MINUTES_PROPERTY + "]=[" + timeToLiveStr + "]"
                  + ", using value=[" + timeToLive + "]");
    }
    return timeToLive;
  }

  private String getAppProperty(String propertyName) {
    return Application.getProperty(propertyName);          
  }
 
  /**
   * Valid cacheSize for Client cacheType=DEFAULT
   * Extra cache configuration can be provide via property: client.default.cache.size
   * @return configured value, or DEFAULT_CACHE_SIZE in case configured value is missing or invalid
   */
  private int getDefaultCacheSize() {
    // Same fallback rules as the time to live. "200" gives 200, while "-1" or "x" gives 5000.
    String cacheSizeStr = getAppProperty(DEFAULT_CACHE_SIZE_PROPERTY);
    int cacheSize = DEFAULT_CACHE_SIZE;
    if (cacheSizeStr != null) {
      try {
        cacheSize = Integer.parseInt(cacheSizeStr);
        if (cacheSize <= 0) {
          cacheSize = DEFAULT_CACHE_SIZE;
        }
      } catch (NumberFormatException nfe) {
      }
    }
    if (logger.isInfoEnabled()) {
      logger.info("Client Cache Loader: Default Cache: configured value for property [" + DEFAULT_CACHE_SIZE_PROPERTY
                  + "]=[" + cacheSizeStr + "]" + ", using value=[" + cacheSize + "]");
    }
    return cacheSize;
  }


  /**
   * statistics that are in the clientCacheManager for the caches of this loader
   *
   * @return map of cacheName --> CacheStatistics  
   */
  public Map<String, CacheStatistics> allCacheStatistics() {
    Map<String, CacheStatistics> allCacheStatistics = null;
    
    // Covers only this loader's four caches.
    allCacheStatistics = clientCacheManager.getCacheStatistics(Arrays.asList(cacheNames));
    
    return allCacheStatistics;
  }
  
  /**
   * @return cacheName -->cacheStats, cacheName -->cacheStats, ...
   */
  public Map<String, Map<String, Object>> allStats() {
    Map<String, Map<String, Object>> stats = null;

    stats = clientCacheManager.getStats(Arrays.asList(cacheNames));

    return stats;
  }
  
  /**
   * @return cache stats in the format of cacheName=-->cacheStats ....
   */
  public String statistics() {
    Map<String, Map<String, Object>> allStats = allStats();
    return clientCacheManager.getStatsAsString(allStats);
  }

 
  /**
   * Builds an internal cache name from a base name and the name of the cache type,
   * for example makeCacheName("ClientCacheLoader", MINUTE) gives "ClientCacheLoader:MINUTES".
   * @param cacheName base name of the cache
   * @param cacheType in range from MINUTE to DEFAULT
   * @return the combined cache name
   */
  private String makeCacheName(String cacheName, int cacheType) {
    validate(cacheName, cacheType);
    return cacheName + ":" + oldCacheTypeName(cacheType);
  }
  
  /**
   * the real internal ClientCacheLoader cacheName that corresponds
   * to the line of _loader.cacheNames array
   * @param cacheName
   * @param cacheType
   * @return
   */
  private String realCacheName(String cacheName, int cacheType) {
    validate(cacheName, cacheType);
    // Ignores cacheName and reads the singleton's array, so the result depends only on cacheType.
    return _loader.cacheNames[cacheType];  
  }

  private void validate(String cacheName, int cacheType) {
    // Rejects types outside 0..3 before any array is indexed.
    if (cacheName == null || (cacheType < 0) || (cacheType > 3)) {
      String msg = "ERROR: cacheName:" + cacheName + " cannot be null, cacheType:" + cacheType
                   + " has to be one of MINUTE/HOURLY/DAILY/FOREVER!";
      throw new IllegalArgumentException(msg);
    }
  }
  
  /**
   * Find Cache named cacheNames[cacheType]
   * @param cacheType
   * @return Cache<String, Object> found cache or null if not found
   */
  private Cache<String, Object> findCacheForType(String cacheName, int cacheType) {
    String realCacheName = realCacheName(cacheName, cacheType);
    Cache<String, Object> cache = clientCacheManager.getCache(realCacheName);
    return cache;
  }
  
  /************************************************************
   * PUBLIC API of CLIENT CACHE LOADER
   */

  /**
   * Get object from the cache 
   * @param cacheName - for example, Messaging cache name
   * @param cacheType cacheType of cache entry 0,1,2,3 for MINUTE,HOURLY,DAILY,DEFAULT.
   * @param key of the value to get 
   * @return cached Object if it exists, or null when not found
   */
  public Object get(String cacheName, int cacheType, String key) {
    // A missing cache is an error, while a missing key just returns null.
    Cache<String, Object> cache = findCacheForType(cacheName, cacheType);
    if (cache == null) {
      throw new IllegalStateException("ERROR: Cache cannot be found for cacheName:[" + cacheName
                                      + "], cacheType:[" + cacheType + "]");
    }
    
    // Cache does not allow null keys.
    String validKey = (key!=null) ? key : NULL_KEY;
    // A null key and a literal NULL_KEY string both address this same entry.
    return cache.get(validKey);
  } // get

  /**
   * Put an object into one of the caches at the position MINUTE/HOURLY/DAILY/DEFAULT
   * with its standard time to live
   * @param cacheName cacheName that is used as parent ClientCacheLoader cacheNames[] entry.
   * @param cacheType cacheType to put cache entry into 0, 1, 2, 3 for  MINUTE, HOURLY, DAILY, DEFAULT
   * @param key of object to put
   * @param value to put
   */
  public void put(String cacheName, int cacheType, String key, Object value) {
    Cache<String, Object> cache = findCacheForType(cacheName, cacheType);
    if (cache == null) {
      throw new IllegalStateException("ERROR: Cache cannot be found for cacheName:[" + cacheName
                                      + "], cacheType:[" + cacheType + "]");
    }
    // Cache does not allow null keys.
    String validKey = key!=null ? key : NULL_KEY;
    cache.put(validKey, value);
  } // put

  /**
   * Put an object into one of the caches with its own time to live 
   * @param cacheName cacheName that is used as parent ClientCacheLoader cacheNames[] entry
   * @param cacheType cacheType to put cache entry into 0, 1, 2, 3 for  MINUTE, HOURLY, DAILY, DEFAULT
   * @param timeToLive time to live for that object, in the time unit of the cache type
   * @param key of object to put into cache
   * @param value object to put into cache
   */
  public void put(String cacheName, int cacheType, int timeToLive, String key, Object value) {
    Cache<String, Object> cache = findCacheForType(cacheName, cacheType);
    if (cache == null) {
      throw new IllegalStateException("ERROR: Cache cannot be found for cacheName:[" + cacheName
                                      + "], cacheType:[" + cacheType + "]");
    }
    // The timeToLive unit comes from the cache type. HOURLY with 3 means 3 hours, and DEFAULT with
    // 3 means 3 minutes.
    if (cache instanceof PerEntryTimeToLiveCache) {
      // only these expiring caches support per-element time to live
      TimeUnit timeUnit = timeUnits[cacheType];
      
      // Cache does not allow null keys.
      String validKey = key!=null ? key : NULL_KEY;
      
      ((PerEntryTimeToLiveCache<String, Object>)cache).put(validKey, value, timeUnit, timeToLive);
    } else {
      String msg = "ERROR: Cache for cacheName:[" + cacheName + "], cacheType:[" + cacheType
                   + "] does not support per entry Time To Live expiration!";
      throw new IllegalStateException(msg);
    }
  } // put

  /**
   * Remove object from the cache
   * @param cacheName cacheName that is used as parent ClientCacheLoader cacheNames[] entry
   * @param cacheType cacheType to remove cache entry from 0, 1, 2, 3 for  MINUTE, HOURLY, DAILY, DEFAULT
   * @param key to remove
   */
  public void remove(String cacheName, int cacheType, String key) {
    Cache<String, Object> cache = findCacheForType(cacheName, cacheType);
    if (cache == null) {
      throw new IllegalStateException("ERROR: Cache cannot be found for cacheName:[" + cacheName
                                      + "], cacheType:[" + cacheType + "]");
    }
    
    // Cache does not allow null keys.
    String validKey = key!=null ? key : NULL_KEY;
    
    cache.remove(validKey);
  }

  /* 
   * Clear All caches
   */
  public void clearCaches() {
    // Empties the caches but leaves them registered and running.
    for (String cacheName : cacheNames) {
      Cache<?, ?> cache = clientCacheManager.getCache(cacheName);
      if (cache != null) {
        cache.removeAll();
      }
    }
  }
 
  /**
   * Iterate over cache of specified cache type
   * and remove all entries whose key has the matching prefix
   * @param cacheType - range between 0 and 3 
   * @param prefix
   */
  public void removeByKeyPrefix(int cacheType, String prefix) {
    // An empty prefix would match every key, so null and "" do nothing instead of clearing the
    // cache.
    if ((prefix == null) || prefix.isEmpty()) {
      return;
    }
    // cacheType is not validated here. A value outside 0..3 throws ArrayIndexOutOfBoundsException.
    String cacheName = cacheNames[cacheType];
    int removedCount = 0;
    Cache<String, Object> cache = clientCacheManager.getCache(cacheName);
    Iterator<Cache.Entry<String, Object>> it = null;
    try {
      it = cache.iterator();
    } catch (CacheException ce) {
      logger.error("ERROR: Cannot iterate thru the cache: [" + cacheName + "] to removeByKeyPrefix(" + prefix + "):" +
                   " " + ce, ce);
      return;
    }
    while (it.hasNext()) {
      Cache.Entry<String, Object> e = it.next();
      if (e == null) {
        continue;
      }
      String key = e.getKey();

      // do not cause NPE in .startsWith(), please
      // do not compare against NULL_KEY if cache key is null
      if (key == null || key.equals(NULL_KEY)) {
        continue;
      }

      if (key.startsWith(prefix)) {
        boolean removed = cache.remove(key);
        if (removed) {
          ++removedCount;
        }
      }
    }
    if (logger.isDebugEnabled()) {
      logger.debug("In Cache named:[" + cacheName + "] removed [" + removedCount + "] entries with prefix:["
                   + prefix + "]");
    }
  } // removeByKeyPrefix

  
// ==================== Shutdown =====================
  /**
   * Shutdown the clientCacheManager caches 
   */
  public static void shutdown() {
    // Requires loadCaches() first, because _loader is null until then.
    _loader.shutdownLoader();
  }
  
  protected void shutdownLoader() {
    // _loader is not reset, so a later loadCaches() will not rebuild these stopped caches.
    clientCacheManager.stopCaches(Arrays.asList(cacheNames));
  }
  
  /** 
   * @param cacheType
   * @return name used as suffix of the cache name for the cache type
   */
  private String oldCacheTypeName(int cacheType) {
    String name = null;
    switch(cacheType) {
      case MINUTE: { name = TimeUnit.MINUTES.name(); break; }
      case HOURLY: { name = TimeUnit.HOURS.name();   break; }
      case DAILY:  { name = TimeUnit.DAYS.name();    break; }
      case DEFAULT:{ name = "DEFAULT";               break; }
    }
    
    // Unreachable for 0..3, since callers validate first.
    if (name == null) { throw new IllegalArgumentException("ERROR: Cannot find unknown cacheType"); }
    
    return name;
  }
  
}
