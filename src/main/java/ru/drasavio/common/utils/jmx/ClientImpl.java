/*
 * Wraps JMX calls behind the Client interface and turns every JMException, IOException and
 * JMRuntimeException into a ServerException that has already been logged. Registering and
 * unregistering MBeans always use the local platform MBeanServer. queryNames, invoke and
 * getAttribute go through getConnection, which a subclass can override to reach another server, as
 * ClientDmgrImpl does.
 */
package ru.drasavio.common.utils.jmx;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.JMException;
import javax.management.JMRuntimeException;
import javax.management.MBeanServer;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.QueryExp;

/**
 * Client over this server's platform MBeanServer. MBeans are named as the server names its runtime
 * MBeans: WebSphere:type=...,name=... The descriptor is not read: the platform MBeanServer takes
 * the MBean's own interface.
 */
public class ClientImpl implements Client {

    private static final String CLASS_NAME = ClientImpl.class.getName();
    private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);

    private static final String DOMAIN = "WebSphere";

    private static MBeanServer getServer() {
        return ManagementFactory.getPlatformMBeanServer();
    }

    /**
     * The server that queryNames, invoke and getAttribute go to.
     */
    protected MBeanServerConnection getConnection() throws IOException {
        // The platform MBeanServer is itself an MBeanServerConnection, so no connector is opened
        // locally. Subclasses return a remote connection here instead.
        return getServer();
    }

    private static ServerException failure(String methodName, Exception e) {
        // The failure is logged at WARNING with its cause before wrapping, so the stack trace is
        // recorded even if the caller discards the exception.
        LOGGER.logp(Level.WARNING, CLASS_NAME, methodName, "JMX call failed", e);
        return new ServerException(e);
    }

    @Override
    public ObjectName activateMBean(String type, Object collaboratorImpl, String configId, String descriptor) throws ServerException {
        try {
            // Example: type "Cache" and configId "main" give WebSphere:type=Cache,name=main. A
            // value containing ',' or '=' makes a malformed name, which throws
            // MalformedObjectNameException and is caught below as a JMException.
            ObjectName name = new ObjectName(DOMAIN + ":type=" + type + ",name=" + configId);
            // The name actually registered is returned, because the MBean may change it through
            // MBeanRegistration.preRegister. A second MBean under the same name fails with
            // InstanceAlreadyExistsException.
            return getServer().registerMBean(collaboratorImpl, name).getObjectName();
        } catch (JMException | JMRuntimeException e) {
            throw failure("activateMBean", e);
        }
    }

    @Override
    public void deactivateMBean(ObjectName mbean) throws ServerException {
        try {
            getServer().unregisterMBean(mbean);
        } catch (JMException | JMRuntimeException e) {
            throw failure("deactivateMBean", e);
        }
    }

    @Override
    public Set<ObjectName> queryNames(ObjectName name, QueryExp expression) throws ServerException {
        try {
            // queryNames declares no JMException, so only connection and runtime failures are
            // caught here. A null name together with a null expression matches every MBean.
            return getConnection().queryNames(name, expression);
        } catch (IOException | JMRuntimeException e) {
            throw failure("queryNames", e);
        }
    }

    @Override
    public Object invoke(ObjectName name, String operationName, Object[] params, String[] signature) throws ServerException {
        try {
            return getConnection().invoke(name, operationName, params, signature);
        } catch (JMException | IOException | JMRuntimeException e) {
            throw failure("invoke", e);
        }
    }

    @Override
    public Object getAttribute(ObjectName name, String attributeName) throws ServerException {
        try {
            return getConnection().getAttribute(name, attributeName);
        } catch (JMException | IOException | JMRuntimeException e) {
            throw failure("getAttribute", e);
        }
    }

}
