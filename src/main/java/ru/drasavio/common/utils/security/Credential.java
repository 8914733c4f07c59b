package ru.drasavio.common.utils.security;

/**
 * User name and password of an authentication alias, as given by Subject.getAuthData.
 */
public class Credential {

    private final String userName;

    private final String password;

    public Credential(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
