/*
 * Drives account registration and password reset end to end on Robolectric against the CashServer
 * started once for the class, with RegisterEndpoints controlling captcha mode and SMS code
 * lifetime and reading issued codes back. Each test opens a screen, fills fields through type,
 * clicks through next, and opens the intent that screen started with open, so screens chain as
 * register or forget, then captcha, then create or reset password. The server and endpoints are
 * shared static state, and bootstrap resets captcha mode and SMS lifetime before every test.
 * signIn checks the final credentials through the real login call.
 */
package com.solmero.android.account.register;

import static unnamed.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hero.HeroActivity;
import com.solmero.android.account.R;
import com.solmero.android.network.EmptyEntity;
import com.solmero.android.widgets.MyEditText;
import com.solmero.cash.draccount.api.CashLoginRequest;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import mafia.DRGeetestView;
import rx.observers.TestSubscriber;
import server.CashServer;
import server.RegisterEndpoints;
import unnamed.AccountHelper;
import unnamed.GeeTestDialog;
import unnamed.ApiManager;
import unnamed.StandIn;
import unnamed.UserSession;
import unnamed.UuidUtils;

/** Registration and the forgotten password, screen by screen, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private static CashServer server;
    private static RegisterEndpoints endpoints;

    /**
     * Runs once per class, so every test shares one server and one set of endpoints, and users
     * added by one test stay for the others; each test therefore uses its own phone number.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIn.start(60000);
        endpoints = RegisterEndpoints.of(server);
    }

    /**
     * Also sets the LoginConfig service back to null so nothing set up for these tests outlives
     * the class.
     */
    @AfterClass
    public static void stopServer() {
        StandIn.stop(server);
        AccountHelper.LoginConfig.setService(null);
    }

    /**
     * Tests that switch to GEETEST mode or a zero SMS lifetime get the IMAGE mode and the 60000
     * lifetime back here; the toast reset keeps an earlier test's toast from satisfying
     * latestToast.
     */
    @Before
    public void bootstrap() throws Exception {
        StandIn.settle();
        StandIn.bootstrap(server);
        ApiManager.initServices(RuntimeEnvironment.getApplication());
        endpoints.setCaptchaMode("IMAGE");
        endpoints.setSmsTtl(60000);
        ShadowToast.reset();
    }

    /**
     * Sets text on the inner EditText of a MyEditText, so field must be the id of a MyEditText on
     * that screen.
     */
    private static void type(Activity activity, int field, String text) {
        ((MyEditText) activity.findViewById(field)).getEditText().setText(text);
    }

    /** Clicks and waits for the screen to start the next one (or for a toast or dialog). */
    private static Intent next(Activity activity, int button) throws InterruptedException {
        // Cleared before the click so that only a toast or alert raised by this click can end the
        // wait below.
        ShadowToast.reset();
        ShadowAlertDialog.reset();
        activity.findViewById(button).performClick();
        // A one-slot array because the lambda cannot assign a local; the wait stores the started
        // intent in it as it polls.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null || activity.isFinishing()
                || ShadowToast.getLatestToast() != null || ShadowAlertDialog.getLatestAlertDialog() != null);
        // Null when the click ended in a toast, an alert or finishing rather than a new screen,
        // which is how the refusal cases read their result.
        return started[0];
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Fails fast when the previous step started a different screen than expected, before
        // building it.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Phone and image captcha (read from the server as the user reads the picture) on a screen that asks. */
    private static Intent phoneAndImageCaptcha(Activity screen, String phone) throws InterruptedException {
        // Waits until the server has issued an image captcha for this device's UUID and the screen
        // shows its captcha block, since typing earlier would submit an empty or stale answer.
        waitFor(() -> endpoints.imageCaptcha(UuidUtils.getUuid()) != null
                && screen.findViewById(R.id.linearLayoutImageCaptcha).getVisibility() == View.VISIBLE);
        type(screen, R.id.etAccount, phone);
        type(screen, R.id.etCaptcha, endpoints.imageCaptcha(UuidUtils.getUuid()));
        return next(screen, R.id.btnNextStep);
    }

    private static RegisterActivity openRegister() {
        // A bare Activity stands as the caller so that the intent AccountHelper starts can be
        // caught from its shadow.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AccountHelper.RequestHolder.openRegister(caller);
        Intent started = shadowOf(caller).getNextStartedActivity();
        // The started intent is resolved through the package manager, so this checks that the
        // app's manifest routes it to RegisterActivity.
        assertEquals(RegisterActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(started, 0).activityInfo.name);
        return Robolectric.buildActivity(RegisterActivity.class, started).setup().get();
    }

    private static Throwable signIn(String phone, String password) throws InterruptedException {
        TestSubscriber<EmptyEntity> login = new TestSubscriber<>();
        CashLoginRequest.LoginCalls.loginWithIdentity(phone, password).subscribe(login);
        waitFor(() -> login.getCompletions() > 0 || !login.getOnErrorEvents().isEmpty());
        // Null means the login completed; otherwise the first error, so tests assert null for a
        // valid password and non-null for a refused one.
        return login.getOnErrorEvents().isEmpty() ? null : login.getOnErrorEvents().get(0);
    }

    private static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aNewNumberRegistersWithItsSmsCodeAfterAResendThroughTheCaptchaDialogAndSignsIn() throws Exception {
        RegisterActivity register = openRegister();
        CaptchaActivity captcha = open(CaptchaActivity.class, phoneAndImageCaptcha(register, "13900000001"));
        String first = endpoints.smsCode("13900000001");
        assertNotNull(first);

        // A resend goes with the same image captcha; the one after it asks for a new one in the dialog.
        captcha.findViewById(R.id.btnCaptcha).performClick();
        // The stand-in has sent it, and the screen has read its answer (a new image captcha is asked next).
        waitFor(() -> !first.equals(endpoints.smsCode("13900000001")) && ReflectionHelpers.<Boolean>getField(captcha, "needCaptcha"));
        // Kept so that the wait after the dialog can tell the third code from this one.
        String second = endpoints.smsCode("13900000001");
        String image = endpoints.imageCaptcha(UuidUtils.getUuid());
        captcha.findViewById(R.id.btnCaptcha).performClick();
        // Waits for a new image captcha on the server and a shown dialog holding the editCaptcha
        // field, which the positive button then submits.
        waitFor(() -> !image.equals(endpoints.imageCaptcha(UuidUtils.getUuid())) && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.editCaptcha) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((MyEditText) dialog.findViewById(R.id.editCaptcha)).getEditText().setText(endpoints.imageCaptcha(UuidUtils.getUuid()));
        dialog.findViewById(R.id.btnPositive).performClick();
        waitFor(() -> !second.equals(endpoints.smsCode("13900000001")));
        String code = endpoints.smsCode("13900000001");

        type(captcha, R.id.etCaptcha, code);
        CreatePasswordActivity create = open(CreatePasswordActivity.class, next(captcha, R.id.btnNextStep));
        type(create, R.id.etPassword, "abcd1234");
        next(create, R.id.btnSummit);
        // No toast means the password step raised no error.
        assertEquals(null, latestToast());
        assertTrue(create.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        assertEquals("13900000001", UserSession.getCurrentUser().getPhone());
        // Only the code from the last send is typed, so a successful sign-in shows that code was
        // accepted.
        assertEquals(null, signIn("13900000001", "abcd1234"));
    }

    @Test
    public void aRegisteredNumberAWrongAndAnExpiredSmsCodeAreRefused() throws Exception {
        server.addUser("13900000002", "abcd1234");
        RegisterActivity register = openRegister();
        phoneAndImageCaptcha(register, "13900000002");
        // A registered number is refused on the register screen with an alert and no next screen.
        assertEquals("该手机号已注册", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        register = openRegister();
        CaptchaActivity captcha = open(CaptchaActivity.class, phoneAndImageCaptcha(register, "13900000003"));
        // Chooses a code sure to differ from the one sent: if the server sent 000000 the test
        // types 111111, otherwise 000000.
        type(captcha, R.id.etCaptcha, "000000".equals(endpoints.smsCode("13900000003")) ? "111111" : "000000");
        CreatePasswordActivity create = open(CreatePasswordActivity.class, next(captcha, R.id.btnNextStep));
        type(create, R.id.etPassword, "abcd1234");
        next(create, R.id.btnSummit);
        assertEquals("短信验证码错误", latestToast());

        // With a zero lifetime the freshly sent code is already expired when the password step
        // submits it, as the assertion below expects.
        endpoints.setSmsTtl(0);
        register = openRegister();
        captcha = open(CaptchaActivity.class, phoneAndImageCaptcha(register, "13900000003"));
        type(captcha, R.id.etCaptcha, endpoints.smsCode("13900000003"));
        create = open(CreatePasswordActivity.class, next(captcha, R.id.btnNextStep));
        type(create, R.id.etPassword, "abcd1234");
        next(create, R.id.btnSummit);
        assertEquals("短信验证码已过期", latestToast());
        // A failed sign-in shows that neither refused attempt created the account.
        assertTrue(signIn("13900000003", "abcd1234") != null);
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCodeAndOnlyTheNewOneSignsIn() throws Exception {
        server.addUser("13900000004", "oldpass123");
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        CaptchaActivity captcha = open(CaptchaActivity.class, phoneAndImageCaptcha(forget, "13900000004"));
        type(captcha, R.id.etCaptcha, endpoints.smsCode("13900000004"));
        ResetPasswordActivity reset = open(ResetPasswordActivity.class, next(captcha, R.id.btnNextStep));

        type(reset, R.id.etPassword, "newpass123");
        type(reset, R.id.etPasswordConfirm, "newpass124");
        // The confirmation differs in its last character, so the screen must refuse before any
        // server call.
        next(reset, R.id.btnSummit);
        assertEquals(reset.getString(R.string.drregister_toast_password_mismatch), latestToast());

        type(reset, R.id.etPasswordConfirm, "newpass123");
        next(reset, R.id.btnSummit);
        assertTrue(reset.isFinishing());
        assertEquals("13900000004", UserSession.getCurrentUser().getPhone());
        assertEquals(null, signIn("13900000004", "newpass123"));
        assertTrue(signIn("13900000004", "oldpass123") != null);
    }

    /** Slides the GeeTest dialog's slider to the offset that its hint names. */
    private static void solveGeeTest(Dialog dialog) {
        SeekBar slider = dialog.findViewById(R.id.geetestSlider);
        String hint = ((TextView) ((ViewGroup) slider.getParent()).getChildAt(0)).getText().toString();
        slider.setProgress(Integer.parseInt(hint.replaceAll("\\D", "")));
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
    }

    @Test
    public void whenTheServerAsksForGeeTestTheSolvedChallengeGetsTheSmsCode() throws Exception {
        endpoints.setCaptchaMode("GEETEST");
        RegisterActivity register = openRegister();
        type(register, R.id.etAccount, "13900000005");
        register.findViewById(R.id.btnNextStep).performClick();
        // In GEETEST mode the click shows a GeeTestDialog instead of the image captcha block.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof GeeTestDialog);
        solveGeeTest(ShadowDialog.getLatestDialog());
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(register).getNextStartedActivity()) != null);
        // The captcha screen is told through this extra that the code was obtained with GeeTest.
        assertTrue(started[0].getBooleanExtra("extra_use_geetest", false));
        assertNotNull(endpoints.smsCode("13900000005"));

        // A screen left while its challenge is on the way shows no dialog when the challenge comes.
        org.robolectric.android.controller.ActivityController<RegisterActivity> left =
                Robolectric.buildActivity(RegisterActivity.class, register.getIntent()).setup();
        type(left.get(), R.id.etAccount, "13900000006");
        // Hit count taken before the click so the wait below notices the init request this click
        // makes.
        int inits = server.hits("/api/v2/captcha/init");
        ShadowDialog.reset();
        left.get().findViewById(R.id.btnNextStep).performClick();
        waitFor(() -> server.hits("/api/v2/captcha/init") > inits);
        // The screen is destroyed while the init request is still pending.
        left.pause().stop().destroy();
        // Leaves time for the pending init reply to arrive, and the looper idle then runs whatever
        // it posted to the main thread.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof GeeTestDialog);
    }

    /**
     * A HeroActivity that records every object posted to on, so a test can read what a view sent
     * last.
     */
    public static class Page extends HeroActivity {
        final List<Object> actions = new ArrayList<>();

        @Override
        public void on(Object object) {
            actions.add(object);
        }
    }

    @Test
    public void theGeeTestPageViewPostsTheSolvedChallengeToThePage() throws Exception {
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        DRGeetestView view = new DRGeetestView(page);
        // org.json accepts unquoted keys and single quotes here; the view reads the gt, challenge
        // and success values to open its dialog.
        view.on(new JSONObject("{action:{name:'geetest'},geetest:{gt:'g',challenge:'c0ffee',success:1}}"));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        solveGeeTest(ShadowDialog.getLatestDialog());
        // The last recorded action is the one posted once the slider was released.
        JSONObject posted = (JSONObject) page.actions.get(page.actions.size() - 1);
        JSONObject value = posted.getJSONObject("value");
        assertEquals("success", value.getString("result"));
        assertEquals("c0ffee", value.getJSONObject("content").getString("geetest_challenge"));
    }
}
