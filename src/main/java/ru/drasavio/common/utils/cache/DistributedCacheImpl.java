/*
 * Passes each cache call straight to a DistributedMap looked up in JNDI under the cache name,
 * keeping no state between calls. Every method repeats the lookup, so a map bound after startup is
 * found on the next call. A name that cannot be resolved fails that call with an unchecked
 * exception rather than a checked one.
 */
package ru.drasavio.common.utils.cache;

import com.ibm.websphere.cache.DistributedMap;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * DistributedCache over the server's dynamic cache: each cache is a DistributedMap found in JNDI
 * under the name given as the cache argument.
 */
public class DistributedCacheImpl implements DistributedCache {

    private static final String CLASS_NAME = DistributedCacheImpl.class.getName();
    private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);

    private static DistributedMap getMap(String cache) {
        try {
            // A fresh InitialContext is made per call; if the name is bound to something other
            // than a DistributedMap, the cast throws ClassCastException.
            return (DistributedMap) new InitialContext().lookup(cache);
        } catch (NamingException e) {
            LOGGER.logp(Level.SEVERE, CLASS_NAME, "getMap", "Cannot find cache " + cache, e);
            // Wrapping keeps NamingException out of the interface, and the cause stays attached
            // for callers.
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean containsKey(String cache, String key) {
        return getMap(cache).containsKey(key);
    }

    @Override
    public Object get(String cache, String key) {
        return getMap(cache).get(key);
    }

    @Override
    public void put(String cache, Object key, Object value, int priority, int timeToLive, int sharingPolicy, Object[] dependencyIds) {
        getMap(cache).put(key, value, priority, timeToLive, sharingPolicy, dependencyIds);
    }

    @Override
    public void invalidate(String cache, Object key) {
        getMap(cache).invalidate(key);
    }

}
