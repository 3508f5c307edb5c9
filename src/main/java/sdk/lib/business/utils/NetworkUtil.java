/*
 * Returns the first non-loopback IPv4 address across the device's network interfaces, in the order
 * the system lists them, as dotted text.
 */
package sdk.lib.business.utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class NetworkUtil {

    public static String getIPAddress() {
        try {
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(face.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | RuntimeException ignored) {
        }
        // Reached when no interface has such an address, after a socket error, or when a null list
        // makes Collections.list throw.
        return "";
    }
}
