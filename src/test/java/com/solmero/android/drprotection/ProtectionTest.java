/*
 * Covers gesture lock, fingerprint unlock and the protection settings on Robolectric, each test
 * signed in as the one user added to the shared CashServer. The signIn hook logs in, fetches user
 * info and stores the user and access token in UserSession, and it registers a bus subscriber that
 * records posted Intent actions into broadcasts, which tests then check for success, failure and
 * sign-out events. draw feeds synthetic touches to a LockPatternView, lockedWithGesture saves a
 * known gesture and starts the unlock screen from MainActivity, and startedBy builds whatever
 * screen the caller started. Results between screens are handed back by hand through the shadows.
 */
package com.solmero.android.drprotection;

import static unnamed.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.os.SystemClock;
import android.security.keystore.KeyGenParameterSpec;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.hero.HeroActivity;
import com.solmero.android.drprotection.fingerprint.UnlockFingerprintActivity;
import com.solmero.android.drprotection.fingerprint.VerifyFingerprintActivity;
import com.solmero.android.drprotection.gesture.CreateGestureActivity;
import com.solmero.android.drprotection.gesture.UnlockGestureActivity;
import com.solmero.android.drprotection.net.UserInfoEntity;
import com.solmero.android.drprotection.settings.ProtectionSettingsActivity;
import com.solmero.android.drprotection.widget.lockPatternView.LockPatternPreview;
import com.solmero.android.drprotection.widget.lockPatternView.LockPatternView;
import com.solmero.android.router.Router;
import com.solmero.android.user.User;
import com.solmero.cash.activities.MainActivity;
import com.solmero.cash.draccount.api.CashLoginRequest;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import com.solmero.cash.start.AndroidKeyStore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import mafia.DRProtect;
import rx.observers.TestSubscriber;
import server.CashServer;
import unnamed.ApiManager;
import unnamed.CashAuthDataSource;
import unnamed.GesturePattern;
import unnamed.GestureSettingsStoreImpl;
import unnamed.PreferenceStore;
import unnamed.ProtectionHelper;
import unnamed.StandIn;
import unnamed.UrlUtils;
import unnamed.UserSession;

/** Gesture lock, fingerprint unlock and the protection settings against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProtectionTest {
    /**
     * A base URL other than the server's, set before unlocking so that the test can see the unlock
     * put the server's URL back.
     */
    private static final String ELSEWHERE = "http://127.0.0.1:9/";
    private static CashServer server;
    /**
     * Instance field, so each test starts with an empty list; filled with the action of each
     * Intent posted on the bus.
     */
    private final List<String> broadcasts = new ArrayList<>();

    /** A page that records what its views tell it. */
    public static class Page extends HeroActivity {
        final List<Object> actions = new ArrayList<>();

        @Override
        public void on(Object object) throws JSONException {
            actions.add(object);
            super.on(object);
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIn.start(60000);
        // The only account these tests sign in with; every test depends on it.
        server.addUser("13800000000", "secret");
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop(server);
    }

    @Before
    public void signIn() throws Exception {
        StandIn.bootstrap(server);
        ApiManager.initServices(RuntimeEnvironment.getApplication());
        // A fresh subscriber is registered on every call, each adding to this instance's
        // broadcasts list.
        ApiManager.registerBus(new Object() {
            @com.squareup.otto.Subscribe
            public void onEvent(Intent intent) {
                broadcasts.add(intent.getAction());
            }
        });
        // What the login screen keeps of a sign-in: the user and its access token.
        TestSubscriber<Object> login = new TestSubscriber<>();
        CashLoginRequest.LoginCalls.loginWithIdentity("13800000000", "secret").subscribe(login);
        waitFor(() -> login.getCompletions() > 0);
        // Login alone does not fill UserSession; the profile and access token come from this
        // second call.
        TestSubscriber<UserInfoEntity> info = new TestSubscriber<>();
        CashAuthDataSource.getInstance().fetchUserInfo().subscribe(info);
        waitFor(() -> info.getCompletions() > 0);
        UserInfoEntity entity = info.getOnNextEvents().get(0);
        User user = new User();
        user.setAid(entity.getUserProfile().getAid());
        user.setPhone(entity.getUserProfile().getPhone());
        UserSession.setCurrentUser(user);
        // The access token is stored as the device alias.
        UserSession.setDeviceAlias(entity.getAccessToken());
    }

    /** Draws through the points (ids 0–8, row by row) with the finger, as the view's touch handling sees it. */
    private static void draw(LockPatternView view, int... points) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= points.length; i++) {
            // Math.min clamps the extra last step to the final point, so the UP lands where the
            // finger stopped.
            int p = points[Math.min(i, points.length - 1)];
            // Cell centres sit at 1/6, 3/6 and 5/6 of each side; for point 5 in a 600 by 600 view,
            // x is 600 * 5 / 6 = 500 and y is 600 * 3 / 6 = 300.
            float x = view.getWidth() * (p % 3 * 2 + 1) / 6f;
            float y = view.getHeight() * (p / 3 * 2 + 1) / 6f;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(t, t + i * 20, action, x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        // Runs anything the view posted to the main thread before the test reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T startedBy(Activity caller, Class<T> type) {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(type.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        // Built visible so the lock pattern view is laid out and has the size draw divides.
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    private static String text(Activity activity, String id) {
        // Looks the view up by its resource name at run time and reads its text.
        return ((TextView) activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()))).getText().toString();
    }

    @Test
    public void aGestureIsDrawnConfirmedAndStoredForTheUserAfterATooShortAndAMismatch() {
        CreateGestureActivity create = Robolectric.buildActivity(CreateGestureActivity.class).setup().visible().get();
        LockPatternView pattern = create.findViewById(R.id.lockPattern);
        // Three points are refused as too short.
        draw(pattern, 0, 1, 2);
        assertEquals(create.getString(R.string.drprotection_create_gesture_too_short), text(create, "tvCreateGestureHeader"));
        draw(pattern, 0, 2, 5);   // passes over 1 on the way to 2
        assertEquals(create.getString(R.string.drprotection_create_gesture_need_to_confirm), text(create, "tvCreateGestureHeader"));
        // The preview shows the skipped middle point filled in, so the stored first drawing is 0,
        // 1, 2, 5.
        assertEquals(List.of(0, 1, 2, 5), ((LockPatternPreview) create.findViewById(R.id.lockPatternPreview)).getPattern());
        // Differs from the first drawing, so the screen reports the mismatch and stays open.
        draw(pattern, 0, 1, 2, 4);
        assertEquals(create.getString(R.string.drprotection_create_gesture_need_to_unlock_wrong), text(create, "tvCreateGestureHeader"));
        assertFalse(create.isFinishing());

        // After the mismatch this drawing counts as a new first one and the next identical drawing
        // confirms it, so only the second call finishes the screen.
        draw(pattern, 6, 4, 2, 5);
        draw(pattern, 6, 4, 2, 5);
        assertTrue(create.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        assertEquals(List.of(6, 4, 2, 5), GesturePattern.getGesturePattern());
        // Option 1 is the value kept once a gesture is set; the settings test reads it back as
        // PROTECT_TYPE_EVENT "1".
        assertEquals(1, ProtectionHelper.getProtectionOption());
        // The account the protection belongs to is stored under this key with the signed-in phone.
        assertEquals("13800000000", PreferenceStore.getPreferences().getString("drprotection_key_account_protection_last_userid", ""));
    }

    private UnlockGestureActivity lockedWithGesture(MainActivity main) {
        new GestureSettingsStoreImpl().saveGesture(List.of(0, 1, 2, 5));
        // With a gesture saved, showIfNeeded reports true and starts the unlock screen from main.
        assertTrue(ProtectionHelper.showIfNeeded(main));
        return startedBy(main, UnlockGestureActivity.class);
    }

    @Test
    public void theRightGestureUnlocksAndSetsTheEndpointsAfterAWrongOneCountsDown() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UnlockGestureActivity unlock = lockedWithGesture(main);
        LockPatternView pattern = unlock.findViewById(R.id.lockGestureUnlock);
        UrlUtils.setBaseUrl(ELSEWHERE);

        draw(pattern, 3, 4, 5, 8);
        // One wrong drawing leaves 4 attempts.
        assertEquals(unlock.getString(R.string.drprotection_gesture_error_remain_count, 4), text(unlock, "tvGestureUnlockError"));
        // Two points are refused with a toast and do not use an attempt, so the count stays at 4.
        draw(pattern, 3, 4);
        assertTrue(ShadowToast.showedToast(unlock.getString(R.string.drprotection_gesture_password_too_short)));
        assertEquals(unlock.getString(R.string.drprotection_gesture_error_remain_count, 4), text(unlock, "tvGestureUnlockError"));

        draw(pattern, 0, 1, 2, 5);
        waitFor(unlock::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(unlock).getResultCode());
        assertTrue(broadcasts.contains("com.solmero.android.protection.ACTION_UNLOCK_GESTURE_SUCCESS"));
        assertEquals(server.getUrl() + "/", UrlUtils.getBaseUrl());
    }

    @Test
    public void theLastWrongGestureOrSwitchingAccountSignsOut() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UnlockGestureActivity unlock = lockedWithGesture(main);
        LockPatternView pattern = unlock.findViewById(R.id.lockGestureUnlock);
        // Five wrong drawings use up every attempt, after which a dialog is shown whose negative
        // button signs out.
        for (int i = 0; i < 5; i++) {
            draw(pattern, 3, 4, 5, 8);
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNegative).performClick();
        assertTrue(unlock.isFinishing());
        assertNull(UserSession.getCurrentUser());
        assertTrue(broadcasts.contains("com.solmero.android.protection.ACTION_UNLOCK_GESTURE_FAILED"));

        signInAgain();
        unlock = lockedWithGesture(main);
        // Kept before switching so that the test can check this same preferences object was
        // emptied.
        android.content.SharedPreferences own = UserSession.getUserPreferences();
        own.edit().putString("note", "mine").apply();
        UserSession.getDefaultPreferences().edit().putInt("skipVersion", 3).apply();
        unlock.findViewById(R.id.tvGestureUnlockChangeAccount).performClick();
        assertTrue(unlock.isFinishing());
        assertNull(UserSession.getCurrentUser());
        // The user's own preferences go; the app's, such as a skipped upgrade, stay.
        assertFalse(own.contains("note"));
        assertEquals(3, UserSession.getDefaultPreferences().getInt("skipVersion", 0));
        assertTrue(broadcasts.contains("com.solmero.android.protection.ACTION_SWITCH_OTHER_ACCOUNT"));
    }

    private void signInAgain() {
        try {
            signIn();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aFingerprintUnlocksAndAFailedOneSignsOutWithThePasswordDialog() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AndroidKeyStore.install();
        // Declares the fingerprint feature for this test only; the no-sensor test leaves it
        // undeclared.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        new GestureSettingsStoreImpl().saveGesture(List.of(0, 1, 2, 5));
        Intent intent = new Intent("com.solmero.android.protection.ACTION_UNLOCK_FINGERPRINT").setPackage(app.getPackageName());

        // Turned, the screen still listens for the fingerprint and unlocks.
        UnlockFingerprintActivity unlock = Robolectric.buildActivity(UnlockFingerprintActivity.class, intent).setup().recreate().get();
        fingerprints.authenticationSucceeds();
        waitFor(unlock::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(unlock).getResultCode());
        assertTrue(broadcasts.contains("com.solmero.android.protection.ACTION_UNLOCK_FINGERPRINT_SUCCESS"));

        unlock = Robolectric.buildActivity(UnlockFingerprintActivity.class, intent).setup().get();
        // The callback the screen handed to FingerprintManager, taken by reflection so that a
        // lockout error can be sent to it directly.
        FingerprintManager.AuthenticationCallback pending =
                ReflectionHelpers.getStaticField(ShadowFingerprintManager.class, "pendingCallback");
        pending.onAuthenticationError(FingerprintManager.FINGERPRINT_ERROR_LOCKOUT, "locked");
        // The screen handles the error on the main thread, so the looper runs before the failure
        // dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNegative).performClick();
        assertTrue(unlock.isFinishing());
        assertNull(UserSession.getCurrentUser());
        assertTrue(broadcasts.contains("com.solmero.android.protection.ACTION_UNLOCK_FINGERPRINT_FAILED"));

        // The check before a protection setting, turned too, still listens and passes.
        VerifyFingerprintActivity verify = Robolectric.buildActivity(VerifyFingerprintActivity.class).setup().recreate().get();
        fingerprints.authenticationSucceeds();
        waitFor(verify::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
    }

    @Test
    public void withoutAFingerprintSensorTheFingerprintLockSignsOut() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        new GestureSettingsStoreImpl().saveGesture(List.of(0, 1, 2, 5));
        // Option 2 without a declared fingerprint feature leaves showIfNeeded nothing to show, so
        // it signs out, starts no screen and resets the option to 0.
        PreferenceStore.getPreferences().edit().putInt("drprotection_key_account_protection_option", 2).apply();
        assertFalse(ProtectionHelper.showIfNeeded(caller));
        assertNull(shadowOf(caller).getNextStartedActivity());
        assertNull(UserSession.getCurrentUser());
        assertEquals(0, ProtectionHelper.getProtectionOption());
        assertTrue(broadcasts.contains("com.solmero.android.common.ACTION_LOGGED_OUT"));
    }

    @Test
    public void thePageOpensTheSettingsWhereTheGestureIsTurnedOnAndOff() throws Exception {
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        DRProtect view = new DRProtect(page);
        view.on(new JSONObject("{setting:true}"));
        ProtectionSettingsActivity settings = startedBy(page, ProtectionSettingsActivity.class);
        // With no declared fingerprint feature and no protection yet, the fingerprint and disable
        // buttons are hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.btnFingerprint).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.btnDisableProtection).getVisibility());

        // On: the gesture is created on the screen that the settings open.
        settings.findViewById(R.id.btnGesture).performClick();
        ShadowActivity.IntentForResult create = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(CreateGestureActivity.class.getName(), create.intent.getComponent().getClassName());
        // Saves the gesture that the create screen would have stored before it returns RESULT_OK,
        // since that screen is not run here.
        new GestureSettingsStoreImpl().saveGesture(List.of(0, 1, 2, 5));
        shadowOf(settings).receiveResult(create.intent, Activity.RESULT_OK, null);
        assertTrue(settings.findViewById(R.id.btnGesture).isSelected());
        // The settings screen finishes after a delay, so the looper is advanced 600 ms before the
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        assertTrue(settings.isFinishing());
        // getType makes the view post a JSONObject whose PROTECT_TYPE_EVENT holds the current
        // protection option.
        view.on(new JSONObject("{getType:true}"));
        assertEquals("1", ((JSONObject) page.actions.get(page.actions.size() - 1)).getString("PROTECT_TYPE_EVENT"));

        // Off: confirmed, then the gesture is drawn once more on the unlock screen.
        view.on(new JSONObject("{setting:true}"));
        settings = startedBy(page, ProtectionSettingsActivity.class);
        settings.findViewById(R.id.btnDisableProtection).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        // Confirming the disable dialog starts the gesture unlock screen for a result instead of
        // turning protection off at once.
        ShadowActivity.IntentForResult verify = shadowOf(settings).getNextStartedActivityForResult();
        UnlockGestureActivity unlock = Robolectric.buildActivity(UnlockGestureActivity.class, verify.intent).setup().visible().get();
        draw(unlock.findViewById(R.id.lockGestureUnlock), 0, 1, 2, 5);
        waitFor(unlock::isFinishing);
        // The unlock screen's own result code is handed back, so the option drops to 0 only
        // because the right gesture was drawn.
        shadowOf(settings).receiveResult(verify.intent, shadowOf(unlock).getResultCode(), null);
        assertEquals(0, ProtectionHelper.getProtectionOption());
        assertFalse(settings.findViewById(R.id.btnGesture).isSelected());
    }

    @Test
    public void theRoutersAccountProtectionUriOpensTheSettings() {
        // The router must be set up before accountProtectionRequest can start the settings screen.
        StandIn.initRouter();
        Router.routerUri().accountProtectionRequest();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProtectionSettingsActivity.class.getName(), started.getComponent().getClassName());
    }
}
