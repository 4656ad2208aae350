/*
 * Finds the device's IPv4 address by walking its network interfaces.
 */
package cn.com.brivonia.gonglushigong.util;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class GetLocalMessage {

    /** The device's first non-loopback IPv4 address, or "" when it has none. */
    public static String getUser_ip(Context context) {
        try {
            // Returns the first match in the system's enumeration order. With several networks up,
            // that order decides which address is used, and IPv6 addresses are skipped.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // A failure is only logged, and the method falls through to return "".
            LogUtil.log("getUser_ip: " + e);
        }
        return "";
    }
}
