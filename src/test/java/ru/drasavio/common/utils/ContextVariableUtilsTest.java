/*
 * Tests that ContextVariableUtils reads settings bound under var/was names in the JNDI initial
 * context and falls back to defaults when a name is unbound, empty or unparsable. Each test binds
 * its values with rebind, and the after-method unbinds all six names so that the next test starts
 * from an empty context whatever the run order.
 */
package ru.drasavio.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.junit.After;
import org.junit.Test;

public class ContextVariableUtilsTest {

    /**
     * rebind replaces an earlier binding instead of failing when the name is already bound.
     */
    private static void bind(String name, Object value) throws NamingException {
        new InitialContext().rebind(name, value);
    }

    @After
    public void unbind() throws NamingException {
        InitialContext context = new InitialContext();
        // This list must cover every name a test binds; a name left out would survive into the
        // next test and hide a default.
        for (String name : new String[]{"var/was/AdminLogin", "var/was/cacheTimeToLive", "var/was/droolsRulesEnable",
                "var/was/config/devModeEnable", "var/was/config/navigationCheckEnable", "var/was/config/logAgain"}) {
            // Unbinding a name that the test did not bind may throw; that case is ignored so the
            // loop still reaches the remaining names.
            try {
                context.unbind(name);
            } catch (NamingException e) {
                // not bound
            }
        }
    }

    @Test
    public void readsBoundValues() throws NamingException {
        bind("var/was/AdminLogin", "root");
        bind("var/was/cacheTimeToLive", "60");
        bind("var/was/droolsRulesEnable", "false");
        // "TRUE" reads as true and "no" reads as false, so the flags ignore case and an
        // unrecognized word gives false, not the flag's default.
        bind("var/was/config/devModeEnable", "TRUE");
        bind("var/was/config/navigationCheckEnable", "true");
        bind("var/was/config/logAgain", "no");
        assertEquals("root", ContextVariableUtils.getAdminLogin());
        assertEquals(60, ContextVariableUtils.getCacheTimeToLive());
        assertFalse(ContextVariableUtils.isDroolsRulesEnable());
        assertTrue(ContextVariableUtils.isDevModeEnable());
        assertTrue(ContextVariableUtils.isNavigationCheckEnable());
        assertFalse(ContextVariableUtils.getIsLogAgain());
    }

    @Test
    public void defaultsWhenMissingEmptyOrUnparsable() throws NamingException {
        // With nothing bound, each getter returns its default: "admin", 1800, true for the rules
        // flag and the log flag, and false for dev mode.
        assertEquals("admin", ContextVariableUtils.getAdminLogin());
        assertEquals(1800, ContextVariableUtils.getCacheTimeToLive());
        assertTrue(ContextVariableUtils.isDroolsRulesEnable());
        assertFalse(ContextVariableUtils.isDevModeEnable());
        assertTrue(ContextVariableUtils.getIsLogAgain());
        // An empty string and an unparsable number such as "12x" are treated like a missing name,
        // so the same defaults come back.
        bind("var/was/AdminLogin", "");
        bind("var/was/cacheTimeToLive", "12x");
        assertEquals("admin", ContextVariableUtils.getAdminLogin());
        assertEquals(1800, ContextVariableUtils.getCacheTimeToLive());
    }
}
