/*
 * Tests DistributedCacheHelper putting, reading and invalidating entries of a DistributedMap that
 * it reaches by the JNDI name passed on each call. The test first binds an in-memory map under
 * that name, so all the calls share one instance.
 */
package ru.drasavio.common.utils.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.websphere.cache.MemoryDistributedMap;

import javax.naming.InitialContext;

import org.junit.Test;

public class DistributedCacheHelperTest {

    private static final String CACHE = "services/cache/test";

    @Test
    public void putsReadsAndInvalidates() throws Exception {
        new InitialContext().rebind(CACHE, new MemoryDistributedMap());
        // A time to live of 0 means entry a never expires, and entry b is registered with the
        // dependency id group.
        DistributedCacheHelper.put(CACHE, "a", "one", 1, 0, DistributedCache.SHARED_PUSH_PULL, null);
        DistributedCacheHelper.put(CACHE, "b", "two", 1, 60, DistributedCache.SHARED_PUSH_PULL, new Object[]{"group"});
        assertEquals("one", DistributedCacheHelper.get(CACHE, "a"));
        assertEquals("two", DistributedCacheHelper.get(CACHE, "b"));
        assertFalse(DistributedCacheHelper.containsKey(CACHE, "c"));

        // Invalidating a key removes only that entry. Invalidating a dependency id removes every
        // entry that lists it, so b goes when group is invalidated.
        DistributedCacheHelper.invalidate(CACHE, "a");
        assertNull(DistributedCacheHelper.get(CACHE, "a"));
        assertTrue(DistributedCacheHelper.containsKey(CACHE, "b"));
        DistributedCacheHelper.invalidate(CACHE, "group");
        assertFalse(DistributedCacheHelper.containsKey(CACHE, "b"));
    }

    @Test(expected = RuntimeException.class)
    public void unboundCacheFails() {
        // A name with nothing bound surfaces as an unchecked exception, not a null result.
        DistributedCacheHelper.get("services/cache/missing", "a");
    }
}
