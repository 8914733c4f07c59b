/*
 * Checked exception that wraps the underlying failure from Subject.getAuthData.
 */
package ru.drasavio.common.utils.security;

public class SubjectException extends Exception {
    private static final long serialVersionUID = 1L;

    public SubjectException(Exception exception) {
        super(exception);
    }
}
