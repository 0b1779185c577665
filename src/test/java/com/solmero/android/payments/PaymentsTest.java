/*
 * Exercises the payment screens against a CashServer started once for the whole class. The tests
 * cover recharge through several channels, binding a bank card and choosing its branch, withdrawal
 * with fees and a trade password, result screens, web pages and the payment-methods dialog. Before
 * each test the server is bootstrapped, the app's API services are set up on the fresh Robolectric
 * application, and the default user is logged in and made the current user. Tests that need their
 * own balance or card add a new user and sign it in. Screens are built from the intents the
 * previous screen started and driven through view ids looked up by name, while waitFor polls for
 * network results and advances the main looper.
 */
package com.solmero.android.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.solmero.android.payments.ui.bank.AddBankCardActivity;
import com.solmero.android.payments.ui.bank.ChooseBankBranchActivity;
import com.solmero.android.payments.ui.payment.HFPayDialog;
import com.solmero.android.payments.ui.payment.LLPayWebViewActivity;
import com.solmero.android.payments.ui.payment.PaymentMethodsProviderDialog;
import com.solmero.android.payments.ui.payment.RechargeActivity;
import com.solmero.android.payments.ui.payment.RechargeResultActivity;
import com.solmero.android.payments.ui.payment.WithdrawActivity;
import com.solmero.android.payments.ui.payment.WithdrawResultActivity;
import android.app.Dialog;
import org.robolectric.shadows.ShadowDialog;
import com.solmero.android.widgets.MyEditText;
import com.solmero.cash.draccount.api.CashLoginRequest;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import rx.observers.TestSubscriber;
import server.CashServer;
import server.PaymentEndpoints;
import unnamed.ApiManager;
import unnamed.RsaEncryptor;
import unnamed.StandIn;
import unnamed.UserSession;
import com.solmero.android.user.User;

/** Recharge, bank cards and withdrawal through the payment screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {
    /**
     * Shared by every test in the class. Tests that need their own balance or card add a new user
     * instead of reusing the default one, and they read request counts as baselines before acting.
     */
    private static CashServer server;
    /**
     * Account id of the default user, created once with the server and signed in again before
     * every test. Balance lookups for that user key on it.
     */
    private static String aid;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the whole class; stopServer releases it after the last test.
        server = StandIn.start(60000);
        aid = server.addUser("13800000000", "secret");
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop(server);
    }

    @Before
    public void bootstrap() throws Exception {
        // The order matters: the server is prepared first, then the API services are set up on
        // this test's Robolectric application, and only then can the login request go out through
        // them.
        StandIn.bootstrap(server);
        ApiManager.initServices(RuntimeEnvironment.getApplication());
        signIn("13800000000", aid);
    }

    /**
     * Logs in over the API to give the client a session, then sets the current user by hand from
     * the given phone and aid. The session user is built here, not read from the login answer.
     */
    private static void signIn(String phone, String aid) throws Exception {
        TestSubscriber<Object> login = new TestSubscriber<>();
        CashLoginRequest.LoginCalls.loginWithIdentity(phone, "secret").subscribe(login);
        // Waits for either completion or an error event, so a failed login ends the wait early and
        // assertNoErrors reports it.
        waitFor(() -> login.getCompletions() > 0 || !login.getOnErrorEvents().isEmpty());
        login.assertNoErrors();
        User user = new User();
        user.setAid(aid);
        user.setPhone(phone);
        UserSession.setCurrentUser(user);
    }

    /**
     * Polls done for up to 10 seconds of wall time. Each round sleeps 10 ms so background network
     * threads can run, then advances the main looper by 10 ms so the answers they posted reach the
     * screens. The final assertTrue checks once more, so a condition that never held fails the
     * test here.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && !done.getAsBoolean(); ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * An API proxy made from the app's own Retrofit instance, so direct calls go the same way as
     * the screens' calls.
     */
    private static com.solmero.android.payments.net.api_v2.PaymentsRequest payments() {
        return unnamed.NetworkManager.getRetrofit().create(com.solmero.android.payments.net.api_v2.PaymentsRequest.class);
    }

    /** The signed-in user's pay account, as the stand-in tells it. */
    private static String accountId() throws InterruptedException {
        // Takes the first onNext event of the payAccount call and reads the account id out of its
        // body. An empty event list or a missing body throws here.
        return StandIn.await(payments().payAccount()).getOnNextEvents().get(0).response().body().getContent().getData().getAccountId();
    }

    /** The screen that the router link opens, as the app's Router resolves it. */
    private static <A extends Activity> A open(String link, Class<A> type) {
        // The link is wrapped in this custom action with the link as data. The assert checks that
        // the manifest resolves it to the expected screen. The screen is then launched explicitly
        // with that same intent, because buildActivity needs a class; the action and data stay on
        // the intent for the screen to read.
        Intent intent = new Intent("android.intent.action.drrouter", Uri.parse(link));
        assertEquals(type.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(type, intent.setClassName(RuntimeEnvironment.getApplication(), type.getName())).setup().get();
    }

    private static void type(Activity activity, String field, String text) {
        // Finds the view by its id name through getIdentifier, so tests can name fields as
        // strings. A MyEditText gets the text through its inner EditText; any other view must be a
        // TextView, or the cast throws.
        Object view = activity.findViewById(activity.getResources().getIdentifier(field, "id", activity.getPackageName()));
        ((view instanceof MyEditText) ? ((MyEditText) view).getEditText() : (TextView) view).setText(text);
    }

    private static void click(Activity activity, String button) {
        // performClick runs the click listener directly, with no touch dispatch, unlike tap.
        activity.findViewById(activity.getResources().getIdentifier(button, "id", activity.getPackageName())).performClick();
    }

    /** A finger's tap on the middle of the view, as the screen's window gets it. */
    private static void tap(Activity activity, android.view.View view) {
        // Computes the centre in window coordinates and touches the decor view, so the whole view
        // tree hit-tests the touch. For example, a 200 by 60 view at (100, 40) is touched at (200,
        // 70).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        touch(activity.getWindow().getDecorView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    /** A finger's tap at x, y in the view. */
    private static void touch(android.view.View view, float x, float y) {
        // Sends a down and an up at the same point, 50 ms apart. Android views post their click on
        // ACTION_UP instead of running it at once, so the looper is then advanced 10 ms for the
        // click to run.
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
    }

    @Test
    public void rechargeThroughHFPayRaisesTheBalance() throws Exception {
        double before = PaymentEndpoints.balance(aid);
        // Baseline for the two requests the screen sends when it opens, so the wait below counts
        // only this screen's requests.
        int asked = server.hits("/api/v2/payment/fastpay/getAmountMaxLimit") + server.hits("/api/v2/payment/fastpay/getAccountDetail");
        RechargeActivity recharge = open("drm-sdk://pay.drm/recharge", RechargeActivity.class);
        // Both requests must have reached the server, which means the sum has grown by two.
        waitFor(() -> server.hits("/api/v2/payment/fastpay/getAmountMaxLimit") + server.hits("/api/v2/payment/fastpay/getAccountDetail") >= asked + 2);
        // The answers reach the screen on the main thread after the server has sent them.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));

        // No amount, or one over the card bank's single limit (50000): refused on the screen.
        int accountCalls = server.hits("/api/v2/payment/fastpay/getAccount");
        click(recharge, "btnCharge");
        // 60000 is over the 50000 single limit, so this second click must be refused as well.
        type(recharge, "edtAmount", "60000");
        click(recharge, "btnCharge");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        assertEquals(accountCalls, server.hits("/api/v2/payment/fastpay/getAccount"));
        // Takes the next started activity; null means neither click opened the pay dialog.
        assertNull(shadowOf(recharge).getNextStartedActivityForResult());

        type(recharge, "edtAmount", "100");
        click(recharge, "btnCharge");
        // Peeks instead of taking, so the intent is still there for the next line.
        waitFor(() -> shadowOf(recharge).peekNextStartedActivityForResult() != null);
        Intent hf = shadowOf(recharge).getNextStartedActivityForResult().intent;
        assertEquals(HFPayDialog.class.getName(), hf.getComponent().getClassName());

        // Built from the intent the recharge screen sent, so the dialog gets that order's amount
        // and account.
        HFPayDialog dialog = Robolectric.buildActivity(HFPayDialog.class, hf).setup().get();
        type(dialog, "edtPhoneNumber", "13800000000");
        click(dialog, "btnSendVerifyCode");
        // transId is set once the server answers the send-code request. The server issues the SMS
        // code against that id, and smsCode reads it back on the next line.
        waitFor(() -> ReflectionHelpers.getField(dialog, "transId") != null);
        type(dialog, "edtCaptcha", PaymentEndpoints.smsCode((String) ReflectionHelpers.getField(dialog, "transId")));
        click(dialog, "btnSubmit");
        // The balance must rise by exactly the 100 recharged.
        waitFor(() -> PaymentEndpoints.balance(aid) == before + 100);
        waitFor(() -> {
            // Peeks without taking, and passes only once the next started screen is the recharge
            // result screen.
            Intent next = shadowOf(dialog).peekNextStartedActivityForResult() == null ? null : shadowOf(dialog).peekNextStartedActivityForResult().intent;
            return next != null && RechargeResultActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    @Test
    public void thePayLinkOpensThePayScreenWithItsAmount() {
        // setPaused(true) stops Choreographer frames from being delivered, so no frame callbacks
        // run while the test idles the looper.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        // Opened with the application as context, so the started intent is read from the
        // application's shadow, not from an activity.
        com.solmero.android.router.Router.openUri(RuntimeEnvironment.getApplication(), "drm-sdk://pay.drm/recharge?isPay=true&amount=100");
        RechargeActivity pay = Robolectric.buildActivity(RechargeActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // isPay=true is expected to give the pay title, and amount=100 fills the amount label.
        assertEquals(pay.getString(R.string.xmlPay_title), pay.getTitle().toString());
        assertEquals("100", ((TextView) pay.findViewById(R.id.tvPayAmount)).getText().toString());
    }

    @Test
    public void aCertifiedCardPaysOnTheHFPayScreenWithItsSmsCode() throws Exception {
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        // Another user, whose card's reserved phone the stand-in has certified.
        String aid = server.addUser("13800000004", "secret");
        // Switches the session to the new user for the rest of this test; the next test's
        // bootstrap signs the default user in again.
        signIn("13800000004", aid);
        // certify takes the pay account of the user now signed in, so accountId() must run after
        // signIn.
        StandIn.await(payments().certify(accountId(), "13800000004")).assertCompleted();

        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // Both fields are read reflectively, and the charge click waits until the screen holds the
        // bound card and its limit.
        waitFor(() -> ReflectionHelpers.getField(recharge, "boundBankDetails") != null && ReflectionHelpers.getField(recharge, "bankLimit") != null);
        type(recharge, "edtAmount", "100");
        click(recharge, "btnCharge");
        waitFor(() -> shadowOf(recharge).peekNextStartedActivityForResult() != null);
        Intent hf = shadowOf(recharge).getNextStartedActivityForResult().intent;
        // With a certified card the order opens HFPayActivity, not the HFPayDialog the first
        // recharge test gets.
        assertEquals(com.solmero.android.payments.ui.payment.HFPayActivity.class.getName(), hf.getComponent().getClassName());

        // The screen asks for the SMS code as it opens; the code pays the order.
        Activity pay = Robolectric.buildActivity(com.solmero.android.payments.ui.payment.HFPayActivity.class, hf).setup().get();
        waitFor(() -> ReflectionHelpers.getField(pay, "transId") != null);
        type(pay, "edtCaptcha", PaymentEndpoints.smsCode((String) ReflectionHelpers.getField(pay, "transId")));
        click(pay, "btnSubmit");
        // A new user, so the balance is expected to be exactly the one recharge of 100.
        waitFor(() -> PaymentEndpoints.balance(aid) == 100);
        waitFor(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
        assertEquals(RechargeResultActivity.class.getName(), shadowOf(pay).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void aPaymentWhoseStatusFailsIsToldOnTheResultScreenAndLeavesTheBalance() throws Exception {
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        // Taken before the order, so the last check can show that the failed payment left the
        // balance unchanged.
        double before = PaymentEndpoints.balance(aid);
        // As the recharge screen opens it, for 100 on the bound card's account.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The bundle carries the amount as a double and the account id of the default user, read
        // from the server.
        android.os.Bundle order = new android.os.Bundle();
        order.putDouble("amount", 100);
        order.putString("accountId", accountId());
        // Starts the dialog for result, with request code 1, from a plain host. The next line
        // builds it from the intent the host recorded.
        HFPayDialog.start(host, order, 1);
        HFPayDialog dialog = Robolectric.buildActivity(HFPayDialog.class, shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        type(dialog, "edtPhoneNumber", "13800000000");
        click(dialog, "btnSendVerifyCode");
        waitFor(() -> ReflectionHelpers.getField(dialog, "transId") != null);
        // A code that differs from the issued one. The submit must still lead to the result
        // screen, where the failure is shown.
        type(dialog, "edtCaptcha", "wrong");
        click(dialog, "btnSubmit");
        waitFor(() -> shadowOf(dialog).peekNextStartedActivityForResult() != null);

        // The order failed at the stand-in: the result screen asks its status and shows why.
        RechargeResultActivity result = Robolectric.buildActivity(RechargeResultActivity.class, shadowOf(dialog).getNextStartedActivityForResult().intent).setup().get();
        // Moves the main looper clock 3 seconds ahead, so any delayed work the result screen
        // queued, such as its status query, runs.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        waitFor(() -> result.findViewById(R.id.layoutFailed).getVisibility() == android.view.View.VISIBLE);
        // The error line shows the message the server gave with the failed status.
        assertEquals("短信验证码错误", ((TextView) result.findViewById(R.id.txtErrorMsg)).getText().toString());
        // Compared within 0.001 because balances are doubles.
        assertEquals(before, PaymentEndpoints.balance(aid), 0.001);
    }

    @Test
    public void theQuickPayAgreementLinkOpensTheWebPageScreen() {
        // The extras carry the types the dialog reads: the amount as a double (100d) and the
        // account id as a string.
        Intent order = new Intent(RuntimeEnvironment.getApplication(), HFPayDialog.class).putExtra("amount", 100d).putExtra("accountId", "20001");
        HFPayDialog dialog = Robolectric.buildActivity(HFPayDialog.class, order).setup().get();
        // A finger on 《快捷支付服务协议》, the license line's link.
        TextView license = dialog.findViewById(R.id.tvLicense);
        // Aims two characters into the link text instead of at its first character, so the touch
        // falls inside the link. For example, if the link text starts at offset 10 of the line,
        // offset 12 is used.
        int at = license.getText().toString().indexOf(dialog.getString(R.string.hfPay_license2)) + 2;
        // Layout coordinates start inside the padding, so the total left padding is added to turn
        // them into view coordinates.
        float x = license.getTotalPaddingLeft() + license.getLayout().getPrimaryHorizontal(at);
        // Uses the baseline of the line holding that offset, moved up 2 pixels so the point sits
        // on the text and not on the line's lower edge.
        float y = license.getTotalPaddingTop() + license.getLayout().getLineBaseline(license.getLayout().getLineForOffset(at)) - 2;
        // A real down and up on the TextView, so its touch handling, not performClick, decides
        // what opens.
        touch(license, x, y);
        Intent page = shadowOf(dialog).getNextStartedActivity();
        // The started intent is resolved through the package manager, so an implicit intent that
        // maps to WebViewActivity passes as well as an explicit one.
        assertEquals(com.solmero.android.component.WebViewActivity.class.getName(),
                dialog.getPackageManager().resolveActivity(page, 0).activityInfo.name);
        // The page title travels in this extra key.
        assertEquals(dialog.getString(R.string.hfPay_licenseTitle), page.getStringExtra("com.solmero.android.common.ACTION_WEB_PAGE_EXTRA_TITLE"));
    }

    @Test
    public void addingABankCardBindsItAndAnUnknownNumberIsRefused() throws Exception {
        AddBankCardActivity add = Robolectric.buildActivity(AddBankCardActivity.class).setup().get();
        TextView bankName = add.findViewById(R.id.txtBankName);
        TextView error = add.findViewById(R.id.txtError);

        // The bank lookup knows no bank for this number's prefix, so an error appears and no bank
        // name is filled in.
        type(add, "edtBankCardNumber", "9999990012345678");
        waitFor(() -> error.getText().length() > 0);
        assertEquals("", bankName.getText().toString());
        click(add, "btnConfirm");
        // Zero: the refused card never reaches the submit request.
        assertEquals(0, server.hits("/api/v2/payment/fastpay/submitAccount"));

        type(add, "edtBankCardNumber", "6222020012345678");
        // The bank name comes back from the server lookup for the number; the wait lasts until it
        // is shown.
        waitFor(() -> "工商银行".equals(bankName.getText().toString()));
        click(add, "btnConfirm");
        // The method reference is the condition: the wait ends once the screen finishes after
        // binding.
        waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // card(aid) returns the bound card as an array with the bank name first and the number
        // second.
        assertEquals("工商银行", PaymentEndpoints.card(aid)[0]);
        assertEquals("6222020012345678", PaymentEndpoints.card(aid)[1]);
        // The card number goes in the request's body, not in its URL.
        assertFalse(server.lastUri("/api/v2/payment/fastpay/getBankNameByCard").contains("6222020012345678"));
    }

    @Test
    public void theResultScreensButtonsDialTheServiceLineOrCloseThem() {
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        // A failed LL pay, as its web view hands it on: the default error's email line writes to support,
        // 联系客服 dials, 重新充值 closes with the state, as does 完成.
        Intent failed = new Intent(RuntimeEnvironment.getApplication(), RechargeResultActivity.class)
                .putExtra("rechargeMode", "LL_PAY").putExtra("errMsg", "支付失败");
        // No server call is involved: the failure arrives in the intent, as the errMsg extra with
        // the LL_PAY mode.
        RechargeResultActivity retry = Robolectric.buildActivity(RechargeResultActivity.class, failed).setup().get();
        // The failure is told at once: no loading dialog stays over it.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        TextView email = retry.findViewById(R.id.txtEmail);
        // isShown needs the view and all its ancestors to be visible, and length() > 0 needs it to
        // have text.
        assertTrue(email.isShown() && email.length() > 0);
        click(retry, "txtEmail");
        // The started intent carries the support address as its data.
        assertEquals("support@mail.example", shadowOf(retry).getNextStartedActivity().getData().getSchemeSpecificPart());
        click(retry, "btnService");
        // The service button starts a dial intent, not a call.
        assertEquals(Intent.ACTION_DIAL, shadowOf(retry).getNextStartedActivity().getAction());
        click(retry, "btnRetry");
        assertTrue(retry.isFinishing());
        // The retry button finishes with STATE_FAILED as the result code.
        assertEquals(RechargeResultActivity.STATE_FAILED, shadowOf(retry).getResultCode());
        // A new instance is needed because the first one is already finishing.
        RechargeResultActivity done = Robolectric.buildActivity(RechargeResultActivity.class, failed).setup().get();
        click(done, "btnFinish");
        assertTrue(done.isFinishing());
        // Built with no extras; the finish button must still close it.
        WithdrawResultActivity withdrawn = Robolectric.buildActivity(WithdrawResultActivity.class).setup().get();
        click(withdrawn, "btnFinish");
        assertTrue(withdrawn.isFinishing());
    }

    @Test
    public void theSupportedBanksListShowsEachBanksLimits() throws Exception {
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        AddBankCardActivity add = Robolectric.buildActivity(AddBankCardActivity.class).setup().get();
        // The supported-banks link opens DRPayBlankActivity, and the next line builds it from the
        // started intent.
        click(add, "txtSupportsBank");
        Activity blank = Robolectric.buildActivity(com.solmero.android.payments.base.DRPayBlankActivity.class, shadowOf(add).getNextStartedActivity()).setup().get();
        // The fragment is found in the blank activity's fragment container and supplies the list.
        android.widget.ListView list = ((com.solmero.android.payments.ui.bank.BankAmountLimitFragment) ((android.support.v4.app.FragmentActivity) blank)
                .getSupportFragmentManager().findFragmentById(R.id.fragment)).getListView();
        // More than five rows means the list has been filled from the server's answer.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 5);
        // When a ListView has headers, its adapter counts them first, so position
        // getHeaderViewsCount() is the first bank row.
        android.view.View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("招商银行", ((TextView) first.findViewById(R.id.txtName)).getText().toString());
        assertTrue(((android.widget.ImageView) first.findViewById(R.id.imgIcon)).getDrawable() != null);
        // The single limit is expected as 5 followed by the rmbBlankWan unit string, not as a full
        // amount.
        assertEquals("5" + blank.getString(R.string.rmbBlankWan), ((TextView) first.findViewById(R.id.txtSingle)).getText().toString());
    }

    @Test
    public void theBranchIsNarrowedByCityAndSearchAndOneThatNoBranchMatchesIsEnteredByHand() throws Exception {
        // The intent carries what the branch list needs: bank name and type, province, city and
        // the card number.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseBankBranchActivity.class).putExtra("bankName", "招商银行")
                .putExtra("bankType", "CMB").putExtra("province", "广东省").putExtra("city", "深圳市").putExtra("number", "6225880212345678");
        ChooseBankBranchActivity choose = Robolectric.buildActivity(ChooseBankBranchActivity.class, intent).setup().get();
        android.widget.ListView list = choose.findViewById(R.id.listBankBranch);
        // The first branch request is for the city in the intent, and == 1 means exactly one such
        // request so far.
        waitFor(() -> server.hits("/api/v2/payment/gateway/getBranchNames") == 1);
        // The answer is posted to the main thread after it arrives; the sleep gives the network
        // thread time, and the idle delivers the answer.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));

        // Another city through the picker: its branches are asked for.
        click(choose, "txtProvince");
        // The province picker opens as a dialog, which is the latest one shown.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((com.solmero.android.payments.ui.widget.citypicker.PickerView) picker.findViewById(R.id.pickerProvince)).setSelected("广东省");
        ((com.solmero.android.payments.ui.widget.citypicker.PickerView) picker.findViewById(R.id.pickerCity)).setSelected("广州市");
        picker.findViewById(R.id.tvFinish).performClick();
        // Province and city are joined with one space in the label.
        assertEquals("广东省 广州市", ((TextView) choose.findViewById(R.id.txtProvince)).getText().toString());
        // Choosing another city sends a second branch request.
        waitFor(() -> server.hits("/api/v2/payment/gateway/getBranchNames") == 2);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));

        // A search that no branch matches lists none and offers to enter it, with a loaded branch as the example.
        type(choose, "edtSearch", "不存在");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        // No loaded branch matches the search, so the adapter has no rows.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(choose.getString(R.string.chooseBank_selectTips), ((TextView) choose.findViewById(R.id.txtSelectTips)).getText().toString());
        // Uses tap instead of click, so the not-found row is reached by a touch on the window.
        tap(choose, choose.findViewById(R.id.layoutUnFound));
        Intent byHand = shadowOf(choose).getNextStartedActivityForResult().intent;
        // The example handed to the entry screen is a branch loaded for the chosen city.
        assertEquals("招商银行广州市分行营业部", byHand.getStringExtra("tipsBranch"));
        // The manual entry screen is another DRPayBlankActivity, built from the intent the
        // not-found row started.
        Activity entry = Robolectric.buildActivity(com.solmero.android.payments.base.DRPayBlankActivity.class, byHand).setup().get();
        assertEquals("招商银行广州市分行营业部", ((TextView) entry.findViewById(R.id.tvTips)).getText().toString());
        type(entry, "editBankBranch", "招商银行广州市天河支行");
        click(entry, "btnSubmit");
        // The typed name comes back as branchName in the entry screen's result.
        assertEquals("招商银行广州市天河支行", shadowOf(entry).getResultIntent().getStringExtra("branchName"));

        // The search asks the keyboard for text: 人民路 typed on it lists its branch, which a tap picks.
        android.view.inputmethod.EditorInfo keyboard = new android.view.inputmethod.EditorInfo();
        // onCreateInputConnection fills keyboard with what the field asks of an input method and
        // returns the connection an input method types through.
        android.view.inputmethod.InputConnection typing = ((MyEditText) choose.findViewById(R.id.edtSearch)).getEditText().onCreateInputConnection(keyboard);
        // Only the class bits are compared; the mask drops the variation and flags. A text class
        // means a system keyboard offers text, not digits.
        assertEquals(android.text.InputType.TYPE_CLASS_TEXT, keyboard.inputType & android.text.InputType.TYPE_MASK_CLASS);
        // The earlier search is cleared first, so the committed text is the whole query.
        type(choose, "edtSearch", "");
        // commitText inserts the text as an input method would; the cursor position 1 puts the
        // cursor after it.
        typing.commitText("人民路", 1);
        // Gives the list 50 ms to apply the search.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        assertEquals(1, list.getAdapter().getCount());
        // The single remaining row is the matching branch, and tapping it is expected to finish
        // the screen with its details.
        tap(choose, list.getChildAt(0));
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        assertEquals("招商银行广州市人民路支行", shadowOf(choose).getResultIntent().getStringExtra("branchName"));
        // The city returned is the one chosen in the picker, not the one the intent carried.
        assertEquals("广州市", shadowOf(choose).getResultIntent().getStringExtra("city"));
    }

    @Test
    public void withdrawalOverTheBalanceIsRefusedAndOneWithinItCompletesWithTheTradePassword() throws Exception {
        // The dialogs' endless animations: the looper is stepped, never run till idle.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        // The user touches the screen, as on a phone: windows open in touch mode.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // Another user, with the stand-in's bound card and its branch.
        String aid = server.addUser("13800000001", "secret");
        signIn("13800000001", aid);
        // A balance of 500 sets the bar for the two amounts tried below: 600 is over it and 200 is
        // within it.
        PaymentEndpoints.setBalance(aid, 500);
        WithdrawActivity withdraw = open("drm-sdk://pay.drm/withdraw", WithdrawActivity.class);
        // The screen has read the balance and the bound card, not only been sent them.
        waitFor(() -> ((TextView) withdraw.findViewById(R.id.txtBalance)).length() > 0
                && ((TextView) withdraw.findViewById(R.id.txtBoundCard_bankName)).length() > 0);
        TextView tip = withdraw.findViewById(R.id.tvTipError);

        // 600 exceeds the 500 balance, so the click must show the error tip and open no new
        // dialog.
        type(withdraw, "edtAmount", "600");
        click(withdraw, "btnWithdraw");
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals(withdraw.getString(R.string.withdraw_LowAmount), tip.getText().toString());
        assertEquals(shown, ShadowDialog.getLatestDialog());

        // 200 is within the balance, so the click opens a confirmation dialog naming the bound
        // card.
        type(withdraw, "edtAmount", "200");
        click(withdraw, "btnWithdraw");
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm != shown && confirm.isShowing());
        assertEquals("招商银行", ((TextView) confirm.findViewById(R.id.txtName)).getText().toString());

        // Confirmed without a trade password set: the user is told to set one, and nothing is withdrawn.
        confirm.findViewById(R.id.btnPositive).performClick();
        // Waits because the trade-password alert comes only after the screen's check has been
        // answered.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof unnamed.CommonDialog);
        Dialog noKey = ShadowDialog.getLatestDialog();
        assertEquals(withdraw.getString(R.string.tradeKeyAlertTitle), ((TextView) noKey.findViewById(R.id.txtTitle)).getText().toString());
        noKey.findViewById(R.id.btnPositive).performClick();
        // Zero: no withdrawal reached the server while no trade password was set.
        assertEquals(0, server.hits("/api/v2/payment/gateway/confirmWithdraw"));

        // With one set, it is asked. A wrong one is refused with the stand-in's message
        // (the build's onApiError gets no ContentWrapper, so the tries-left dialog never comes).
        PaymentEndpoints.setTradeKey(aid, "135790");
        // The password now exists on the server, so this attempt goes past the alert to the
        // password dialog.
        click(withdraw, "btnWithdraw");
        confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btnPositive).performClick();
        // 000000 differs from the password set above, so the server refuses it.
        tradePassword(confirm, "000000");
        waitFor(() -> org.robolectric.shadows.ShadowToast.showedToast("交易密码错误"));
        // Once the stand-in has said that a trade password is set, it is not asked again.
        int checks = server.hits("/api/v2/user/tradekey/checkexisting");
        // A new confirmation, taken after the checks baseline, this time with the right password.
        click(withdraw, "btnWithdraw");
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.btnPositive).performClick();
        tradePassword(again, "135790");
        // The check count has not changed, so the earlier answer was reused.
        assertEquals(checks, server.hits("/api/v2/user/tradekey/checkexisting"));
        waitFor(() -> shadowOf(withdraw).peekNextStartedActivity() != null);
        Intent result = shadowOf(withdraw).getNextStartedActivity();
        assertEquals(WithdrawResultActivity.class.getName(), result.getComponent().getClassName());
        // The new balance must be 500 minus the 200 withdrawn minus the fee from the result
        // intent. The default of -1 would give 301 and fail if the fee extra were absent.
        assertEquals(500 - 200 - result.getDoubleExtra("withdrawFee", -1), PaymentEndpoints.balance(aid), 0.001);
    }

    @Test
    public void aBoundCardWithoutABranchShowsTheBranchFieldThatOpensThePicker() throws Exception {
        // Another user, who binds a card: it has no branch yet.
        String aid = server.addUser("13800000005", "secret");
        signIn("13800000005", aid);
        // Binds the card directly through the API, so it has no branch yet.
        StandIn.await(payments().addBankCard("广发银行", "6225680012345678")).assertCompleted();
        // lastUri is the URI of the last such request, and the card number must not appear in it.
        assertFalse(server.lastUri("/api/v2/payment/gateway/addBankCard").contains("6225680012345678"));
        PaymentEndpoints.setBalance(aid, 500);
        WithdrawActivity withdraw = open("drm-sdk://pay.drm/withdraw", WithdrawActivity.class);
        // The screen has read the bound card, not only been sent it.
        TextView bank = withdraw.findViewById(R.id.txtBoundCard_bankName);
        waitFor(() -> bank.length() > 0);
        // The bound card shows with its holder, and the new card's number field doesn't.
        assertTrue(withdraw.findViewById(R.id.txtRealName).getWidth() > 0);
        // isShown is false if the field or any parent is hidden, so the new card's number field is
        // not on screen.
        assertFalse(withdraw.findViewById(R.id.edtBankCardNumber).isShown());
        // A tap on the empty branch field opens the branch picker for result.
        tap(withdraw, withdraw.findViewById(R.id.txtBranchName));
        Intent picker = shadowOf(withdraw).getNextStartedActivityForResult().intent;
        assertEquals(ChooseBankBranchActivity.class.getName(), picker.getComponent().getClassName());

        // The branch picked there stays as the screen comes back and reads the card again, and goes with the withdrawal.
        shadowOf(withdraw).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("branchName", "广发银行苏州市人民路支行")
                .putExtra("province", "江苏省").putExtra("city", "苏州市"));
        // Cleared so the wait below passes only after the screen has read the card again following
        // resume.
        bank.setText("");
        // Calls onResume directly, as when the screen comes back from the picker, so the screen
        // reads the bound card again.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(withdraw);
        waitFor(() -> bank.length() > 0);
        // The branch from the picker survives the card being read again.
        assertEquals("广发银行苏州市人民路支行", ((TextView) withdraw.findViewById(R.id.txtBranchName)).getText().toString());
        type(withdraw, "edtAmount", "100");
        click(withdraw, "btnWithdraw");
        // The confirmation dialog shows the picked branch with the withdrawal.
        assertEquals("广发银行苏州市人民路支行", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtBranchName)).getText().toString());
    }

    @Test
    public void beyondTheFreeWithdrawalsTheFeeCountsAgainstTheBalance() throws Exception {
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        String aid = server.addUser("13800000003", "secret");
        signIn("13800000003", aid);
        // 503 is the 500 the main case needs plus 1 for each of the three withdrawals below.
        PaymentEndpoints.setBalance(aid, 503);
        PaymentEndpoints.setTradeKey(aid, "135790");
        // The free withdrawals used up, 1 each.
        for (int i = 0; i < 3; i++) {
            // Each call withdraws 1 through the API with the bank name and the trade password; the
            // three null arguments are left unset.
            StandIn.await(payments().confirmWithdraw(1, "招商银行", null, null, null, "135790")).assertCompleted();
        }
        // Baseline for the two requests the withdraw screen sends on opening.
        int asked = server.hits("/api/v2/payment/gateway/getSavingBank") + server.hits("/api/v2/payment/gateway/allowWithdrawNum");
        WithdrawActivity withdraw = open("drm-sdk://pay.drm/withdraw", WithdrawActivity.class);
        // Exactly two new requests, one for the saving bank and one for the allowed withdrawal
        // count.
        waitFor(() -> server.hits("/api/v2/payment/gateway/getSavingBank") + server.hits("/api/v2/payment/gateway/allowWithdrawNum") == asked + 2);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));

        // 499 and the fee of 2 are over the 500 left: refused. 498 is confirmed with the fee.
        Dialog shown = ShadowDialog.getLatestDialog();
        // 499 + 2 = 501, which is over the 500 left.
        type(withdraw, "edtAmount", "499");
        click(withdraw, "btnWithdraw");
        assertEquals("可提现余额不足", ((TextView) withdraw.findViewById(R.id.tvTipError)).getText().toString());
        assertEquals(shown, ShadowDialog.getLatestDialog());
        // 498 + 2 = 500, exactly the balance; the fee line is updated as the amount is typed,
        // before any click.
        type(withdraw, "edtAmount", "498");
        assertEquals("手续费2.00，合计扣除¥500.00", ((TextView) withdraw.findViewById(R.id.tvCounterFeeFree)).getText().toString());
        click(withdraw, "btnWithdraw");
        // The confirmation dialog shows the fee formatted by MoneyFormat.formatCurrency.
        assertEquals(unnamed.MoneyFormat.formatCurrency(2), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtFeeAmount)).getText().toString());
    }

    @Test
    public void tapsOnTheWeChatAndBankRowsPickThemOnTheRechargeAndPayScreens() throws Exception {
        // Runs the screen in both recharge and pay mode; isPay is passed as a string, not a
        // boolean.
        for (String isPay : new String[] {"false", "true"}) {
            RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class,
                    new Intent().putExtra("isPay", isPay)).setup().get();
            // The screen has read the bound card and its limit.
            waitFor(() -> recharge.findViewById(R.id.layoutLimit).getVisibility() == android.view.View.VISIBLE);
            // The WeChat description that the limit line must show once WeChat is picked.
            String weChat = recharge.getString(R.string.nativeCharge_weChatPayInfo);
            // tap sends a real touch through the window to the label.
            tap(recharge, recharge.findViewById(R.id.labelWechat));
            assertEquals(weChat, ((TextView) recharge.findViewById(R.id.txtLimit)).getText().toString());
            tap(recharge, recharge.findViewById(R.id.txtBoundCard_bankName));
            // Picking the bank row again replaces the WeChat text with the card's limit.
            assertNotEquals(weChat, ((TextView) recharge.findViewById(R.id.txtLimit)).getText().toString());
        }
    }

    @Test
    public void weChatsPayAnswerComesBackToTheRechargeScreen() throws Exception {
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        android.app.Application app = RuntimeEnvironment.getApplication();
        org.robolectric.android.controller.ActivityController<RechargeActivity> controller = Robolectric.buildActivity(RechargeActivity.class).setup();
        RechargeActivity recharge = controller.get();
        // -1 first, a failed payment, then 0, a successful one; both answers reach the same
        // screen.
        for (int code : new int[]{-1, 0}) {
            // The WeChat app answers through the SDK's own channel, to the entry activity.
            com.tencent.mm.opensdk.modelpay.PayResp resp = new com.tencent.mm.opensdk.modelpay.PayResp();
            // In the WeChat SDK's BaseResp, 0 is success, and the screen reads the outcome from
            // errCode.
            resp.errCode = code;
            // extData records which screen asked, as WXPayEntryActivity.describeActivity describes
            // it.
            resp.extData = solmero.com.wxapi.WXPayEntryActivity.describeActivity(recharge);
            com.tencent.mm.opensdk.channel.MMessageActV2.Args args = new com.tencent.mm.opensdk.channel.MMessageActV2.Args();
            args.targetPkgName = app.getPackageName();
            // The SDK answers to <application package>.wxapi.WXPayEntryActivity.
            args.targetClassName = app.getPackageName() + ".wxapi.WXPayEntryActivity";
            // The response is written into the bundle that travels with the SDK message.
            args.bundle = new android.os.Bundle();
            resp.toBundle(args.bundle);
            // send returns true once the message activity has been started.
            assertTrue(com.tencent.mm.opensdk.channel.MMessageActV2.send(app, args));
            // As WeChat itself sends it: with its token.
            Intent fromWeChat = shadowOf(app).getNextStartedActivity().putExtra(com.tencent.mm.opensdk.constants.ConstantsAPI.Token.WX_TOKEN_KEY, com.tencent.mm.opensdk.constants.ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
            // The resolved manifest entry is an alias; targetActivity names the class that runs,
            // which is then built with the intent.
            String entryName = app.getPackageManager().resolveActivity(fromWeChat, 0).activityInfo.targetActivity;
            // Only create is run, and the entry activity must already be finishing after it.
            Activity entry = Robolectric.buildActivity(Class.forName(entryName).asSubclass(Activity.class), fromWeChat).create().get();
            assertTrue(entry.isFinishing());
            Intent back = shadowOf(entry).getNextStartedActivity();
            assertEquals(RechargeActivity.class.getName(), back.getComponent().getClassName());
            // The screen that asked gets it (onNewIntent), not a new one.
            assertEquals(android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager().resolveActivity(back, 0).activityInfo.launchMode);
            // newIntent delivers the answer to the existing screen, as singleTask does on a
            // device.
            controller.newIntent(back);
        }
        // A failure is told on the screen; success opens the WeChat recharge result.
        assertEquals(recharge.getString(R.string.nativeCharge_weChatPayFailed), ((TextView) recharge.findViewById(R.id.txtError)).getText().toString());
        // After the success code, the screen opens the result screen for result.
        Intent result = shadowOf(recharge).getNextStartedActivityForResult().intent;
        assertEquals(RechargeResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("WECHAT_PAY", result.getStringExtra("rechargeMode"));
    }

    @Test
    public void llPayInItsWebViewPaysTheOrder() throws Exception {
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        // Another user, who binds a card first.
        String aid = server.addUser("13800000002", "secret");
        signIn("13800000002", aid);
        StandIn.await(payments().addBankCard("广发银行", "6225680012345678")).assertCompleted();
        double before = PaymentEndpoints.balance(aid);
        // The channel extra selects LL pay for this screen.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), RechargeActivity.class).putExtra("channel", "LLPAY");
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class, start).setup().get();
        // On this path the limit field is amountLimit, not the bankLimit the certified-card test
        // waits for.
        waitFor(() -> ReflectionHelpers.getField(recharge, "boundBankDetails") != null && ReflectionHelpers.getField(recharge, "amountLimit") != null);
        type(recharge, "edtAmount", "100");
        click(recharge, "btnCharge");
        waitFor(() -> shadowOf(recharge).peekNextStartedActivity() != null);
        // Started without a result request, so it is read with getNextStartedActivity, not the
        // ForResult variant.
        Intent ll = shadowOf(recharge).getNextStartedActivity();
        assertEquals(LLPayWebViewActivity.class.getName(), ll.getComponent().getClassName());

        // The web view opens the stand-in's pay page; the page hands its form data to DRJS and returns to url_return.
        LLPayWebViewActivity web = Robolectric.buildActivity(LLPayWebViewActivity.class, ll).setup().get();
        // webview, link and postData are private fields of the activity, read reflectively.
        android.webkit.WebView view = ReflectionHelpers.getField(web, "webview");
        assertEquals(server.getUrl() + "/llpay/page", ReflectionHelpers.getField(web, "link"));
        // The body for the page starts with the req_data form field.
        assertTrue(ReflectionHelpers.<String>getField(web, "postData").startsWith("req_data="));
        Object bridge = shadowOf(view).getJavascriptInterface("DRJS");
        // The page's script does not run here, so the test calls the bridge's receiveFormData with
        // the intent's postData, as the page would.
        ReflectionHelpers.callInstanceMethod(bridge, "receiveFormData", ReflectionHelpers.ClassParameter.from(String.class, ll.getStringExtra("postData")));
        String back = ll.getStringExtra("callback_url");
        // Fetching the return URL completes the order on the server, which is why the balance has
        // risen by the next line.
        try (java.io.InputStream page = new java.net.URL(back).openStream()) {
            page.readAllBytes();
        }
        assertEquals(before + 100, PaymentEndpoints.balance(aid), 0.001);
        // Tells the web view client that the return URL has started loading; the activity must
        // then open the result screen in LL_PAY mode.
        shadowOf(view).getWebViewClient().onPageStarted(view, back, null);
        Intent result = shadowOf(web).getNextStartedActivity();
        assertEquals(RechargeResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("LL_PAY", result.getStringExtra("rechargeMode"));
    }

    /** A Hero page that keeps the last action handed to it. */
    public static class Page extends com.hero.HeroActivity {
        /**
         * Null until on is called; the cast throws if the action handed over is not a JSONObject.
         */
        org.json.JSONObject received;

        @Override
        public void on(Object action) {
            received = (org.json.JSONObject) action;
        }
    }

    @Test
    public void drPayViewTellsThePageThePaymentResult() throws Exception {
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        // The view is tied to the page it is created with, and on() starts the pay action whose
        // command is answered later.
        mafia.DRPayView view = new mafia.DRPayView(page);
        view.on(new org.json.JSONObject("{\"name\":\"pay\",\"money\":100,\"action\":{\"command\":\"paid\"}}"));
        // (The recharge screen opens through the Router, which holds the first test's context in a suite.)
        unnamed.EventBus.post(new Intent("PAY").putExtra("PAY_RESPONDS", "{\"data\":{\"status\":\"SUCCESS\"}}"));
        // The page gets back the action's command and name, with the pay answer's data under
        // value.
        assertEquals("paid", page.received.getString("command"));
        assertEquals("pay", page.received.getString("name"));
        assertEquals("SUCCESS", page.received.getJSONObject("value").getString("status"));
        // Unregistered so later posts in the suite don't reach this view.
        unnamed.EventBus.unregister(view);
    }

    @Test
    public void theWebViewOpensItsPageAndItsShareBridgeOpensTheShareScreen() throws Exception {
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String link = server.getUrl() + "/h5/share.html";
        unnamed.ShareLauncher.openWebPage(host, link, "");
        // The web screen is built from the intent that openWebPage started on the host.
        Activity web = Robolectric.buildActivity(com.solmero.android.component.WebViewActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        android.webkit.WebView view = web.findViewById(R.id.webview);
        // The shadow records the last URL handed to the web view to load.
        assertEquals(link, shadowOf(view).getLastLoadedUrl());

        // The page shares without a link of its own ("null"): the page's link is shared.
        Object bridge = shadowOf(view).getJavascriptInterface("DR_Share");
        // Called as the page's script would call it: title, description, then the literal string
        // null for both the link and the icon.
        ReflectionHelpers.callInstanceMethod(bridge, "share", ReflectionHelpers.ClassParameter.from(String.class, "借款"),
                ReflectionHelpers.ClassParameter.from(String.class, "低息快借"), ReflectionHelpers.ClassParameter.from(String.class, "null"),
                ReflectionHelpers.ClassParameter.from(String.class, "null"));
        // The idle lets any work the bridge posted to the main thread run before the intent is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        Intent share = shadowOf(web).getNextStartedActivity();
        assertEquals(com.solmero.android.share.ShareDefaultActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("借款", share.getStringExtra("title"));
        assertEquals("低息快借", share.getStringExtra("description"));
        assertEquals(link, share.getStringExtra("link"));
        // The literal null icon must yield no icon_url extra at all.
        assertNull(share.getStringExtra("icon_url"));
    }

    @Test
    public void aFileInputOnTheWebPageOpensAChooserAndGetsThePickedFile() throws Exception {
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        unnamed.ShareLauncher.openWebPage(host, server.getUrl() + "/h5/share.html", "");
        Activity web = Robolectric.buildActivity(com.solmero.android.component.WebViewActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        android.webkit.WebView view = web.findViewById(R.id.webview);

        // The page's file input asks the chrome client; the file picked in the chooser goes back to the page.
        Uri[][] picked = new Uri[1][];
        // The array holds the callback's result for the lambda. A true return means the chrome
        // client took the request.
        assertTrue(shadowOf(view).getWebChromeClient().onShowFileChooser(view, uris -> picked[0] = uris, null));
        Intent chooser = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/1");
        // The chooser's result carries the photo as its data.
        shadowOf(web).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
        // The callback must receive exactly one URI, the one picked.
        assertEquals(java.util.Arrays.asList(photo), java.util.Arrays.asList(picked[0]));
    }

    /** The payment-methods dialog for an amount and a card, as its caller starts it. */
    private static PaymentMethodsProviderDialog methods(double amount, int cardStatus, boolean weChat, boolean noAccount) {
        // The second constructor argument is the WeChat flag the tests vary to show the app as
        // installed or not.
        PaymentMethodsProviderDialog.BankCardInfo card = new PaymentMethodsProviderDialog.BankCardInfo(cardStatus, weChat);
        card.setBankName("广发银行");
        card.setBankMaskedNumber("6225****5678");
        // The limits 50000 and 100000 appear as 5 and 10 in the bank row's description, in units
        // of ten thousand.
        card.setMaxSingleAmount(50000);
        card.setMaxDayAmount(100000);
        // The amount, the card and whether the account id is missing go in under these extra keys.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentMethodsProviderDialog.class)
                .putExtra("_pay_amount", amount).putExtra("_card_info", card).putExtra("_is_account_id_null", noAccount);
        return Robolectric.buildActivity(PaymentMethodsProviderDialog.class, intent).setup().get();
    }

    private static String text(android.view.View row, int id) {
        // Reads the text of the child view of row with the given id.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void thePaymentMethodsDialogPaysWithTheBoundCardWithinItsLimit() {
        PaymentMethodsProviderDialog dialog = methods(100, PaymentMethodsProviderDialog.BankCardInfo.STATUS_BOUND, true, false);
        android.view.View bank = dialog.findViewById(R.id.layoutBankPayment);
        // The amount is shown with two decimals.
        assertEquals("支付金额 100.00", text(dialog.findViewById(android.R.id.content), R.id.txtPaymentAmount));
        assertEquals("广发银行", text(bank, R.id.txtLabel));
        // Only the last four digits of the masked number are shown.
        assertEquals("尾号5678", text(bank, R.id.txtSubLabel));
        assertEquals("单笔5万元，单日10万元", text(bank, R.id.txtDescription));
        bank.performClick();
        assertTrue(dialog.isFinishing());
        // Clicking the bound card within its limit finishes with RESULT_PAY_WITH_CARD.
        assertEquals(PaymentMethodsProviderDialog.RESULT_PAY_WITH_CARD, shadowOf(dialog).getResultCode());
    }

    @Test
    public void thePaymentMethodsDialogRefusesOverTheLimitAsksForACardAndOffersWeChatOnlyWhenInstalled() {
        // 50000.01 is one cent over the 50000 single limit.
        PaymentMethodsProviderDialog over = methods(50000.01, PaymentMethodsProviderDialog.BankCardInfo.STATUS_BOUND, false, false);
        over.findViewById(R.id.layoutBankPayment).performClick();
        assertEquals(PaymentMethodsProviderDialog.RESULT_OVER_LIMIT, shadowOf(over).getResultCode());
        android.view.View weChat = over.findViewById(R.id.layoutWeChatPayment);
        assertEquals(over.getString(R.string.payment_methods_wechat_uninstalled), text(weChat, R.id.txtDescription));
        // With weChat false the row shows the not-installed text and has no click listener at all.
        assertTrue(!weChat.isEnabled() && !weChat.hasOnClickListeners());

        // Without a card the bank row adds one; WeChat, installed, is chosen. No account at all: the row adds a card too.
        PaymentMethodsProviderDialog noCard = methods(100, PaymentMethodsProviderDialog.BankCardInfo.STATUS_WITHOUT, true, false);
        noCard.findViewById(R.id.layoutBankPayment).performClick();
        assertEquals(PaymentMethodsProviderDialog.RESULT_ADD_CARD, shadowOf(noCard).getResultCode());
        // A separate dialog is needed because the previous one has finished.
        PaymentMethodsProviderDialog withWeChat = methods(100, PaymentMethodsProviderDialog.BankCardInfo.STATUS_WITHOUT, true, false);
        withWeChat.findViewById(R.id.layoutWeChatPayment).performClick();
        // With no card, choosing WeChat yields RESULT_BIND_CARD.
        assertEquals(PaymentMethodsProviderDialog.RESULT_BIND_CARD, shadowOf(withWeChat).getResultCode());
        // noAccount set to true outweighs a bound card: the bank row still asks for a card to be
        // added.
        PaymentMethodsProviderDialog noAccount = methods(100, PaymentMethodsProviderDialog.BankCardInfo.STATUS_BOUND, true, true);
        noAccount.findViewById(R.id.layoutBankPayment).performClick();
        assertEquals(PaymentMethodsProviderDialog.RESULT_ADD_CARD, shadowOf(noAccount).getResultCode());

        // A card being unbound is shown but can't be chosen.
        PaymentMethodsProviderDialog unbinding = methods(100, PaymentMethodsProviderDialog.BankCardInfo.STATUS_UNBINDING, true, false);
        android.view.View bank = unbinding.findViewById(R.id.layoutBankPayment);
        assertEquals(unbinding.getString(R.string.payment_methods_bank_unbinding), text(bank, R.id.txtDescription));
        // With no listener, a click does nothing.
        assertTrue(!bank.hasOnClickListeners());
    }

    /** Waits for a trade-password dialog shown after {@code from} and types the password on its secure keyboard, which types into the focused field. */
    private static void tradePassword(Dialog from, String password) throws Exception {
        // Waits for any showing dialog other than from that has a password field; from stays open,
        // so it must be skipped.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d != from && d.isShowing() && d.findViewById(R.id.edtPassword) != null));
        // Applies the same filter again and takes the first match.
        Dialog dialog = ShadowDialog.getShownDialogs().stream().filter(d -> d != from && d.isShowing() && d.findViewById(R.id.edtPassword) != null).findFirst().get();
        // Gives the dialog's keyboard 50 ms to be set up before keys are pressed.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        for (char digit : password.toCharArray()) {
            // Each character names a key id, such as layoutKeyNum1 for 1. For a non-digit,
            // getIdentifier returns 0 and no key is found.
            dialog.findViewById(dialog.getContext().getResources().getIdentifier("layoutKeyNum" + digit, "id", dialog.getContext().getPackageName())).performClick();
        }
    }
}
