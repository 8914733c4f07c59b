/*
 * Static facade that loads a Subject provider through ServiceLoader and forwards each call to it.
 * The lookup is synchronized because ServiceLoader iteration is not thread-safe, and the first
 * cached provider is reused. If no provider is registered, NoSuchElementException is thrown.
 */
package ru.drasavio.common.utils.security;

import java.security.PrivilegedAction;
import java.util.ServiceLoader;

import javax.security.auth.login.LoginException;

public class SubjectHelper {

    private static ServiceLoader<Subject> subjectLoader = ServiceLoader.load(Subject.class);
    
    public static synchronized Subject getInstance() {
        return subjectLoader.iterator().next();
    }
    
    public static String getCallerPrincipal() {
        return getInstance().getCallerPrincipal();
    }
    
    public static Credential getAuthData(String alias) throws SubjectException{
        return getInstance().getAuthData(alias);
    }
    
    /**
     * LoginException from the provider reaches the caller unchanged.
     */
    public static <T> T executeAsAdmin(PrivilegedAction<T> action) throws LoginException {
        return getInstance().executeAsAdmin(action);
    }

}
