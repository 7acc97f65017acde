package com.ss.arison.widget;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * The device's own IP address, as the widgets show it.
 */
public class IpUtils {

    /**
     * @param useIPv4 true for an IPv4 address, false for an IPv6 one
     * @return the first address of that kind on an interface that is up (loopback left out), or
     * an empty string when there is none
     */
    public static String getIpAddress(boolean useIPv4) {
        try {
            // The first match wins, so the result follows the order in which the interfaces are
            // listed.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // A SocketException from these checks ends the whole search with "".
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address.isLoopbackAddress()) {
                        continue;
                    }
                    boolean isIPv4 = address instanceof Inet4Address;
                    // Only the requested family counts; the first address of it is returned.
                    if (useIPv4 == isIPv4) {
                        String host = address.getHostAddress();
                        // An IPv6 address may end with its zone, e.g. "%wlan0".
                        int zone = host.indexOf('%');
                        // For example, "fe80::1%wlan0" becomes "fe80::1".
                        return zone < 0 ? host : host.substring(0, zone);
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // The result is also "" when no interface has an address of that family.
        return "";
    }
}
