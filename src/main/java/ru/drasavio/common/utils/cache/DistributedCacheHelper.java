/*
 * Static facade that forwards every cache call to the DistributedCache implementation found by
 * ServiceLoader, looking it up anew on each call.
 */
package ru.drasavio.common.utils.cache;

import java.util.ServiceLoader;

public class DistributedCacheHelper {

    private static ServiceLoader<DistributedCache> distributedCacheLoader = ServiceLoader.load(DistributedCache.class);

    /**
     * Returns the first provider registered for DistributedCache; ServiceLoader caches it, so
     * later calls get the same object. With no provider, next() throws NoSuchElementException. The
     * lock is needed because a ServiceLoader is not safe for concurrent use.
     */
    public static synchronized DistributedCache getInstance() {
        return distributedCacheLoader.iterator().next();
    }

    public static boolean containsKey(String cache, String key) {
        return getInstance().containsKey(cache, key);
    }

    public static Object get(String cache, String key) {
        return getInstance().get(cache, key);
    }

    public static void put(String cache, Object key, Object value, int priority, int timeToLive, int sharingPolicy, Object[] dependencyIds) {
        getInstance().put(cache, key, value, priority, timeToLive, sharingPolicy, dependencyIds);
    }

    public static void invalidate(String cache, Object key) {
        getInstance().invalidate(cache, key);
    }

}
