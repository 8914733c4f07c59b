/*
 * Uses JAAS logins to read the caller's identity, fetch the user name and password stored under an
 * authentication alias, and run code as the administrator. getAuthData logs in through the
 * principal-mapping entry with only the alias as the name, then takes the PasswordCredential that
 * the login leaves in the subject. executeAsAdmin chains this with a second login through WSLogin,
 * using the admin alias from a context variable, and runs the action under the resulting subject.
 * Each call creates its own LoginContext, so no login state is kept between calls.
 */
package ru.drasavio.common.utils.security;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.resource.spi.security.PasswordCredential;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import ru.drasavio.common.utils.ContextVariableUtils;

/**
 * Subject over JAAS: authentication aliases are mapped by the login configuration's
 * DefaultPrincipalMapping entry, and the administrator logs in through its WSLogin entry.
 */
public class SubjectImpl implements Subject {

    private static final String CLASS_NAME = SubjectImpl.class.getName();
    private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);

    private static final String PRINCIPAL_MAPPING_LOGIN = "DefaultPrincipalMapping";
    private static final String LOGIN = "WSLogin";

    /**
     * Answers the name callback with name and the password callback with password.
     */
    private static CallbackHandler handler(final String name, final String password) {
        // The same handler serves both logins. A login module that asks for any other kind of
        // callback gets UnsupportedCallbackException.
        return new CallbackHandler() {
            @Override
            public void handle(Callback[] callbacks) throws UnsupportedCallbackException {
                for (Callback callback : callbacks) {
                    if (callback instanceof NameCallback) {
                        ((NameCallback) callback).setName(name);
                    } else if (callback instanceof PasswordCallback) {
                        ((PasswordCallback) callback).setPassword(password == null ? null : password.toCharArray());
                    } else {
                        throw new UnsupportedCallbackException(callback);
                    }
                }
            }
        };
    }

    @Override
    public String getCallerPrincipal() {
        javax.security.auth.Subject subject = javax.security.auth.Subject.getSubject(AccessController.getContext());
        // Returns null when the current access-control context carries no subject, as with code
        // not running under a JAAS login, or when the subject has no principals.
        if (subject == null || subject.getPrincipals().isEmpty()) {
            return null;
        }
        // With several principals, the name returned is whichever the set's iterator yields first.
        return subject.getPrincipals().iterator().next().getName();
    }

    @Override
    public Credential getAuthData(String alias) throws SubjectException {
        try {
            // The alias goes in as the name and the password is null, so the mapping login
            // receives only the alias to resolve.
            LoginContext login = new LoginContext(PRINCIPAL_MAPPING_LOGIN, handler(alias, null));
            login.login();
            PasswordCredential credential = login.getSubject().getPrivateCredentials(PasswordCredential.class).iterator().next();
            return new Credential(credential.getUserName(), new String(credential.getPassword()));
        } catch (LoginException e) {
            LOGGER.logp(Level.WARNING, CLASS_NAME, "getAuthData", "No authentication data for alias " + alias, e);
            throw new SubjectException(e);
        }
    }

    @Override
    public <T> T executeAsAdmin(PrivilegedAction<T> action) throws LoginException {
        Credential admin;
        try {
            admin = getAuthData(ContextVariableUtils.getAdminLogin());
        } catch (SubjectException e) {
            // This rewrap lets the method declare only LoginException. initCause keeps the
            // SubjectException chain, because this LoginException constructor takes only a
            // message.
            LoginException loginException = new LoginException(e.getMessage());
            loginException.initCause(e);
            throw loginException;
        }
        LoginContext login = new LoginContext(LOGIN, handler(admin.getUserName(), admin.getPassword()));
        login.login();
        // doAs runs the action synchronously on this thread, with the admin subject on the
        // access-control context, and returns the action's result.
        return javax.security.auth.Subject.doAs(login.getSubject(), action);
    }

}
