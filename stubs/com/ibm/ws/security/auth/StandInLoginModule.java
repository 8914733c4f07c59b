/*
 * Stand-in for the application server's security, compiled for the build and the tests and left
 * out of the jar: one JAAS login module for the entries of stubs/jaas.config. An option
 * alias.NAME="user:password" maps the authentication alias NAME to a PasswordCredential, as the
 * DefaultPrincipalMapping entry does; an option user.NAME="password" accepts NAME with that
 * password and adds its principal, as the WSLogin entry does.
 */
package com.ibm.ws.security.auth;

import com.sun.security.auth.UserPrincipal;

import java.io.IOException;
import java.security.Principal;
import java.util.Map;

import javax.resource.spi.security.PasswordCredential;
import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

public class StandInLoginModule implements LoginModule {

    private Subject subject;
    private CallbackHandler handler;
    private Map<String, ?> options;
    /** the PasswordCredential or the Principal that commit adds */
    private Object granted;

    @Override
    public void initialize(Subject subject, CallbackHandler handler, Map<String, ?> sharedState, Map<String, ?> options) {
        this.subject = subject;
        this.handler = handler;
        this.options = options;
    }

    @Override
    public boolean login() throws LoginException {
        NameCallback name = new NameCallback("name: ");
        PasswordCallback password = new PasswordCallback("password: ", false);
        try {
            handler.handle(new Callback[]{name, password});
        } catch (IOException | UnsupportedCallbackException e) {
            throw new LoginException(e.toString());
        }
        String mapped = (String) options.get("alias." + name.getName());
        String expected = (String) options.get("user." + name.getName());
        if (mapped != null) {
            int colon = mapped.indexOf(':');
            granted = new PasswordCredential(mapped.substring(0, colon), mapped.substring(colon + 1).toCharArray());
        } else if (expected != null && password.getPassword() != null && expected.equals(new String(password.getPassword()))) {
            granted = new UserPrincipal(name.getName());
        } else {
            throw new FailedLoginException("Login refused for " + name.getName());
        }
        return true;
    }

    @Override
    public boolean commit() {
        if (granted instanceof Principal) {
            subject.getPrincipals().add((Principal) granted);
        } else if (granted != null) {
            subject.getPrivateCredentials().add(granted);
        }
        return granted != null;
    }

    @Override
    public boolean abort() {
        granted = null;
        return true;
    }

    @Override
    public boolean logout() {
        subject.getPrincipals().remove(granted);
        subject.getPrivateCredentials().remove(granted);
        granted = null;
        return true;
    }
}
