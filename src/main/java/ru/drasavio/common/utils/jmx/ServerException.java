/*
 * Checked exception that carries another exception as its cause; each Client method declares it.
 */
package ru.drasavio.common.utils.jmx;

public class ServerException extends Exception {

    private static final long serialVersionUID = 1L;

    public ServerException(Exception ex) {
        super(ex);
    }

}
