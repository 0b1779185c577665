package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.solmero.android.common.AppContext;
import com.solmero.android.router.IRouterUri;
import com.solmero.android.router.Router;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import rx.Observable;
import rx.observers.TestSubscriber;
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

    /** What the app's bootstrap does before a request, pointed at the class's server, signed out. */
    public static void bootstrap(CashServer server) {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        LocaleManager.init();
        UrlUtils.setBaseUrl(server.getUrl() + "/");
        UserSession.logout();
    }

    /** The user allows what the app asks for, as at the start: the permissions its manifest requests, no others. */
    public static void grantRequested() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    /** Hands the router this test's application: the router keeps the first one of the process, and each test has a new one. */
    public static void initRouter() {
        ReflectionHelpers.setStaticField(Router.class, "routerUri", null);
        Router.init(RuntimeEnvironment.getApplication(), IRouterUri.class);
    }

    /** Runs the main looper until done, for ten seconds at most. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        waitFor(done, 10000);
    }

    private static void waitFor(BooleanSupplier done, long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end && !done.getAsBoolean(); ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The app loads its server's messages as it starts and says so in a toast, at any time: waits
     * for that toast (three seconds at most) and forgets it, so that a test reads its screens' toasts.
     */
    public static void settle() throws InterruptedException {
        waitFor(() -> ShadowToast.showedToast("i18n message load success") || ShadowToast.showedToast("i18n message load failed"), 3000);
        ShadowToast.reset();
    }

    /** Subscribes and waits until the observable ends. */
    public static <T> TestSubscriber<T> await(Observable<T> observable) throws InterruptedException {
        TestSubscriber<T> subscriber = new TestSubscriber<>();
        observable.subscribe(subscriber);
        waitFor(() -> !subscriber.getOnErrorEvents().isEmpty() || subscriber.getCompletions() > 0);
        return subscriber;
    }

    private static void forgetRetrofits() {
        ReflectionHelpers.setStaticField(NetworkManager.class, "retrofit", null);
        ReflectionHelpers.setStaticField(ApiManager.class, "retrofit", null);
        ReflectionHelpers.setStaticField(UpgradeManager.class, "instance", null);
    }
}
