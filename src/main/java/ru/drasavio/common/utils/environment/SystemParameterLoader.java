/*
 * Collects environment readings as label/value SystemParameter pairs: IPv4 and IPv6 addresses of
 * active interfaces, the Java version and two heap sizes in megabytes. A SocketException from the
 * interface scan propagates to the caller.
 */
package ru.drasavio.common.utils.environment;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;

class SystemParameterLoader {

    /**
     * Builds five entries in a fixed order. The memory values are read at call time, so they are a
     * snapshot.
     */
    public static SystemParameter[] initializeParameterArray() throws SocketException {

        ArrayList<SystemParameter> result = new ArrayList<>();

        result.add(new SystemParameter("IP4 addresses", getInet4IpAddresses()));
        result.add(new SystemParameter("IP6 addresses", getInet6IpAddresses()));
        result.add(new SystemParameter("Java version", getJavaVersion()));
        result.add(new SystemParameter("Free memory", getMaxMemory()));
        result.add(new SystemParameter("Used memory", getUsedMemory()));

        return result.toArray(new SystemParameter[0]);
    }

    /**
     * Heap in use is total minus free, in whole MiB with integer division: 536870912 total and
     * 209715200 free gives 312 Mb.
     */
    private static String getUsedMemory() {
        Runtime runtime = Runtime.getRuntime();
        return String.valueOf((runtime.totalMemory() - runtime.freeMemory()) / (1024 * 1024)) + " Mb";
    }

    /**
     * Gives the largest heap the JVM may grow to, in whole MiB; this is the value shown under the
     * "Free memory" label.
     */
    private static String getMaxMemory() {
        return String.valueOf(Runtime.getRuntime().maxMemory() / (1024 * 1024)) + " Mb";
    }

    private static String getJavaVersion() {
        return System.getProperty("java.version");
    }

    private static String getInet4IpAddresses() throws SocketException {
        return getInetAddresses(Inet4Address.class);
    }

    private static String getInet6IpAddresses() throws SocketException {
        return getInetAddresses(Inet6Address.class);
    }

    /**
     * Walks every interface that is up and not loopback, keeping addresses of the requested class,
     * so Inet4Address.class keeps only IPv4 ones. Each address is followed by three spaces,
     * trailing ones included, and with no match the result is empty. isUp can throw
     * SocketException, which ends the whole scan.
     */
    private static String getInetAddresses(Class<? extends InetAddress> addressClass) throws SocketException {
        StringBuilder result = new StringBuilder();

        Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();

        while (interfaces.hasMoreElements()) {
            NetworkInterface intf = interfaces.nextElement();
            if (intf.isUp() && !intf.isLoopback()) {
                Enumeration<InetAddress> addresses = intf.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (addressClass.isAssignableFrom(address.getClass())) {
                         result.append(address.getHostAddress()).append("   ");
                    }
                }
            }
        }

        return result.toString();
    }

}
