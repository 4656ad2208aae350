// Stand-in for com.bokecc.sdk.mobile.drm.DRMServer (CC video SDK): the local server that decrypts protected
// streams for the CC players. The player stand-ins read no stream, so this one only reserves a free local
// port on start(); no stream ever passes through it.
package com.bokecc.sdk.mobile.drm;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

public class DRMServer {

    private int port;

    public DRMServer() {
    }

    /** Picks a free port on 127.0.0.1; calling it again keeps the port. */
    public void start() {
        if (port != 0) return;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException("no free local port for the DRM server", e);
        }
    }

    /** 0 before start(). */
    public int getPort() {
        return port;
    }

    /** Ready for the next stream (no stream is held here). */
    public void reset() {
    }

    /** Drops the stream being served (none is held here). */
    public void disconnectCurrentStream() {
    }
}
