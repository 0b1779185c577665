/*
 * Exercises the Retrofit layer against a CashServer whose sessions last SESSION_TTL ms, with
 * StandIn.bootstrap run before each test. Calls are wrapped by TokenLoginHelper.requestWithRetry,
 * whose failures arrive as ApiError carrying the given tag. requestWithLogin is expected to log in
 * with the device alias as a token after a session expires and then repeat the call; the test sets
 * force login and the alias before it expects that. The remaining tests cover unwrapped content,
 * the server's error text, SessionExpired, and a network failure that is tried only once.
 */
package unnamed;

import static unnamed.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.solmero.android.drprotection.net.AccessToken;
import com.solmero.android.drprotection.net.NetworkRequest;
import com.solmero.android.drprotection.net.UserProfileEntity;
import com.solmero.android.network.retrofit.ApiError;
import com.solmero.android.user.User;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.observers.TestSubscriber;
import server.CashServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {
    /**
     * Kept short so the expiry test can outwait it with a single sleep of 1600 ms.
     */
    private static final long SESSION_TTL = 1500;
    private static CashServer server;
    private static String aid;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIn.start(SESSION_TTL);
        aid = server.addUser("13800000000", "secret");
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop(server);
    }

    /** What the app's bootstrap does before any request. */
    @Before
    public void bootstrap() {
        StandIn.bootstrap(server);
    }

    /**
     * Creates the service from whatever Retrofit NetworkManager holds at call time, so settings
     * made by bootstrap apply.
     */
    private static NetworkRequest api() {
        return NetworkManager.getRetrofit().create(NetworkRequest.class);
    }

    private static void signIn(String password) throws InterruptedException {
        Map<String, String> fields = new HashMap<>();
        fields.put("identity", "13800000000");
        fields.put("password", password);
        // The tag "login" is the one a resulting ApiError reports through getTag.
        TestSubscriber<?> login = await(TokenLoginHelper.requestWithRetry(api().login(fields), "login", null));
        login.assertNoErrors();
    }

    @Test
    public void signedInRequestsUnwrapTheirContent() throws Exception {
        signIn("secret");
        TestSubscriber<UserProfileEntity> profile = await(
                TokenLoginHelper.requestWithRetry(api().userProfile(), "profile", null));
        profile.assertNoErrors();
        assertEquals(aid, profile.getOnNextEvents().get(0).getAid());
        assertEquals("13800000000", profile.getOnNextEvents().get(0).getPhone());
    }

    @Test
    public void aServerErrorBecomesAnApiErrorWithTheServersI18nMessage() throws Exception {
        // The app loaded its server's messages when it started.
        for (long end = System.currentTimeMillis() + 10000; ErrorMessageLoader.getMessage(CashServer.WRONG_PASSWORD) == null
                && System.currentTimeMillis() < end; ) {
            // Polls every 10 ms for up to 10 s until the message for WRONG_PASSWORD is loaded;
            // without it the message assertion below would not see the server's text.
            Thread.sleep(10);
        }
        Map<String, String> fields = new HashMap<>();
        fields.put("identity", "13800000000");
        fields.put("password", "wrong");
        TestSubscriber<?> login = await(TokenLoginHelper.requestWithRetry(api().login(fields), "login", null));
        ApiError error = (ApiError) login.getOnErrorEvents().get(0);
        assertEquals("login", error.getTag());
        assertEquals(ApiError.ErrorTYpe.Server, error.getErrorType());
        // The message is the server's text for the wrong password, not a generic one.
        assertEquals("密码错误，请重新输入", error.getMessage());
    }

    @Test
    public void anExpiredSessionLogsInWithTheTokenAndRepeatsTheCall() throws Exception {
        signIn("secret");
        TestSubscriber<AccessToken> token = await(
                TokenLoginHelper.requestWithRetry(api().accessToken(), "accessToken", null));
        token.assertNoErrors();
        // The token's value becomes the device alias, and force login is set, which gives
        // requestWithLogin what it needs to log in again after expiry.
        User user = new User();
        user.setAid(aid);
        UserSession.setCurrentUser(user);
        UserSession.setForceLogin(true);
        UserSession.setDeviceAlias(token.getOnNextEvents().get(0).getAccessToken());
        // Sleeps 100 ms past SESSION_TTL so the signed-in session has expired by the time of the
        // call.
        Thread.sleep(SESSION_TTL + 100);

        // Hit counts are read before the call so the assertions measure only this request: the
        // profile count rises by exactly 2, for the refused call and its repeat, and the token
        // login count by at least one.
        int profiles = server.hits("/api/v2/user/profile");
        int tokenLogins = server.hits("/api/v2/users/login/token");
        TestSubscriber<UserProfileEntity> profile = await(
                TokenLoginHelper.requestWithLogin("profile", api().userProfile()));
        profile.assertNoErrors();
        assertEquals(aid, profile.getOnNextEvents().get(0).getAid());
        assertEquals("expired call, then the repeat", profiles + 2, server.hits("/api/v2/user/profile"));
        assertTrue(server.hits("/api/v2/users/login/token") > tokenLogins);
    }

    @Test
    public void aSessionExpiredWithoutATokenLoginIsReportedAsSuch() throws Exception {
        // No token login is set up in this test before the call, and the expected outcome is a
        // SessionExpired error.
        TestSubscriber<UserProfileEntity> profile = await(
                TokenLoginHelper.requestWithLogin("profile", api().userProfile()));
        ApiError error = (ApiError) profile.getOnErrorEvents().get(0);
        assertEquals(ApiError.ErrorTYpe.SessionExpired, error.getErrorType());
    }

    @Test
    public void aNetworkFailureIsNotRetried() throws Exception {
        // Force login and an alias are set so a retry would be possible; the attempt count then
        // shows that a network failure is not retried.
        UserSession.setForceLogin(true);
        UserSession.setDeviceAlias("alias");
        // newBuilder copies the shared Retrofit and changes only the base URL, to an address the
        // test expects to be unreachable.
        NetworkRequest unreachable = NetworkManager.getRetrofit().newBuilder()
                .baseUrl("http://127.0.0.1:1/").build().create(NetworkRequest.class);
        AtomicInteger attempts = new AtomicInteger();
        TestSubscriber<UserProfileEntity> profile = await(TokenLoginHelper.requestWithLogin("profile",
                unreachable.userProfile().doOnSubscribe(attempts::incrementAndGet)));
        ApiError error = (ApiError) profile.getOnErrorEvents().get(0);
        assertEquals(ApiError.ErrorTYpe.Network, error.getErrorType());
        // The underlying exception is kept as the ApiError's cause.
        assertNotNull(error.getCause());
        assertEquals(1, attempts.get());
    }
}
