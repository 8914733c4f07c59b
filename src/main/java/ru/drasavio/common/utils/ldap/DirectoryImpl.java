/*
 * Answers directory questions against an LDAP server: login checks, user and group lookups, group
 * membership, organizational-unit and child listings, attribute reads and password changes. Each
 * lookup goes through execute, which binds a context as the configured service account, runs one
 * Operation on it and closes it afterwards, so no connection outlives a call. search, findFirst,
 * read and readAll are the primitives those operations combine. Filters carry {n} placeholders
 * filled from separate arguments, which the JNDI provider escapes. tryLogin is the one method that
 * binds as the user, to test the password.
 */
package ru.drasavio.common.utils.ldap;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.SizeLimitExceededException;
import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

import ru.drasavio.common.utils.ContextHelper;
import ru.drasavio.common.utils.StringUtils;

/**
 * Directory over LDAP through the JDK's JNDI provider, in Active Directory's terms: a login is
 * sAMAccountName, a group lists its members in member and a user its groups in memberOf. The
 * server and the account to search with are JNDI variables. A lookup that finds nothing gives
 * null or an empty result; every other naming failure surfaces as DirectoryException.
 */
public class DirectoryImpl implements Directory {

    private static final String CLASS_NAME = DirectoryImpl.class.getName();
    private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);

    private static final String JNDI_NAME_LDAP_URL = "var/was/ldap/url";
    private static final String JNDI_NAME_LDAP_BIND_DN = "var/was/ldap/bindDn";
    private static final String JNDI_NAME_LDAP_BIND_PASSWORD = "var/was/ldap/bindPassword";

    private static final String LOGIN = "sAMAccountName";
    private static final String DISPLAY_NAME = "displayName";
    private static final String MEMBER = "member";
    private static final String MEMBER_OF = "memberOf";
    private static final String PASSWORD = "userPassword";
    /**
     * {0} is filled from the search arguments, which the provider escapes, so a login containing
     * '*' or ')' is matched literally rather than widening the filter.
     */
    private static final String USER_FILTER = "(&(objectClass=user)(" + LOGIN + "={0}))";
    private static final String GROUP_FILTER = "(&(objectClass=group)(cn={0}))";
    /**
     * This filter has no placeholders, so it is searched with an empty argument array.
     */
    private static final String ORG_UNIT_FILTER = "(objectClass=organizationalUnit)";

    /**
     * Work done with an open context.
     */
    private interface Operation<T> {
        /**
         * Operations may throw NamingException freely; execute decides which failures become
         * notFound and which become DirectoryException.
         */
        T run(DirContext context) throws NamingException;
    }

    private static DirContext open(String principal, String password) throws NamingException {
        Hashtable<String, Object> environment = new Hashtable<>();
        // The JDK's LDAP provider is named explicitly so that the environment's default
        // InitialContext factory is not used for these connections.
        environment.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        environment.put(Context.PROVIDER_URL, ContextHelper.getStringVariable(JNDI_NAME_LDAP_URL, ""));
        environment.put(Context.SECURITY_AUTHENTICATION, "simple");
        environment.put(Context.SECURITY_PRINCIPAL, principal);
        environment.put(Context.SECURITY_CREDENTIALS, password);
        return new InitialDirContext(environment);
    }

    /**
     * Runs the operation with a context bound as the configured account. A name that is not found
     * gives notFound.
     */
    private static <T> T execute(String methodName, T notFound, Operation<T> operation) throws DirectoryException {
        DirContext context = null;
        try {
            // The service account's DN and password are read from JNDI on every call, so a changed
            // account takes effect on the next lookup.
            context = open(ContextHelper.getStringVariable(JNDI_NAME_LDAP_BIND_DN, ""),
                    ContextHelper.getStringVariable(JNDI_NAME_LDAP_BIND_PASSWORD, ""));
            return operation.run(context);
        } catch (NameNotFoundException e) {
            LOGGER.logp(Level.FINEST, CLASS_NAME, methodName, "not found", e);
            return notFound;
        } catch (NamingException e) {
            LOGGER.logp(Level.WARNING, CLASS_NAME, methodName, "LDAP call failed", e);
            throw new DirectoryException(e);
        } finally {
            // This runs after the return and after either catch, so the context is closed even
            // when the operation fails. close accepts the null left behind when open itself threw.
            close(context);
        }
    }

    private static void close(DirContext context) {
        if (context != null) {
            try {
                // A failure to close is only logged, so it cannot replace the operation's result
                // or exception.
                context.close();
            } catch (NamingException e) {
                LOGGER.logp(Level.FINEST, CLASS_NAME, "close", "exception", e);
            }
        }
    }

    /**
     * Distinguished names of the entries found with their display names, at most countLimit of
     * them (0: no limit).
     */
    private static Map<String, String> search(DirContext context, String base, int scope, String filter, Object[] arguments,
                                              long countLimit) throws NamingException {
        // Only displayName is requested. The time limit 0 means no time limit, and neither
        // returning objects nor dereferencing links is enabled.
        SearchControls controls = new SearchControls(scope, countLimit, 0, new String[]{DISPLAY_NAME}, false, false);
        NamingEnumeration<SearchResult> results = context.search(base, filter, arguments, controls);
        // LinkedHashMap keeps the order in which the server returned the results, which lets
        // findFirst take the first entry.
        Map<String, String> found = new LinkedHashMap<>();
        try {
            while (results.hasMore()) {
                SearchResult result = results.next();
                Attribute displayName = result.getAttributes().get(DISPLAY_NAME);
                // getNameInNamespace gives the full DN rather than a name relative to base. An
                // entry without displayName maps to null, and a multi-valued displayName
                // contributes one of its values.
                found.put(result.getNameInNamespace(), displayName == null ? null : (String) displayName.get());
            }
        } catch (SizeLimitExceededException e) {
            LOGGER.logp(Level.FINEST, CLASS_NAME, "search", "count limit reached", e);
        }
        return found;
    }

    /**
     * The first entry found, DN to display name, or null.
     */
    private static Map.Entry<String, String> findFirst(DirContext context, String base, String filter, String value) throws NamingException {
        // Count limit 1 stops the search at the first match. When several entries match, which one
        // comes first is up to the server.
        Map<String, String> found = search(context, base, SearchControls.SUBTREE_SCOPE, filter, new Object[]{value}, 1);
        return found.isEmpty() ? null : found.entrySet().iterator().next();
    }

    private static String findFirstName(DirContext context, String base, String filter, String value) throws NamingException {
        Map.Entry<String, String> first = findFirst(context, base, filter, value);
        return first == null ? null : first.getKey();
    }

    /**
     * First value of the attribute, or null when the entry has none.
     */
    private static Object read(DirContext context, String distinguishedName, String attributeName) throws NamingException {
        // An entry that exists but lacks the attribute gives null. A missing entry throws
        // NameNotFoundException, which execute turns into its notFound value.
        Attribute attribute = context.getAttributes(distinguishedName, new String[]{attributeName}).get(attributeName);
        return attribute == null ? null : attribute.get();
    }

    private static List<String> readAll(DirContext context, String distinguishedName, String attributeName) throws NamingException {
        Attribute attribute = context.getAttributes(distinguishedName, new String[]{attributeName}).get(attributeName);
        List<String> values = new ArrayList<>();
        // Checking attribute for null in the loop condition makes a missing attribute yield an
        // empty list. Values are taken by index, in the order the attribute holds them.
        for (int i = 0; attribute != null && i < attribute.size(); i++) {
            values.add(attribute.get(i).toString());
        }
        return values;
    }

    @Override
    public Boolean tryLogin(String userName, String password, String searchBase) throws DirectoryException {
        // An empty password would make the bind anonymous, which always succeeds.
        if (StringUtils.isEmpty(password)) {
            return false;
        }
        // A simple bind needs the user's full DN, not the login, so the user is found first with
        // the service account. A login that is not under searchBase is refused like a wrong
        // password.
        String distinguishedName = getDistinguishedName(userName, searchBase);
        if (distinguishedName == null) {
            return false;
        }
        try {
            // The bind succeeding is the whole check: the user's context is closed at once and
            // nothing is read through it.
            close(open(distinguishedName, password));
            return true;
        } catch (AuthenticationException e) {
            LOGGER.logp(Level.FINE, CLASS_NAME, "tryLogin", "login refused for " + userName);
            return false;
        } catch (NamingException e) {
            LOGGER.logp(Level.WARNING, CLASS_NAME, "tryLogin", "LDAP call failed", e);
            throw new DirectoryException(e);
        }
    }

    @Override
    public void changePassword(final String userName, final String password, final String searchBase) throws DirectoryException {
        // The lambda returns whether the user was found, and execute's notFound value is also
        // false. A missing search base and a missing user therefore both end in the exception
        // below.
        boolean changed = execute("changePassword", false, context -> {
            String distinguishedName = findFirstName(context, searchBase, USER_FILTER, userName);
            if (distinguishedName != null) {
                // REPLACE_ATTRIBUTE overwrites every existing userPassword value with the single
                // new one, sent exactly as given.
                context.modifyAttributes(distinguishedName, DirContext.REPLACE_ATTRIBUTE, new BasicAttributes(PASSWORD, password));
            }
            return distinguishedName != null;
        });
        if (!changed) {
            throw new DirectoryException("User not found: " + userName);
        }
    }

    @Override
    public String getDistinguishedName(final String userName, final String searchBase) throws DirectoryException {
        // Returns null both when no user matches and when searchBase does not exist.
        return execute("getDistinguishedName", null, context -> findFirstName(context, searchBase, USER_FILTER, userName));
    }

    @Override
    public String getGroupDistinguishedName(final String groupName, final String searchBase) throws DirectoryException {
        // Same lookup as for users, but against group entries by cn, with the same null cases.
        return execute("getGroupDistinguishedName", null, context -> findFirstName(context, searchBase, GROUP_FILTER, groupName));
    }

    @Override
    public Boolean isUserInGroupCn(String distinguishedName, String groupName) throws DirectoryException {
        // Only the groups listed in the user's memberOf values are checked. A user DN that does
        // not exist gives an empty list and so false.
        for (String group : getUserGroups(distinguishedName)) {
            LdapName name = parse(group);
            // The highest index of an LdapName is its leftmost, most specific RDN. Example:
            // CN=Admins,OU=Groups,DC=corp has size 3, and getRdn(2) is CN=Admins, so groupName
            // "admins" matches.
            Rdn rdn = name.getRdn(name.size() - 1);
            // Both the attribute type and the value are compared ignoring case. A group whose
            // leftmost RDN is not cn never matches.
            if ("cn".equalsIgnoreCase(rdn.getType()) && groupName.equalsIgnoreCase(rdn.getValue().toString())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public List<String> getOrgUnitList(final String searchBase) throws DirectoryException {
        // Count limit 0 asks for every organizational unit under searchBase, returned as DNs in
        // server order.
        return execute("getOrgUnitList", Collections.<String>emptyList(),
                context -> new ArrayList<>(search(context, searchBase, SearchControls.SUBTREE_SCOPE, ORG_UNIT_FILTER, new Object[0], 0).keySet()));
    }

    @Override
    public Map<String, String> findByDisplayName(String searchBase, String displayNameMask) throws DirectoryException {
        // Count limit 0 means no limit.
        return findByDisplayName(searchBase, displayNameMask, 0);
    }

    /**
     * '*' in the mask is the LDAP wildcard; every other character is matched as it is.
     */
    @Override
    public Map<String, String> findByDisplayName(final String searchBase, String displayNameMask, final int countLimit) throws DirectoryException {
        // Limit -1 keeps trailing empty strings, so each '*' yields one more part. Example:
        // "Iv*ov" gives ["Iv","ov"] and the filter (&(objectClass=user)(displayName={0}*{1})),
        // while "*" alone gives ["",""] and {0}*{1}.
        final String[] parts = displayNameMask.split("\\*", -1);
        StringBuilder filter = new StringBuilder("(&(objectClass=user)(" + DISPLAY_NAME + "=");
        for (int i = 0; i < parts.length; i++) {
            filter.append(i == 0 ? "" : "*").append('{').append(i).append('}');
        }
        final String filterText = filter.append("))").toString();
        // The parts are passed as escaped arguments, so only the '*' placed between placeholders
        // acts as a wildcard.
        return execute("findByDisplayName", Collections.<String, String>emptyMap(),
                context -> search(context, searchBase, SearchControls.SUBTREE_SCOPE, filterText, parts, countLimit));
    }

    @Override
    public String getDisplayName(String distinguishedName) throws DirectoryException {
        return getStringAttribute(distinguishedName, DISPLAY_NAME);
    }

    @Override
    public String getParent(String distinguishedName) throws DirectoryException {
        LdapName name = parse(distinguishedName);
        // getPrefix(size - 1) drops the leftmost RDN, computed from the text alone without a
        // server call. Example: CN=Ann,OU=Staff,DC=corp gives OU=Staff,DC=corp, while a single-RDN
        // name such as DC=corp gives null.
        return name.size() < 2 ? null : name.getPrefix(name.size() - 1).toString();
    }

    /**
     * The value as text: a binary value is read as UTF-8.
     */
    @Override
    public String getAttribute(final String distinguishedName, final String attributeName) throws DirectoryException {
        // A binary attribute arrives as byte[] and is decoded here; any other non-String type
        // throws ClassCastException at the cast.
        Object value = execute("getAttribute", null, context -> read(context, distinguishedName, attributeName));
        return value instanceof byte[] ? new String((byte[]) value, StandardCharsets.UTF_8) : (String) value;
    }

    /**
     * The value when it is a string; null for a binary one.
     */
    @Override
    public String getStringAttribute(final String distinguishedName, final String attributeName) throws DirectoryException {
        Object value = execute("getStringAttribute", null, context -> read(context, distinguishedName, attributeName));
        // Unlike getAttribute, a non-String value yields null instead of being decoded.
        return value instanceof String ? (String) value : null;
    }

    @Override
    public List<String> getAncestors(String distinguishedName) throws DirectoryException {
        List<String> result = new ArrayList<>();
        // Each step strips one RDN until getParent returns null. Example: CN=Ann,OU=Staff,DC=corp
        // gives [OU=Staff,DC=corp, DC=corp], nearest first.
        for (String parent = getParent(distinguishedName); parent != null; parent = getParent(parent)) {
            result.add(parent);
        }
        return result;
    }

    @Override
    public Map<String, String> getGroupMembership(String searchBase, String groupDistinguishedName) throws DirectoryException {
        return getMembers(searchBase, groupDistinguishedName, true);
    }

    @Override
    public Map<String, String> getGroupMembershipImmediate(String searchBase, String groupDistinguishedName) throws DirectoryException {
        return getMembers(searchBase, groupDistinguishedName, false);
    }

    private Map<String, String> getMembers(final String searchBase, final String groupDistinguishedName, final boolean nested) throws DirectoryException {
        // searchBase is parsed before execute, so a malformed base fails as DirectoryException
        // without opening a connection.
        final LdapName base = parse(searchBase);
        return execute("getMembers", Collections.<String, String>emptyMap(), context -> {
            // A single LinkedHashMap is shared by the whole recursion. It keeps the order in which
            // members were found and doubles as the set of DNs already visited.
            Map<String, String> result = new LinkedHashMap<>();
            addMembers(context, base, groupDistinguishedName, nested, result);
            return result;
        });
    }

    /**
     * Adds the group's members under base, each once, and with nested those of its member groups.
     */
    private static void addMembers(DirContext context, LdapName base, String group, boolean nested,
                                   Map<String, String> result) throws NamingException {
        for (String member : readAll(context, group, MEMBER)) {
            // The containsKey check visits each DN once, which also stops a cycle of groups from
            // recursing forever. startsWith compares RDNs from the right, so it keeps only members
            // under base. Example: base OU=Staff,DC=corp accepts CN=Ann,OU=Staff,DC=corp but skips
            // CN=Bob,OU=Other,DC=corp, and groups outside base are not followed.
            if (!result.containsKey(member) && new LdapName(member).startsWith(base)) {
                // Each accepted member costs one more read for its display name, and it is
                // recorded before any recursion into it.
                result.put(member, (String) read(context, member, DISPLAY_NAME));
                if (nested) {
                    // Recursion covers every accepted member, not only groups; a user has no
                    // member values, so its call adds nothing.
                    addMembers(context, base, member, true, result);
                }
            }
        }
    }

    @Override
    public List<String> getUserGroups(final String userDistinguishName) throws DirectoryException {
        // A user without memberOf values, or a DN that does not exist, gives an empty list.
        return execute("getUserGroups", Collections.<String>emptyList(), context -> readAll(context, userDistinguishName, MEMBER_OF));
    }

    @Override
    public List<String> getChildren(final String distinguishedName) throws DirectoryException {
        // ONELEVEL_SCOPE returns only the direct children, not the entry itself or deeper
        // descendants, and (objectClass=*) matches any entry.
        return execute("getChildren", Collections.<String>emptyList(),
                context -> new ArrayList<>(search(context, distinguishedName, SearchControls.ONELEVEL_SCOPE, "(objectClass=*)", new Object[0], 0).keySet()));
    }

    @Override
    public Map<String, String> getDisplayNameByLogin(final Set<String> loginList, final String searchBase) throws DirectoryException {
        return execute("getDisplayNameByLogin", Collections.<String, String>emptyMap(), context -> {
            // One search is made per login, all on the same connection. Logins with no matching
            // user are left out, while a user found without displayName maps to null. If
            // searchBase does not exist, the first search throws and the whole call returns the
            // empty map.
            Map<String, String> result = new HashMap<>();
            for (String login : loginList) {
                Map.Entry<String, String> user = findFirst(context, searchBase, USER_FILTER, login);
                if (user != null) {
                    result.put(login, user.getValue());
                }
            }
            return result;
        });
    }

    /**
     * The checked naming failure becomes DirectoryException, so callers deal with a single failure
     * type; nothing is logged here.
     */
    private static LdapName parse(String distinguishedName) throws DirectoryException {
        try {
            return new LdapName(distinguishedName);
        } catch (NamingException e) {
            throw new DirectoryException(e);
        }
    }

}
