/*
 * Tests SubjectHelper mapping an authentication alias to a user name and password, and running an
 * action as the administrator whose alias is bound under var/was/AdminLogin. The JAAS
 * configuration file is set in a system property before the class runs. After each test the alias
 * binding is reset to empty, so the default administrator alias applies again.
 */
package ru.drasavio.common.utils.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.security.auth.login.LoginException;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class SubjectHelperTest {

    @BeforeClass
    public static void configureLogin() {
        System.setProperty("java.security.auth.login.config", "stubs/jaas.config");
    }

    @After
    public void unbindAdminLogin() throws NamingException {
        // Rebinding an empty string keeps the name bound but still makes the default apply,
        // because an empty value counts as missing.
        new InitialContext().rebind("var/was/AdminLogin", "");
    }

    @Test
    public void mapsAliasToCredential() throws SubjectException {
        Credential credential = SubjectHelper.getAuthData("admin");
        assertEquals("wasadmin", credential.getUserName());
        assertEquals("adminSecret", credential.getPassword());
    }

    @Test(expected = SubjectException.class)
    public void unknownAliasFails() throws SubjectException {
        SubjectHelper.getAuthData("unknown");
    }

    @Test
    public void executesAsAdministrator() throws LoginException {
        // Outside executeAsAdmin there is no caller principal. Inside it, the principal is the
        // administrator's user name, and it is gone again once the call returns.
        assertNull(SubjectHelper.getCallerPrincipal());
        assertEquals("wasadmin", SubjectHelper.executeAsAdmin(SubjectHelper::getCallerPrincipal));
        assertNull(SubjectHelper.getCallerPrincipal());
    }

    @Test
    public void refusedAdministratorFails() throws NamingException {
        // An alias whose password is refused fails with a LoginException that has no cause. An
        // unknown alias, below, fails with a SubjectException as the cause, so the two cases can
        // be told apart.
        new InitialContext().rebind("var/was/AdminLogin", "staleAdmin");
        try {
            SubjectHelper.executeAsAdmin(SubjectHelper::getCallerPrincipal);
            fail("the password is refused");
        } catch (LoginException expected) {
            assertNull(expected.getCause());
        }
        new InitialContext().rebind("var/was/AdminLogin", "unknown");
        try {
            SubjectHelper.executeAsAdmin(SubjectHelper::getCallerPrincipal);
            fail("the alias is unknown");
        } catch (LoginException expected) {
            assertTrue(expected.getCause() instanceof SubjectException);
        }
    }
}
