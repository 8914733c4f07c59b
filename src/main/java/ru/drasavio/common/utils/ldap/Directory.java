/*
 * Declares the operations the rest of the program uses against a directory service. The operations
 * cover logging in, changing passwords, resolving users and groups to distinguished names, reading
 * attributes and walking the tree through parents, ancestors and children. Every operation reports
 * failure through the checked DirectoryException. DirectoryHelper obtains an implementation at
 * runtime through ServiceLoader, so an implementing class must be registered as a provider of this
 * interface.
 */
package ru.drasavio.common.utils.ldap;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface Directory {
    Boolean tryLogin(String userName, String password, String searchBase) throws DirectoryException;
    void changePassword(String userName, String password, String searchBase) throws DirectoryException;
    String getDistinguishedName(String userName, String searchBase) throws DirectoryException;
    Boolean isUserInGroupCn(String distinguishedName, String groupName) throws DirectoryException;
    List<String> getOrgUnitList(String searchBase) throws DirectoryException;
    /**
     * Maps results by string key to string value; the shown contract does not fix what key and
     * value hold.
     */
    Map<String, String> findByDisplayName(String searchBase, String displayNameMask) throws DirectoryException;
    /**
     * Same search as the two-argument overload, with an added countLimit bounding the results.
     */
    Map<String, String> findByDisplayName(String searchBase, String displayNameMask, int countLimit) throws DirectoryException;
    String getDisplayName(String distinguishedName) throws DirectoryException;
    String getParent(String distinguishedName) throws DirectoryException;
    String getAttribute(String distinguishedName, String attributeName) throws DirectoryException;
    String getStringAttribute(String distinguishedName, String attributeName) throws DirectoryException;
    List<String> getAncestors(String distinguishedName) throws DirectoryException;
    Map<String, String> getGroupMembership(String searchBase, String groupDistinguishedName) throws DirectoryException;
    Map<String, String> getGroupMembershipImmediate(String searchBase, String groupDistinguishedName) throws DirectoryException;
    List<String> getUserGroups(String userDistinguishName) throws DirectoryException;
    List<String> getChildren(String distinguishedName) throws DirectoryException;
    Map<String, String> getDisplayNameByLogin(Set<String> loginList, String searchBase) throws DirectoryException;
    String getGroupDistinguishedName(String groupName, String searchBase) throws DirectoryException;
}
