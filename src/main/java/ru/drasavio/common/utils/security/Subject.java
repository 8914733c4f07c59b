/*
 * Declares access to the current security context: the caller's name, a Credential looked up by
 * alias, and running a PrivilegedAction through executeAsAdmin.
 */
package ru.drasavio.common.utils.security;

import java.security.PrivilegedAction;

import javax.security.auth.login.LoginException;

public interface Subject {
    public String getCallerPrincipal();
    public Credential getAuthData(String alias) throws SubjectException;
    public <T> T executeAsAdmin(PrivilegedAction<T> action) throws LoginException;
}
