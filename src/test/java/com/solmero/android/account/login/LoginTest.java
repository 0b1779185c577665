package com.solmero.android.account.login;

import static unnamed.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import com.hero.HeroActivity;
import com.solmero.android.account.R;
import com.solmero.android.account.register.ForgetPasswordActivity;
import com.solmero.android.widgets.MyEditText;
import com.solmero.cash.draccount.api.CashProfileRequest;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import mafia.DRLogin;
import rx.observers.TestSubscriber;
import server.CashServer;
import unnamed.StandIn;
import unnamed.AccountHelper;
import unnamed.ApiManager;
import unnamed.ErrorMessageLoader;
import unnamed.NetworkManager;
import unnamed.UserSession;

/** Sign-in through the login screen against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static final long SESSION_TTL = 2000;
    private static CashServer server;
    private static String aid;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once and shared by every test, which is why hit counts are read as differences.
        server = StandIn.start(SESSION_TTL);
        aid = server.addUser("13800000000", "secret");
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop(server);
        AccountHelper.LoginConfig.setService(null);
    }

    @Before
    public void bootstrap() {
        // Runs before every test, so each begins from a fresh bootstrap against the same server.
        StandIn.bootstrap(server);
        ApiManager.initServices(RuntimeEnvironment.getApplication());
    }

    /** The login screen as the app opens it: ApiManager.logout starts it by its action. */
    private static LoginActivity openLogin() {
        // A bare activity serves as caller so the intent logout starts can be taken from its
        // shadow.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ApiManager.logout(caller);
        Intent started = shadowOf(caller).getNextStartedActivity();
        shadowOf(caller).getNextStartedActivityForResult();
        // The started intent is resolved through the package manager, which checks that the
        // manifest maps it to LoginActivity.
        assertEquals(LoginActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(started, 0).activityInfo.name);
        // The screen is built from that intent so it starts with whatever logout put in it.
        return Robolectric.buildActivity(LoginActivity.class, started).setup().get();
    }

    private static void type(Activity activity, int field, String text) {
        ((MyEditText) activity.findViewById(field)).getEditText().setText(text);
    }

    private static void signIn(LoginActivity login, String username, String password) throws InterruptedException {
        type(login, R.id.etUsername, username);
        type(login, R.id.etPassword, password);
        // Cleared first so the wait below only reacts to a toast from this attempt.
        ShadowToast.reset();
        login.findViewById(R.id.btnLogin).performClick();
        // Returns on success, when the screen finishes, or on failure, when a toast appears.
        waitFor(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
    }

    @Test
    public void passwordSignInStoresTheUserAndItsTokenAndBroadcasts() throws Exception {
        List<Object> broadcasts = new ArrayList<>();
        // Otto finds the @Subscribe method by reflection and delivers posted Intents to it, so
        // broadcasts collects their actions.
        Object receiver = new Object() {
            @com.squareup.otto.Subscribe
            public void onEvent(Intent intent) {
                broadcasts.add(intent.getAction());
            }
        };
        ApiManager.registerBus(receiver);
        LoginActivity login = openLogin();
        signIn(login, "13800000000", "secret");
        // Unregistered before the checks so later events don't reach the list.
        ApiManager.unregisterBus(receiver);

        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(aid, UserSession.getCurrentUser().getAid());
        assertEquals("13800000000", UserSession.getCurrentUser().getPhone());
        assertTrue(broadcasts.contains("com.solmero.android.common.ACTION_LOGGED_IN"));

        // The session expires; the stored token signs the device in again and the request goes on.
        Thread.sleep(SESSION_TTL + 200);
        // Count taken before the profile call, so a rise proves the expired session was renewed
        // with the stored token.
        int tokenLogins = server.hits("/api/v2/users/login/token");
        TestSubscriber<CashProfileRequest.UserProfile> profile = new TestSubscriber<>();
        // The profile request needs a live session; with the old one expired, this passes only if
        // the app signs in again by token and then completes the request.
        CashProfileRequest.ProfileCalls.fetchProfile().subscribe(profile);
        waitFor(() -> profile.getCompletions() > 0 || !profile.getOnErrorEvents().isEmpty());
        profile.assertNoErrors();
        // aid is held as a string and the profile's user id as a long, so it is parsed before
        // comparing.
        assertEquals(Long.parseLong(aid), profile.getOnNextEvents().get(0).getUserId());
        assertTrue(server.hits("/api/v2/users/login/token") > tokenLogins);
    }

    @Test
    public void anEmptyUserNameAndAWrongPasswordAreShownAndNobodySignsInAndTheForgottenPasswordIsOffered() throws Exception {
        // The app loaded its server's messages when it started.
        waitFor(() -> ErrorMessageLoader.getMessage(CashServer.WRONG_PASSWORD) != null);
        LoginActivity login = openLogin();
        // Login requests before the blank attempt; it must not add one.
        int logins = server.hits("/api/v2/users/login");
        // A name of one space is expected to count as empty: the empty-name toast shows and the
        // hit count stays the same.
        signIn(login, " ", "secret");
        assertTrue(ShadowToast.showedToast(login.getString(R.string.drlogin_toast_emptyUsername)));
        assertEquals(logins, server.hits("/api/v2/users/login"));

        signIn(login, "13800000000", "wrong");
        assertTrue(ShadowToast.showedToast("密码错误，请重新输入"));
        assertFalse(login.isFinishing());
        // A failed attempt leaves no current user and the screen open.
        assertNull(UserSession.getCurrentUser());

        // The same login screen is reused for the forgotten-password link.
        login.findViewById(R.id.tvForgetPassword).performClick();
        assertEquals(ForgetPasswordActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** The QQ app's answer to a sign-in. */
    private static Intent qqAnswer(String openId) throws JSONException {
        // The response extra is a JSON string; its nickname is "Qq" plus the open id, which is why
        // the bind screen later shows QqA1.
        return new Intent().putExtra("response", new JSONObject().put("access_token", "qq-token-" + openId)
                .put("expires_in", "7776000").put("openid", openId).put("nickname", "Qq" + openId).toString());
    }

    @Test
    public void anUnknownQqAccountIsBoundOnTheBindScreenAndThenSignsInAtOnce() throws Exception {
        AccountHelper.LoginConfig.setService(null);
        LoginActivity login = openLogin();
        login.findViewById(R.id.ivQqLogin).performClick();
        ShadowActivity.IntentForResult qq = shadowOf(login).getNextStartedActivityForResult();
        // Sign-in goes to the QQ package; the test plays that app by feeding its answer back with
        // receiveResult.
        assertEquals("com.tencent.mobileqq", qq.intent.getPackage());
        shadowOf(login).receiveResult(qq.intent, Activity.RESULT_OK, qqAnswer("A1"));
        // The answer is handled asynchronously, so the test waits until the bind screen has been
        // started for a result.
        waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);

        ShadowActivity.IntentForResult bind = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(ThirdPartyBindActivity.class.getName(), bind.intent.getComponent().getClassName());
        // The bind screen is built from the intent login recorded, so it sees the same QQ account.
        ThirdPartyBindActivity bindScreen = Robolectric.buildActivity(ThirdPartyBindActivity.class, bind.intent).setup().get();
        assertTrue(((android.widget.TextView) bindScreen.findViewById(R.id.tvBindTip)).getText().toString().contains("QqA1"));
        type(bindScreen, R.id.etBindUsername, "13800000000");
        type(bindScreen, R.id.etBindPassword, "secret");
        bindScreen.findViewById(R.id.btnBind).performClick();
        // Binding with the right password finishes the bind screen before the click returns.
        assertTrue(bindScreen.isFinishing());
        // The bind screen's result is handed back to login, which then completes sign-in.
        shadowOf(login).receiveResult(bind.intent, Activity.RESULT_OK, shadowOf(bindScreen).getResultIntent());
        waitFor(login::isFinishing);
        assertEquals(aid, UserSession.getCurrentUser().getAid());

        // After logout the same open id A1 is already bound, so sign-in finishes without another
        // bind screen, as the null check below shows.
        UserSession.logout();
        LoginActivity again = openLogin();
        again.findViewById(R.id.ivQqLogin).performClick();
        shadowOf(again).receiveResult(shadowOf(again).getNextStartedActivityForResult().intent, Activity.RESULT_OK, qqAnswer("A1"));
        waitFor(again::isFinishing);
        assertNull(shadowOf(again).getNextStartedActivityForResult());
        assertEquals(aid, UserSession.getCurrentUser().getAid());
    }

    @Test
    public void aWeiboAccountFromTheWeiboAppGoesToTheBindScreen() throws Exception {
        AccountHelper.LoginConfig.setService(null);
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        // Registering a package under the Weibo name makes the app treat the Weibo app as
        // installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weibo);
        LoginActivity login = openLogin();
        login.findViewById(R.id.ivWeiboLogin).performClick();
        // Runs work the click posted to the main looper before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult auth = shadowOf(login).getNextStartedActivityForResult();
        assertEquals("com.sina.weibo", auth.intent.getPackage());
        shadowOf(login).receiveResult(auth.intent, Activity.RESULT_OK, new Intent()
                .putExtra("uid", "W1").putExtra("access_token", "wb-token").putExtra("expires_in", "3600"));
        waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        Intent bind = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(ThirdPartyBindActivity.class.getName(), bind.getComponent().getClassName());
        // The bind screen is told the account came from Weibo.
        assertEquals("WEIBO", bind.getStringExtra("source"));
    }

    @Test
    public void cancelledOrMissingThirdPartyAppsSignNobodyIn() throws Exception {
        AccountHelper.LoginConfig.setService(null);
        // Third-party login requests before the attempts; none may be added.
        int thirdLogins = server.hits("/api/v2/users/thirdlogin");
        LoginActivity login = openLogin();
        login.findViewById(R.id.ivQqLogin).performClick();
        // A cancelled QQ answer with no data.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // Without the Weibo app the authorization fails at once; without WeChat a toast says so.
        login.findViewById(R.id.ivWeiboLogin).performClick();
        login.findViewById(R.id.ivWeixinLogin).performClick();
        // Runs the work posted by the two clicks so their toasts and results are settled.
        shadowOf(Looper.getMainLooper()).idle();
        // (The i18n messages' own toast may come after it.)
        assertTrue(ShadowToast.showedToast(login.getString(R.string.drlogin_thirdPartLoginWeixinNotInstall)));
        // The QQ request was already taken above, and neither Weibo nor WeChat started anything
        // for a result.
        assertNull(shadowOf(login).getNextStartedActivityForResult());
        assertEquals(thirdLogins, server.hits("/api/v2/users/thirdlogin"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void aThirdPartyAccountBindsOnlyOnce() throws Exception {
        // QQ account B1, used only in this test, so its first bind starts unbound.
        ThirdPartyInfo info = new ThirdPartyInfo().source("QQ").openId("B1").accessToken("t");
        // Calls the login service directly, without any screen.
        AccountHelper.LoginConfig.LoginService service = new AccountHelper.LoginConfig.LoginServiceImpl();
        TestSubscriber<Object> first = new TestSubscriber<>();
        service.thirdBind(RuntimeEnvironment.getApplication(), "13800000000", "secret", info).subscribe(first);
        // Checked at once, so the bind call's results are expected before subscribe returns.
        first.assertNoErrors();
        TestSubscriber<Object> second = new TestSubscriber<>();
        service.thirdBind(RuntimeEnvironment.getApplication(), "13800000000", "secret", info).subscribe(second);
        // Binding the same account a second time fails with the server's error message.
        assertEquals("该账号已绑定其他用户", second.getOnErrorEvents().get(0).getMessage());
    }

    /** A page whose handler records the actions that its views send. */
    public static class Page extends HeroActivity {
        final List<Object> actions = new ArrayList<>();

        @Override
        public void on(Object object) throws JSONException {
            // Recorded before the parent handles it, so the action is kept even if that handling
            // throws.
            actions.add(object);
            super.on(object);
        }
    }

    @Test
    public void thePagesLoginViewOpensTheLoginScreenAndTellsThePage() throws Exception {
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        DRLogin view = new DRLogin(page);
        // org.json accepts unquoted names and single-quoted strings, so this parses to name login
        // and login true.
        view.on(new JSONObject("{name:'login',login:true}"));
        Intent started = shadowOf(page).getNextStartedActivity();
        // Any request started for a result is taken too, leaving the page's queue empty.
        shadowOf(page).getNextStartedActivityForResult();
        assertNotNull(started);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        signIn(login, "13800000000", "secret");
        // The view is taken off the bus once sign-in has happened, so later events don't reach it.
        ApiManager.unregisterBus(view);

        // The last action the page got is the login result the view passed on: name login, type
        // success, and the user's aid under value.
        JSONObject told = (JSONObject) page.actions.get(page.actions.size() - 1);
        assertEquals("login", told.getString("name"));
        assertEquals("success", told.getString("type"));
        assertEquals(aid, told.getJSONObject("value").getString("aid"));
    }
}
