/*
 * Static entry point for JMX calls that picks a Client implementation through ServiceLoader. Each
 * operation comes in two forms. The plain one uses the provider whose class is ClientImpl, the
 * Dmgr one the provider whose class is ClientDmgrImpl, and both fall back to the first provider
 * found. clientLoader is static and protected, and both selection methods share it.
 */
package ru.drasavio.common.utils.jmx;

import java.util.ServiceLoader;
import java.util.Set;

import javax.management.ObjectName;
import javax.management.QueryExp;

public class ClientHelper {

    protected static ServiceLoader<Client> clientLoader = ServiceLoader.load(Client.class);

    /**
     * Starts from the first provider, then scans all of them and takes the last whose class name
     * is exactly ru.drasavio.common.utils.jmx.ClientImpl. With providers [A, ClientImpl] the
     * result is the ClientImpl one; with [A, B] it is A. No provider at all makes next() throw
     * NoSuchElementException. It is synchronized because the ServiceLoader is not safe for
     * concurrent iteration.
     */
    public static synchronized Client getInstance() {
        Client result = clientLoader.iterator().next();
        for (Client client : clientLoader) {
            if ("ru.drasavio.common.utils.jmx.ClientImpl".equals(client.getClass().getName())) {
                result = client;
            }
        }
        return result;
    }

    /**
     * Uses the same selection as getInstance, matching ClientDmgrImpl instead.
     */
    public static synchronized Client getInstanceDmgr() {
        Client result = clientLoader.iterator().next();
        for (Client client : clientLoader) {
            if ("ru.drasavio.common.utils.jmx.ClientDmgrImpl".equals(client.getClass().getName())) {
                result = client;
            }
        }
        return result;
    }

    public static ObjectName activateMBean(String type, Object collaboratorImpl, String configId, String descriptor) throws ServerException {
        return getInstance().activateMBean(type, collaboratorImpl, configId, descriptor);
    }

    public static ObjectName activateMBeanDmgr(String type, Object collaboratorImpl, String configId, String descriptor) throws ServerException {
        return getInstanceDmgr().activateMBean(type, collaboratorImpl, configId, descriptor);
    }

    public static void deactivateMBean(ObjectName mbean) throws ServerException {
        getInstance().deactivateMBean(mbean);
    }

    public static void deactivateMBeanDmgr(ObjectName mbean) throws ServerException {
        getInstanceDmgr().deactivateMBean(mbean);
    }

    public static Set<ObjectName> queryNames(ObjectName name, QueryExp expression) throws ServerException {
        return getInstance().queryNames(name, expression);
    }

    public static Set<ObjectName> queryNamesDmgr(ObjectName name, QueryExp expression) throws ServerException {
        return getInstanceDmgr().queryNames(name, expression);
    }

    public static Object invoke(ObjectName name, String operationName, Object[] params, String[] signature) throws ServerException {
        return getInstance().invoke(name, operationName, params, signature);
    }

    public static Object invokeDmgr(ObjectName name, String operationName, Object[] params, String[] signature) throws ServerException {
        return getInstanceDmgr().invoke(name, operationName, params, signature);
    }

}
