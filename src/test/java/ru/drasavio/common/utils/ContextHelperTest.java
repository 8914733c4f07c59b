/*
 * Binds strings and an Integer into the test JNDI context, then checks that ContextHelper's typed
 * getters convert the text, fall back to defaults, and return null where they cannot.
 */
package ru.drasavio.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.naming.InitialContext;

import org.junit.Test;

public class ContextHelperTest {

    @Test
    public void typedVariablesWithDefaults() throws Exception {
        InitialContext context = new InitialContext();
        // 3000000000 exceeds Integer.MAX_VALUE (2147483647), so it reads as a Long, while the
        // integer getter returns null or the default 7.
        context.rebind("var/test/long", "3000000000");
        context.rebind("var/test/flag", "yes");
        context.rebind("var/test/object", Integer.valueOf(1));
        assertEquals(Long.valueOf(3000000000L), ContextHelper.getLongVariable("var/test/long"));
        assertEquals(3000000000L, ContextHelper.getLongVariable("var/test/long", 7L));
        assertNull(ContextHelper.getIntegerVariable("var/test/long"));
        assertEquals(7, ContextHelper.getIntegerVariable("var/test/long", 7));
        // "yes" reads as false, not true.
        assertFalse(ContextHelper.getBooleanVariable("var/test/flag"));
        assertTrue(ContextHelper.getBooleanVariable("var/test/missing", true));
        assertNull(ContextHelper.getLongVariable("var/test/missing"));
        assertEquals("3000000000", ContextHelper.getStringVariable("var/test/long", "x"));
        // A bound non-String object is not turned into text; the default "x" is returned instead.
        assertEquals("x", ContextHelper.getStringVariable("var/test/object", "x"));
    }
}
