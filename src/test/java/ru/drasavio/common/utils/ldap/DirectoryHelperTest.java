/*
 * Tests DirectoryHelper against an in-memory LDAP server loaded from directory.ldif. It covers
 * login and password change, name and attribute lookups, tree navigation and group membership. The
 * server starts once for the class on a free loopback port, and its URL, bind DN and password are
 * bound in JNDI, where DirectoryHelper reads them. All tests share this server, so a password
 * changed in one test stays changed for the rest.
 */
package ru.drasavio.common.utils.ldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldif.LDIFReader;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import javax.naming.InitialContext;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class DirectoryHelperTest {

    /**
     * Expected DNs of entries in the LDIF file. Results are compared to them as strings, so case
     * and spacing must match exactly.
     */
    private static final String BASE = "dc=example,dc=com";
    private static final String STAFF = "ou=Staff," + BASE;
    private static final String GROUPS = "ou=Groups," + BASE;
    private static final String IVAN = "cn=Ivan Petrov," + STAFF;
    private static final String IRINA = "cn=Irina Ivanova," + STAFF;
    private static final String OLEG = "cn=Oleg Sidorov," + STAFF;
    private static final String DEVELOPERS = "cn=Developers," + GROUPS;
    private static final String ADMINS = "cn=Admins," + GROUPS;

    /**
     * Shared by all tests: started before the first and shut down after the last.
     */
    private static InMemoryDirectoryServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(BASE);
        // Schema checking is off, so the LDIF can use attributes such as sAMAccountName without a
        // schema that defines them.
        config.setSchema(null);
        config.addAdditionalBindCredentials("cn=admin", "adminSecret");
        // Port 0 lets the server pick a free port, which is read back with getListenPort.
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
        server = new InMemoryDirectoryServer(config);
        // true clears the directory before the import.
        server.importFromLDIF(true, new LDIFReader(DirectoryHelperTest.class.getResourceAsStream("/directory.ldif")));
        server.startListening();
        InitialContext context = new InitialContext();
        context.rebind("var/was/ldap/url", "ldap://127.0.0.1:" + server.getListenPort());
        context.rebind("var/was/ldap/bindDn", "cn=admin");
        context.rebind("var/was/ldap/bindPassword", "adminSecret");
    }

    @AfterClass
    public static void stopServer() {
        server.shutDown(true);
    }

    @Test
    public void logsInAndChangesPassword() throws DirectoryException {
        // An empty password is refused like a wrong one, and an unknown login gives false rather
        // than an exception.
        assertTrue(DirectoryHelper.tryLogin("ipetrov", "secret1", BASE));
        assertFalse(DirectoryHelper.tryLogin("ipetrov", "wrong", BASE));
        assertFalse(DirectoryHelper.tryLogin("ipetrov", "", BASE));
        assertFalse(DirectoryHelper.tryLogin("nobody", "secret1", BASE));
        // After the change only the new password logs in.
        DirectoryHelper.changePassword("osidorov", "newSecret", BASE);
        assertFalse(DirectoryHelper.tryLogin("osidorov", "secret3", BASE));
        assertTrue(DirectoryHelper.tryLogin("osidorov", "newSecret", BASE));
    }

    @Test(expected = DirectoryException.class)
    public void changePasswordOfUnknownUserFails() throws DirectoryException {
        // Unlike tryLogin, which returns false for an unknown login, changePassword throws for
        // one.
        DirectoryHelper.changePassword("nobody", "newSecret", BASE);
    }

    @Test
    public void findsNames() throws DirectoryException {
        // Unknown logins and DNs give null rather than exceptions.
        assertEquals(IVAN, DirectoryHelper.getDistinguishedName("ipetrov", BASE));
        assertNull(DirectoryHelper.getDistinguishedName("nobody", BASE));
        assertEquals(DEVELOPERS, DirectoryHelper.getGroupDistinguishedName("Developers", BASE));
        assertEquals("Ivan Petrov", DirectoryHelper.getDisplayName(IVAN));
        assertNull(DirectoryHelper.getDisplayName("cn=Nobody," + STAFF));
        // Logins without an entry are simply left out of the map.
        assertEquals(ImmutableMap.of("ipetrov", "Ivan Petrov", "iivanova", "Irina Ivanova"),
                DirectoryHelper.getDisplayNameByLogin(ImmutableSet.of("ipetrov", "iivanova", "nobody"), BASE));

        // * in the value acts as a wildcard, while parentheses in a plain value are matched
        // literally. The extra argument caps the number of results, here at one.
        assertEquals(ImmutableMap.of(IVAN, "Ivan Petrov", IRINA, "Irina Ivanova"), DirectoryHelper.findByDisplayName(BASE, "I*"));
        assertEquals(ImmutableMap.of(OLEG, "Oleg (Lead)"), DirectoryHelper.findByDisplayName(BASE, "Oleg (Lead)"));
        assertEquals(1, DirectoryHelper.findByDisplayName(BASE, "I*", 1).size());

        // getAttribute returns the password value as stored, but getStringAttribute gives null
        // both for it and for an absent attribute.
        assertEquals("ipetrov", DirectoryHelper.getAttribute(IVAN, "sAMAccountName"));
        assertEquals("secret1", DirectoryHelper.getAttribute(IVAN, "userPassword"));
        assertNull(DirectoryHelper.getStringAttribute(IVAN, "userPassword"));
        assertNull(DirectoryHelper.getStringAttribute(IVAN, "mail"));
    }

    @Test
    public void walksTree() throws DirectoryException {
        // Parents are derived from the DN itself. dc=com, which lies above the base, still appears
        // as the top ancestor and has no parent of its own.
        assertEquals(STAFF, DirectoryHelper.getParent(IVAN));
        assertNull(DirectoryHelper.getParent("dc=com"));
        assertEquals(Arrays.asList(STAFF, BASE, "dc=com"), DirectoryHelper.getAncestors(IVAN));
        // Children come back in no fixed order, hence the set comparison; a DN that does not exist
        // gives an empty list.
        assertEquals(ImmutableSet.of(IVAN, IRINA, OLEG), new HashSet<>(DirectoryHelper.getChildren(STAFF)));
        assertEquals(ImmutableSet.of(STAFF, GROUPS), new HashSet<>(DirectoryHelper.getOrgUnitList(BASE)));
        assertTrue(DirectoryHelper.getChildren("ou=Missing," + BASE).isEmpty());
    }

    @Test
    public void readsGroups() throws DirectoryException {
        // Only groups the user belongs to directly are listed.
        assertEquals(Collections.singletonList(DEVELOPERS), DirectoryHelper.getUserGroups(IVAN));
        // The group cn is compared without regard to case.
        assertTrue(DirectoryHelper.isUserInGroupCn(IVAN, "developers"));
        assertFalse(DirectoryHelper.isUserInGroupCn(IVAN, "Admins"));
        // Immediate membership maps direct members, both people and groups, to their display
        // names. getGroupMembership also follows nested groups, so it adds the members of Admins.
        assertEquals(ImmutableMap.of(IVAN, "Ivan Petrov", ADMINS, "Administrators"),
                DirectoryHelper.getGroupMembershipImmediate(BASE, DEVELOPERS));
        assertEquals(ImmutableMap.of(IVAN, "Ivan Petrov", ADMINS, "Administrators", IRINA, "Irina Ivanova"),
                DirectoryHelper.getGroupMembership(BASE, DEVELOPERS));
        // The search base limits the result. Under the staff unit, the nested group is dropped,
        // and so is a member reached only through that group.
        assertEquals(ImmutableMap.of(IVAN, "Ivan Petrov"), DirectoryHelper.getGroupMembership(STAFF, DEVELOPERS));
        assertTrue(DirectoryHelper.getUserGroups("cn=Nobody," + STAFF).isEmpty());
    }
}
