package kr.co.belnelin.sejongtong;

import stubserver.PortalServer;

/** The in-process server replacement for tests: one per JVM on a free port, used as the HTTP proxy. */
public final class TestServer {
    private static PortalServer server;

    private TestServer() {
    }

    public static synchronized PortalServer get() {
        if (server == null) {
            try {
                server = PortalServer.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        server.useAsProxy();
        return server;
    }

    /** Restarts the server with a new copy of the seed (for tests that write). */
    public static synchronized PortalServer fresh() {
        if (server != null) {
            server.stop();
            server = null;
        }
        return get();
    }
}
