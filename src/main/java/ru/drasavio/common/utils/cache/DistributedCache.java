/*
 * Contract for a cache addressed by cache name and key; DistributedCacheHelper loads an
 * implementation through ServiceLoader.
 */
package ru.drasavio.common.utils.cache;

public interface DistributedCache {

    int SHARED_PUSH_PULL = 4;

    boolean containsKey(String cache, String key);

    Object get(String cache, String key);

    void put(String cache, Object key, Object value, int priority, int timeToLive, int sharingPolicy, Object[] dependencyIds);

    void invalidate(String cache, Object key);

}
