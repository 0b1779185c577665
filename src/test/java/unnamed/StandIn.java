package unnamed;

import org.robolectric.util.ReflectionHelpers;

import server.CashServer;

/**
 * The server stand-in for a test class. The app starts against the server named by server.url,
 * and keeps its Retrofits (and the upgrade manager's) for the process: each class's server is set before its apps start, and
 * the Retrofits bound to another class's server are forgotten.
 */
public final class StandIn {
    private static final String NOWHERE = "http://127.0.0.1:9";

    public static CashServer start(long sessionTtlMillis) throws Exception {
        CashServer server = new CashServer(0, sessionTtlMillis);
        server.start();
        System.setProperty("server.url", server.getUrl());
        forgetRetrofits();
        return server;
    }

    public static void stop(CashServer server) {
        server.stop();
        System.setProperty("server.url", NOWHERE);
        forgetRetrofits();
    }

    private static void forgetRetrofits() {
        ReflectionHelpers.setStaticField(NetworkManager.class, "retrofit", null);
        ReflectionHelpers.setStaticField(ApiManager.class, "retrofit", null);
        ReflectionHelpers.setStaticField(UpgradeManager.class, "instance", null);
    }
}
