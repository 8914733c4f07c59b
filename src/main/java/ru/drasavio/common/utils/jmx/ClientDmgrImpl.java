package ru.drasavio.common.utils.jmx;

import java.io.IOException;

import javax.management.MBeanServerConnection;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import ru.drasavio.common.utils.ContextHelper;

/**
 * Client that queries and invokes through the deployment manager, over a JMX connector whose
 * service URL is a JNDI variable. MBeans are still activated in this server, which the deployment
 * manager sees. The connection is made on first use.
 */
public class ClientDmgrImpl extends ClientImpl {

    private static final String JNDI_NAME_DMGR_JMX_SERVICE_URL = "var/was/dmgrJmxServiceUrl";

    private JMXConnector connector;

    @Override
    protected synchronized MBeanServerConnection getConnection() throws IOException {
        if (connector == null) {
            String url = ContextHelper.getStringVariable(JNDI_NAME_DMGR_JMX_SERVICE_URL, "");
            connector = JMXConnectorFactory.connect(new JMXServiceURL(url));
        }
        return connector.getMBeanServerConnection();
    }

}
