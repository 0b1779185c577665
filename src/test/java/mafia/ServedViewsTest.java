package mafia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import server.CashServer;
import unnamed.StandIn;

/** Page views that talk to the server stand-in: the A/B test and the image upload. */
@RunWith(RobolectricTestRunner.class)
public class ServedViewsTest {
    private static CashServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIn.start(60000);
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop(server);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The page's "ab" action comes back with the variants in force for the app named in the same config. */
    @Test
    public void abTestSendsTheAppsVariants() throws Exception {
        DRABTest view = new DRABTest(RuntimeEnvironment.getApplication()) {
            @Override
            public String getBaseUrl(boolean debug) {
                return server.getUrl();
            }
        };
        JSONObject ab = new JSONObject("{name:'ab'}");
        view.on(new JSONObject().put("app", "lender").put("ab", ab));
        waitFor(() -> ab.has("value"));
        assertEquals("[{\"key\":\"invest_button\",\"variant\":\"A\"},{\"key\":\"home_banner\",\"variant\":\"A\"}]",
                ab.getJSONArray("value").toString());
    }
}
