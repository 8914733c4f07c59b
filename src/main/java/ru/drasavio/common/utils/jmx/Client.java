/*
 * Contract for a JMX client that activates and deactivates MBeans, queries object names, invokes
 * operations and reads attributes; every method reports failure as ServerException.
 */
package ru.drasavio.common.utils.jmx;

import java.util.Set;

import javax.management.ObjectName;
import javax.management.QueryExp;

public interface Client {

    ObjectName activateMBean(String type, Object collaboratorImpl, String configId, String descriptor) throws ServerException;

    void deactivateMBean(ObjectName mbean) throws ServerException;

    Set<ObjectName> queryNames(ObjectName name, QueryExp expression) throws ServerException;

    Object invoke(ObjectName name, String operationName, Object[] params, String[] signature) throws ServerException;

    Object getAttribute(ObjectName name, String attributeName) throws ServerException;

}
