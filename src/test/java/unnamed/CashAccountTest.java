/*
 * Tests the account wiring against a CashServer that holds one user, added before any test runs.
 * StandIn.bootstrap runs before each test. The first test checks that ApiManager.initServices
 * installs the singletons used by the login, request and protection helpers. It also checks that
 * unlock broadcasts change UrlUtils' base URL only on success. The second signs in, fetches the
 * user info and verifies a gesture with a good token and a bad one.
 */
package unnamed;

import static unnamed.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.content.Intent;

import com.solmero.android.drprotection.net.UserInfoEntity;
import com.solmero.cash.draccount.api.CashLoginRequest;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.Observable;
import rx.observers.TestSubscriber;
import server.CashServer;

@RunWith(RobolectricTestRunner.class)
public class CashAccountTest {
    private static CashServer server;
    private static String aid;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIn.start(60000);
        // addUser returns the new user's aid, which the profile is later compared with.
        aid = server.addUser("13800000000", "secret");
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop(server);
    }

    @Before
    public void bootstrap() {
        StandIn.bootstrap(server);
    }

    @Test
    public void servicesAreInstalledAndASignInOrUnlockSetsTheEndpoints() {
        ApiManager.initServices(RuntimeEnvironment.getApplication());
        // assertSame checks identity, so each helper must hold the same singleton instance, not an
        // equal copy.
        assertSame(CashUserProvider.getInstance(), AccountHelper.LoginConfig.getService());
        assertSame(AccountRepository.getInstance(), AccountHelper.RequestHolder.getService());
        assertSame(CashAuthDataSource.getInstance(), ProtectionHelper.getApi());

        String elsewhere = "http://127.0.0.1:1/upgrade/";
        UrlUtils.setBaseUrl(elsewhere);
        // A failed gesture unlock leaves the base URL as it was set; a fingerprint success resets
        // it to the server's URL with a trailing slash.
        ApiManager.handleBroadcast(null, new Intent("com.solmero.android.protection.ACTION_UNLOCK_GESTURE_FAILED"), true);
        assertEquals(elsewhere, UrlUtils.getBaseUrl());
        ApiManager.handleBroadcast(null, new Intent("com.solmero.android.protection.ACTION_UNLOCK_FINGERPRINT_SUCCESS"), true);
        assertEquals(server.getUrl() + "/", UrlUtils.getBaseUrl());
    }

    @Test
    public void userInfoPairsTheAccessTokenWithTheProfileAndTheTokenUnlocks() throws Exception {
        // Signing in first gives fetchUserInfo a session; await returns the subscriber, whose
        // events are then checked.
        await(CashLoginRequest.LoginCalls.loginWithIdentity("13800000000", "secret")).assertNoErrors();
        TestSubscriber<UserInfoEntity> info = await(CashAuthDataSource.getInstance().fetchUserInfo());
        info.assertNoErrors();
        UserInfoEntity user = info.getOnNextEvents().get(0);
        assertEquals(aid, user.getUserProfile().getAid());
        assertEquals("13800000000", user.getUserProfile().getPhone());
        assertFalse(user.getAccessToken().isEmpty());

        await(CashAuthDataSource.getInstance().verifyGesture(aid, user.getAccessToken())).assertNoErrors();
        // A bad token makes the call fail with the message INVALID instead of emitting a value.
        TestSubscriber<?> refused = await(CashAuthDataSource.getInstance().verifyGesture(aid, "not-a-token"));
        assertEquals("INVALID", refused.getOnErrorEvents().get(0).getMessage());
    }
}
