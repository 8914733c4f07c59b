/*
 * Tests ClientHelper registering, querying, invoking and unregistering a standard MBean, first on
 * this JVM's MBean server and then through a deployment manager. The deployment manager is reached
 * over a JMX connector whose URL is read from JNDI. Each test unregisters its MBean at the end, so
 * the pattern query finds nothing afterwards.
 */
package ru.drasavio.common.utils.jmx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.server.RMIServerSocketFactory;
import java.util.Collections;
import java.util.Map;

import javax.management.ObjectName;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;
import javax.management.remote.rmi.RMIConnectorServer;
import javax.naming.InitialContext;

import org.junit.Test;

public class ClientHelperTest {

    /**
     * For Counter to register as a standard MBean, this interface's name must be the class name
     * plus MBean. getCount exposes the attribute Count.
     */
    public interface CounterMBean {
        int getCount();

        int add(int value);
    }

    /**
     * Keeps a running total that add increases and returns, so repeated calls accumulate.
     */
    public static class Counter implements CounterMBean {
        private int count;

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public int add(int value) {
            count += value;
            return count;
        }
    }

    /**
     * Matches every Counter MBean in the WebSphere domain, whatever its other keys.
     */
    private static final ObjectName QUERY = name("WebSphere:type=Counter,*");

    /**
     * Wraps the checked exception in an unchecked one so the static field can be initialized
     * inline.
     */
    private static ObjectName name(String text) {
        try {
            return new ObjectName(text);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Test
    public void managesMBeanOnThisServer() throws Exception {
        // The type and the name argument become the type and name keys of an ObjectName in the
        // WebSphere domain.
        ObjectName name = ClientHelper.activateMBean("Counter", new Counter(), "local", "Counter.xml");
        assertEquals(name("WebSphere:type=Counter,name=local"), name);
        assertEquals(Collections.singleton(name), ClientHelper.queryNames(QUERY, null));
        // The result 2 is the count after adding 2 to 0, and the attribute read afterwards sees
        // that same state.
        assertEquals(2, ClientHelper.invoke(name, "add", new Object[]{2}, new String[]{"int"}));
        assertEquals(2, ClientHelper.getInstance().getAttribute(name, "Count"));
        try {
            // An unknown operation, and below a second unregister of the same name, are both
            // reported as ServerException.
            ClientHelper.invoke(name, "remove", new Object[0], new String[0]);
            fail("unknown operation");
        } catch (ServerException expected) {
            // the MBean has no such operation
        }
        ClientHelper.deactivateMBean(name);
        assertTrue(ClientHelper.queryNames(QUERY, null).isEmpty());
        try {
            ClientHelper.deactivateMBean(name);
            fail("unknown name");
        } catch (ServerException expected) {
            // already unregistered
        }
    }

    @Test
    public void managesMBeanThroughDeploymentManager() throws Exception {
        // Makes RMI stubs advertise the loopback address so the client connects back to this host.
        System.setProperty("java.rmi.server.hostname", "127.0.0.1");
        // Opens the RMI server sockets on the loopback interface only.
        RMIServerSocketFactory loopback = port -> new ServerSocket(port, 0, InetAddress.getLoopbackAddress());
        Map<String, Object> environment = Collections.singletonMap(RMIConnectorServer.RMI_SERVER_SOCKET_FACTORY_ATTRIBUTE, loopback);
        // The connector serves the platform MBean server, so the calls through the deployment
        // manager land in the same server that the local query reads.
        JMXConnectorServer dmgr = JMXConnectorServerFactory.newJMXConnectorServer(
                new JMXServiceURL("service:jmx:rmi://127.0.0.1"), environment, ManagementFactory.getPlatformMBeanServer());
        dmgr.start();
        // ClientHelper reads the connector URL from this JNDI name.
        new InitialContext().rebind("var/was/dmgrJmxServiceUrl", dmgr.getAddress().toString());
        ObjectName name = ClientHelper.activateMBeanDmgr("Counter", new Counter(), "cell", null);
        assertEquals(Collections.singleton(name), ClientHelper.queryNamesDmgr(QUERY, null));
        // 3 rather than 5, because this Counter instance is new.
        assertEquals(3, ClientHelper.invokeDmgr(name, "add", new Object[]{3}, new String[]{"int"}));
        // After the connector stops, the call fails with ServerException, which shows that these
        // calls go over the connection and not straight to the local server.
        dmgr.stop();
        try {
            ClientHelper.invokeDmgr(name, "add", new Object[]{3}, new String[]{"int"});
            fail("the deployment manager is down");
        } catch (ServerException expected) {
            // calls go through the connector
        }
        // The test expects unregistering to complete even after the stop, and the local query then
        // shows the MBean gone.
        ClientHelper.deactivateMBeanDmgr(name);
        assertTrue(ClientHelper.queryNames(QUERY, null).isEmpty());
    }
}
