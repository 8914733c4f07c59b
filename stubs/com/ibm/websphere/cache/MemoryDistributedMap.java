/*
 * Stand-in for a dynamic cache instance, compiled for the build and the tests and left out of the
 * jar. Keeps entries in memory: an entry expires after timeToLive seconds (never at 0 or below),
 * and invalidate removes the key and every entry that lists it among its dependency ids.
 * Priority and sharing policy have no effect in one JVM.
 */
package com.ibm.websphere.cache;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MemoryDistributedMap implements DistributedMap {

    private static final class Entry {
        private final Object value;
        private final long expires;
        private final Object[] dependencyIds;

        private Entry(Object value, long expires, Object[] dependencyIds) {
            this.value = value;
            this.expires = expires;
            this.dependencyIds = dependencyIds == null ? new Object[0] : dependencyIds;
        }
    }

    private final Map<Object, Entry> entries = new ConcurrentHashMap<>();

    @Override
    public boolean containsKey(Object key) {
        return live(key) != null;
    }

    @Override
    public Object get(Object key) {
        Entry entry = live(key);
        return entry == null ? null : entry.value;
    }

    @Override
    public Object put(Object key, Object value, int priority, int timeToLive, int sharingPolicy, Object[] dependencyIds) {
        long expires = timeToLive > 0 ? System.currentTimeMillis() + timeToLive * 1000L : Long.MAX_VALUE;
        Entry old = entries.put(key, new Entry(value, expires, dependencyIds));
        return old == null ? null : old.value;
    }

    @Override
    public void invalidate(Object id) {
        entries.remove(id);
        entries.values().removeIf(entry -> Arrays.asList(entry.dependencyIds).contains(id));
    }

    private Entry live(Object key) {
        Entry entry = entries.get(key);
        if (entry != null && entry.expires <= System.currentTimeMillis()) {
            entries.remove(key, entry);
            return null;
        }
        return entry;
    }
}
