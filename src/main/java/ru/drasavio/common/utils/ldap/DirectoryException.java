/*
 * Checked exception declared by every Directory operation, created from a message or wrapping
 * another exception.
 */
package ru.drasavio.common.utils.ldap;

public class DirectoryException extends Exception {
    private static final long serialVersionUID = 1L;
    
    public DirectoryException(String message) {
        super(message);
    }

    public DirectoryException(Exception exception) {
        super(exception);
    }
}
