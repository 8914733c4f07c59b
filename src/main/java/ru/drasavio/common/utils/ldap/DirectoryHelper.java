/*
 * Static facade that resolves a Directory provider through ServiceLoader and forwards each call to
 * it unchanged. Results and DirectoryException pass straight through to the caller. Each
 * forwarding method looks up the provider again through getInstance.
 */
package ru.drasavio.common.utils.ldap;

import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.Set;

public class DirectoryHelper {

    /**
     * Created when the class initialises, using the thread context class loader of the
     * initialising thread, so providers visible only to other loaders are not found.
     */
    private static ServiceLoader<Directory> directoryLoader = ServiceLoader.load(Directory.class);
    
    /**
     * Synchronized because a ServiceLoader must not be iterated by several threads at once. The
     * lock covers only this lookup, not the delegated directory call. ServiceLoader caches the
     * providers it has created, so later calls get the first cached instance back rather than a
     * new one. If no provider is registered, next() throws NoSuchElementException, which is
     * unchecked and not wrapped in DirectoryException.
     */
    public static synchronized Directory getInstance() {
        return directoryLoader.iterator().next();
    }
    
    public static Boolean tryLogin(String userName, String password, String searchBase) throws DirectoryException{
        return getInstance().tryLogin(userName, password, searchBase);
    }
    
    public static void changePassword(String userName, String password, String searchBase) throws DirectoryException{
        getInstance().changePassword(userName, password, searchBase);
    }
    
    public static String getDistinguishedName(String userName, String searchBase) throws DirectoryException {
        return getInstance().getDistinguishedName(userName, searchBase);
    }

    public static Boolean isUserInGroupCn(String distinguishedName, String groupName) throws DirectoryException {
        return getInstance().isUserInGroupCn(distinguishedName, groupName);
    }

    public static List<String> getOrgUnitList(String searchBase) throws DirectoryException {
        return getInstance().getOrgUnitList(searchBase);
    }

    public static Map<String, String> findByDisplayName(String searchBase, String displayNameMask) throws DirectoryException {
        return getInstance().findByDisplayName(searchBase, displayNameMask);
    }

    /**
     * The countLimit is passed through as is, so any range check is left to the provider.
     */
    public static Map<String, String> findByDisplayName(String searchBase, String displayNameMask, int countLimit) throws DirectoryException {
        return getInstance().findByDisplayName(searchBase, displayNameMask, countLimit);
    }

    public static String getDisplayName(String distinguishedName) throws DirectoryException {
        return getInstance().getDisplayName(distinguishedName);
    }

    public static String getParent(String distinguishedName) throws DirectoryException {
        return getInstance().getParent(distinguishedName);
    }

    public static String getAttribute(String distinguishedName, String attributeName) throws DirectoryException {
        return getInstance().getAttribute(distinguishedName, attributeName);
    }

    public static String getStringAttribute(String distinguishedName, String attributeName) throws DirectoryException {
        return getInstance().getStringAttribute(distinguishedName, attributeName);
    }

    public static List<String> getAncestors(String distinguishedName) throws DirectoryException {
        return getInstance().getAncestors(distinguishedName);
    }

    public static Map<String, String> getGroupMembership(String searchBase, String groupDistinguishedName) throws DirectoryException {
        return getInstance().getGroupMembership(searchBase, groupDistinguishedName);
    }

    public static Map<String, String> getGroupMembershipImmediate(String searchBase, String groupDistinguishedName) throws DirectoryException {
        return getInstance().getGroupMembershipImmediate(searchBase, groupDistinguishedName);
    }

    public static List<String> getUserGroups(String userDistinguishName) throws DirectoryException {
        return getInstance().getUserGroups(userDistinguishName);
    }

    public static List<String> getChildren(String distinguishedName) throws DirectoryException {
        return getInstance().getChildren(distinguishedName);
    }

    /**
     * The logins arrive as a Set, so duplicate logins are already collapsed before the provider
     * sees them.
     */
    public static Map<String, String> getDisplayNameByLogin(Set<String> loginList, String searchBase) throws DirectoryException {
        return getInstance().getDisplayNameByLogin(loginList, searchBase);
    }

    public static String getGroupDistinguishedName(String groupName, String searchBase) throws DirectoryException{
        return getInstance().getGroupDistinguishedName(groupName, searchBase);
    }

}
