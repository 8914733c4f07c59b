/*
 * Stand-in for the dynamic cache's DistributedMap, compiled for the build and the tests and left
 * out of the jar: only the members that DistributedCacheImpl calls.
 */
package com.ibm.websphere.cache;

public interface DistributedMap {

    boolean containsKey(Object key);

    Object get(Object key);

    Object put(Object key, Object value, int priority, int timeToLive, int sharingPolicy, Object[] dependencyIds);

    void invalidate(Object id);
}
