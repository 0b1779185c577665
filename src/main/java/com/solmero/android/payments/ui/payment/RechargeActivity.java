/*
 * Runs a top-up screen. The user enters an amount and picks a bank card or WeChat, and the
 * activity chains network requests under string tags; their results come back through the static
 * dispatch methods. On the bank path, an account result supplies accountId, which feeds the
 * channel request, and the chosen channel opens either the LLPAY web page or the HFPAY screen or
 * dialog. On the WeChat path, a prepay result is handed to the WeChat app and its outcome returns
 * through onNewIntent. Fields such as rechargeAmount, accountId, paymentMethod and bankLimit carry
 * state between these asynchronous steps.
 */
package com.solmero.android.payments.ui.payment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solmero.android.common.AppContext;
import com.solmero.android.common.viewholder.Res;
import com.solmero.android.keyboard.KeyboardHelper;
import com.solmero.android.network.ContentWrapper;
import com.solmero.android.network.Entity;
import com.solmero.android.payments.R;
import com.solmero.android.payments.base.DRPayBaseActivity;
import com.solmero.android.payments.net.api_v2.content.Account;
import com.solmero.android.payments.net.api_v2.content.AddFund;
import com.solmero.android.payments.net.api_v2.content.AddFundChannel;
import com.solmero.android.payments.net.api_v2.content.Balance;
import com.solmero.android.payments.net.api_v2.content.BankAccountDetails;
import com.solmero.android.payments.net.api_v2.content.BankAmountMaxLimit;
import com.solmero.android.payments.net.api_v2.content.SavingBank;
import com.solmero.android.payments.net.api_v2.content.WeChatPrePay;
import com.solmero.android.payments.ui.bank.AddBankCardActivity;
import com.solmero.android.widgets.MyEditText;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import solmero.com.wxapi.WXPayEntryActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

import unnamed.AppLogger;
import unnamed.MoneyFormat;
import unnamed.StringUtils;
import unnamed.CommonDialog;
import unnamed.RsaEncryptor;
import unnamed.BankUtils;
import unnamed.IdGenerator;
import unnamed.RechargeSavingBankAction;
import unnamed.RechargeWeChatPrePayAction;
import unnamed.RechargeBalanceAction;
import unnamed.RechargeBankDetailsAction;
import unnamed.RechargeAccountAction;
import unnamed.RechargeAccountSecondAction;
import unnamed.RechargeAddFundChannelAction;
import unnamed.RechargeAddFundAction;
import unnamed.RechargeBankMaxLimitAction;
import unnamed.SmartToast;

/**
 * 充值Activity
 *
 */
public class RechargeActivity extends DRPayBaseActivity implements View.OnClickListener {

    @Res
    private Button btnCharge;

    @Res
    private MyEditText edtAmount;

    @Res
    private TextView txtBalance;

    @Res
    private TextView txtCardEndNumber;

    @Res
    private TextView txtBoundCard_bankName;

    @Res
    private TextView txtBoundCard_cardNumber;

    @Res
    private ImageView imgIcon;

    @Res
    private RelativeLayout layoutRechargeBank;

    @Res
    private RelativeLayout layoutRechargeWechat;

    @Res
    private ImageView imageBankChecked;

    @Res
    private ImageView imageWechatChecked;

    @Res
    private TextView txtLimit;

    @Res
    private TextView txtError;

    @Res
    private View viewDivider;

    @Res
    private View layoutLimit;

    /**
     * Full per-bank limit list from the amountMaxLimit request; stays null until that request
     * succeeds, so onResume keeps asking for it.
     */
    private BankAmountMaxLimit amountLimit;

    /**
     * The limit entry matching the current card, picked by refreshLimitHint; while null, neither
     * the text watcher nor onClick applies a single-payment cap.
     */
    private BankAmountMaxLimit.Data bankLimit;

    private PaymentMethod paymentMethod;

    /**
     * Bank name and card number come back from AddBankCardActivity. They are used only while no
     * bound card details are loaded.
     */
    private String bankName;

    private String bankCardNumber;

    /**
     * Parsed in onClick and then reused by the channel, addFund, LLPay and HFPay steps, so it must
     * be set before any of them run.
     */
    private double rechargeAmount;

    /**
     * Set from the account result and sent with the channel and addFund requests and the HFPay
     * bundle.
     */
    private String accountId;

    /**
     * Bound card from the accountDetails request. While it is null, onResume requests it again and
     * onClick takes the add-card or submit-account path.
     */
    private BankAccountDetails boundBankDetails;

    /**
     * Request codes are drawn once, when the class loads; onActivityResult tells the HFPay and
     * add-card returns apart by them.
     */
    private final static int payRequestCode = IdGenerator.next();

    private final static int rechargeResultRequestCode = IdGenerator.next();

    private final static int hfPayRequestCode = IdGenerator.next();

    private final static int addBankCardRequestCode = IdGenerator.next();

    /**
     * Resolved during static initialization, so AppContext must already hold a context when this
     * class is first loaded.
     */
    private final static String moreBankUserComputerText = AppContext.getContext().getString(R.string.nativeCharge_moreBankUserComputer);

    /**
     * Set by handleSavingBank; once true, every bank-method charge tap shows the binding dialog
     * instead of paying.
     */
    private boolean cardBound;

    /**
     * These four are filled from the launching intent in getLayoutResId, and titleResId is
     * assigned only there.
     */
    private String presetAmount;
    private String channel;
    private boolean isPayFlow;
    private int titleResId;


    /**
     * On a null account it shows a toast and stops, so no channel request is made; otherwise it
     * stores accountId and moves to the channel step.
     */
    private void onAccountLoaded(Account result) {
        if (result == null) {
            SmartToast.showResource(this, R.string.nativeCharge_getAccountProfileFailure);
            return;
        }
        accountId = result.getData().getAccountId();
        //2,获取充值渠道
        requestPayChannel();
    }

    /**
     * Builds the LLPay post body. The add-fund data is serialized with Jackson, re-parsed with
     * org.json, and its risk_item string is replaced by the parsed object it contains. Any failure
     * here, such as a missing url_return or risk_item key, is caught and printed, and the web page
     * is never opened.
     */
    private void handleAddFundResult(AddFund addFund) {
        hideLoading();
        try {
            String transId = addFund.getTransId();
            String address = addFund.getAddress();

            ObjectMapper objectMapper = new ObjectMapper();
            String data = objectMapper.writeValueAsString(addFund.getData());

            JSONObject json = new JSONObject(data);
            String urlCallBack = json.getString("url_return");
            String riskItem = json.getString("risk_item");

            json.put("risk_item", new JSONObject(riskItem));


            // If URL-encoding fails, the raw serialized data is posted as is, without the
            // req_data= prefix or the nested risk_item.
            String reqData = data;
            try {
                reqData = "req_data=" + URLEncoder.encode(json.toString(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            AppLogger.debug("API", reqData);

            openLLPay(reqData, transId, urlCallBack, address);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The channel extra from the intent takes precedence over the server's answer. For example,
     * extra HFPAY with server LLPAY goes to HFPay. An empty extra or SERVICE defers to the server.
     * Any other channel value only hides the dialog.
     */
    private void handleAddFundChannel(AddFundChannel result) {
        hideLoadingDialog(true);
        if (result == null || result.getData() == null) {
            return;
        }
        String channel = result.getData().getChannel();
        if (TextUtils.isEmpty(this.channel) || "SERVICE".equals(this.channel)) {
            if ("LLPAY".equals(channel)) {
                requestAddFund();
            } else if ("HFPAY".equals(channel)) {
                // Certified accounts open the HFPay screen directly; the others get the dialog.
                // Both use the same request code, so onActivityResult treats them alike.
                if (result.getData().isCertified()) {
                    openHFPay();
                } else {
                    openHFPayDialog();
                }
            }
        } else if ("LLPAY".equals(this.channel)) {
            requestAddFund();
        } else if ("HFPAY".equals(this.channel)) {
            if (result.getData().isCertified()) {
                openHFPay();
            } else {
                openHFPayDialog();
            }
        }
    }

    private void showBalance(Balance result) {
        txtBalance.setVisibility(View.VISIBLE);
        txtBalance.setText(MoneyFormat.format(result.getCashBalance()));
    }


    /**
     * A missing result still refreshes the limit hint, so an entered card can still be matched
     * against the limit list.
     */
    private void showBoundCard(BankAccountDetails result) {
        hideLoadingDialog(true);
        if (result == null || result.getData() == null) {
            refreshLimitHint();
            return;
        }
        boundBankDetails = result;

        txtBoundCard_bankName.setText(getString(R.string.nativeCharge_bankCardTailNumber,
                boundBankDetails.getData().getCardBankNm()));
        txtBoundCard_cardNumber.setText(R.string.nativeCharge_boundedDirectRecharge);

        txtCardEndNumber.setText(getString(R.string.nativeCharge_endNumber,
                lastFourDigits(boundBankDetails.getData().getCardNum())));

        viewDivider.setVisibility(View.VISIBLE);
        // A zero resource id means no icon is known for the bank, so the icon view is hidden.
        int resId = BankUtils.getBankIcon(boundBankDetails.getData().getCardBankNm());
        if (resId != 0) {
            imgIcon.setVisibility(View.VISIBLE);
            imgIcon.setImageResource(resId);
        } else {
            imgIcon.setVisibility(View.GONE);
        }

        // Runs after boundBankDetails is set so that refreshLimitHint prefers the bound card's
        // bank name.
        refreshLimitHint();
    }

    /**
     * Stores the limit list and re-matches it, because the card may have been loaded before the
     * limits arrived.
     */
    private void applyAmountLimit(BankAmountMaxLimit object) {
        amountLimit = object;
        refreshLimitHint();
    }

    /**
     * Only a result that has a bank name and status 11 marks the card as bound; any other result,
     * including null, leaves cardBound unchanged.
     */
    private void handleSavingBank(SavingBank object) {
        if (object != null && !StringUtils.isEmpty(object.getBankName())
                && object.getStatus() == 11) {
            cardBound = true;
            showCardBindingRequired();
        }
    }

    /**
     * Copies the prepay fields into a WeChat payment request. extData identifies this activity to
     * the entry activity, and the transaction id is saved for the result screen opened from
     * onNewIntent. Any exception only hides the loading state.
     */
    private void startWeChatPay(WeChatPrePay result) {
        try {
            PayReq request = new PayReq();
            request.appId = "YOUR_WECHAT_APP_ID";
            request.partnerId = result.getData().getPrepay().getPartnerid();
            request.prepayId = result.getData().getPrepay().getPrepayid();
            request.nonceStr = result.getData().getPrepay().getNoncestr();
            request.timeStamp = result.getData().getPrepay().getTimestamp();
            request.packageValue = result.getData().getPrepay().getPackageValue();
            request.sign = result.getData().getPrepay().getSign();
            request.extData = WXPayEntryActivity.describeActivity(RechargeActivity.this);
            wxApi.sendReq(request);
            wechatTransId = result.getData().getTxInfo().getTransId();
        } catch (Exception e) {
            e.printStackTrace();
            hideLoading();
        }
    }

    /**
     * Each static dispatcher takes the activity explicitly and forwards to exactly one private
     * handler; this one leads to handleAccountResult, while dispatchAccountResult leads to
     * onAccountLoaded.
     */
    public static void dispatchAccount(RechargeActivity activity, Account result) {
        activity.handleAccountResult(result);
    }

    public static void dispatchAddFund(RechargeActivity activity, AddFund result) {

        activity.handleAddFundResult(result);
    }

    public static void dispatchAddFundChannel(RechargeActivity activity, AddFundChannel result) {
        activity.handleAddFundChannel(result);
    }

    public static void dispatchBalance(RechargeActivity activity, Balance result) {
        activity.showBalance(result);
    }

    public static void dispatchBoundCard(RechargeActivity activity, BankAccountDetails result) {
        activity.showBoundCard(result);
    }

    public static void dispatchAmountLimit(RechargeActivity activity, BankAmountMaxLimit result) {
        activity.applyAmountLimit(result);
    }

    public static void dispatchSavingBank(RechargeActivity activity, SavingBank result) {
        activity.handleSavingBank(result);
    }

    public static void dispatchWeChatPay(RechargeActivity activity, WeChatPrePay result) {
        activity.startWeChatPay(result);
    }

    private void showError(String text) {
        txtError.setText(text);
    }


    /**
     * The selected method decides which limit hint is shown, whether the bank cap applies, and
     * which submit path onClick takes.
     */
    enum PaymentMethod {
        Bank, WeChat,
    }

    /**
     * Opens the LLPay web page with the post body, amount, transaction id and return URL. A fixed
     * page is used when the server gives no address, and payType invest is added in pay flow.
     */
    private void openLLPay(String reqData, String transId, String callBack, String address) {
        Intent intent = new Intent(this, LLPayWebViewActivity.class);
        intent.putExtra("com.solmero.android.common.ACTION_WEB_PAGE_EXTRA_TITLE", getString(titleResId));
        if (TextUtils.isEmpty(address)) {
            intent.putExtra("com.solmero.android.common.ACTION_WEB_PAGE_EXTRA_LINK",
                    "https://yintong.com.cn/llpayh5/authpay.htm");
        } else {
            intent.putExtra("com.solmero.android.common.ACTION_WEB_PAGE_EXTRA_LINK", address);
        }
        intent.putExtra("postData", reqData);
        intent.putExtra("amount", rechargeAmount);
        intent.putExtra("transId", transId);
        intent.putExtra("callback_url", callBack);
        if (isPayFlow) {
            intent.putExtra("payType", "invest");
        }
        startActivity(intent);
        // Leaves this screen after starting the web page, unless the custom keyboard is open;
        // onBackPressed would then only close the keyboard.
        onBackPressed();
    }

    /**
     * Returns the last four characters, for example 6222020012345678 gives 5678. A null, empty or
     * shorter string such as 123 gives an empty string.
     */
    private String lastFourDigits(String s) {
        return StringUtils.isEmpty(s) || s.length() < 4 ? "" : s.substring(s.length() - 4, s.length());
    }

    /**
     * Unlike onAccountLoaded, this hides the loading dialog first and reports failure with an
     * alert.
     */
    private void handleAccountResult(Account account) {
        hideLoadingDialog(true);
        if (account == null) {
            showAlert((CharSequence) getString(R.string.nativeCharge_rechargeFailureCheckCardInfo));
            return;
        }
        accountId = account.getData().getAccountId();
        //2,获取充值渠道
        requestPayChannel();
    }

    public static void dispatchAccountResult(RechargeActivity activity, Account account) {
        activity.onAccountLoaded(account);
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        // titleResId was set in getLayoutResId, which picks the pay or recharge title.
        setTitle(titleResId);

        keyboardHelper.bindEditText(edtAmount.getEditText());
        txtBalance.setVisibility(View.INVISIBLE);
        edtAmount.setDecimalPlaces(2);

        layoutLimit.setVisibility(View.GONE);

        layoutRechargeBank.setOnClickListener(this);
        layoutRechargeWechat.setOnClickListener(this);

        // The saving-bank check starts before the first method selection; selecting Bank here also
        // hides the limit hint until a card and the limits are known.
        loadSavingBank();
        selectPaymentMethod(PaymentMethod.Bank);

        edtAmount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clears the previous error on every edit before checking again.
                showError(null);
                if (bankLimit != null && !StringUtils.isEmpty(edtAmount.getText())) {
                    double singleAmount = bankLimit.getMaxSingleAmount();
                    double amount = 0;
                    try {
                        // A value that fails to parse shows the format error and leaves amount at
                        // 0, so the over-limit check below cannot also fire.
                        amount = Double.parseDouble(edtAmount.getText().toString());
                    } catch (Exception e) {
                        showError(getString(R.string.nativeCharge_enterCorrectAmount));
                        edtAmount.requestFocus();
                    }
                    // Example: with a single cap of 5000, typing 6000 while Bank is selected shows
                    // the excess error. The same amount under WeChat passes.
                    if (amount > singleAmount && paymentMethod == PaymentMethod.Bank) {
                        showError(getString(R.string.nativeCharge_excessAmount));
                    }
                }
                updateButtonState();
            }
        });

        edtAmount.getEditText().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    keyboardHelper.openKeyboard(0);
                }
                // Returning false lets the edit text still handle the touch itself after the
                // custom keyboard is opened.
                return false;
            }
        });
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        // A positive preset amount fills the field and locks it. Setting the text fires the
        // watcher, which enables the charge button.
        if (!TextUtils.isEmpty(presetAmount) && Double.valueOf(presetAmount) > 0) {
            edtAmount.getEditText().setText(presetAmount);
            edtAmount.setEnabled(false);
            if (isPayFlow)
                ((TextView) findView(R.id.tvPayAmount)).setText(presetAmount);
        }
    }

    @Override
    public <T extends Entity> void onApiError(Object tag,
                                                   String message, ContentWrapper<T> wrapper) {
        // Handles the tags this screen can recover from itself. Every other tag, such as
        // payChannel, addFund or accountDetails, falls through to the base class.
        if (tag != null) {
            switch (tag.toString()) {
                case "savingBank":
                    hideLoadingDialog(true);
                    refreshLimitHint();
                    return;
                case "amountMaxLimit":
                    layoutLimit.setVisibility(View.GONE);
                    return;
                case "submitAccount":
                // Submit-account and prepay failures are shown inline in the error text rather
                // than handled by the base class.
                case "wexinPrePay":
                    showError(message);
                    hideLoadingDialog(true);
                    return;
            }
        }
        super.onApiError(tag, message, wrapper);
    }

    private KeyboardHelper  keyboardHelper;

    /**
     * Creates the keyboard helper and wraps the content with its keyboard layout; init and
     * onBackPressed use this helper.
     */
    @Override
    public void setContentView(View layoutResID) {
        keyboardHelper = new KeyboardHelper(this);
        super.setContentView(keyboardHelper.createKeyboardLayout(layoutResID, KeyboardHelper.BarType.CUSTOM_BAR));
    }

    /**
     * Reads the launch extras here as well as choosing the layout. Boolean.valueOf turns an isPay
     * value of true, in any letter case, into true and anything else, including absence, into
     * false.
     */
    @Override
    protected int getLayoutResId() {
        Intent intent = getIntent();
        if (intent != null) {
            presetAmount = intent.getStringExtra("amount");
            channel = intent.getStringExtra("channel");
            isPayFlow = Boolean.valueOf(intent.getStringExtra("isPay"));
            if (isPayFlow) {
                titleResId = R.string.xmlPay_title;
                return R.layout.activity_pay;
            }
        }
        titleResId = R.string.nativeCharge_title;
        return R.layout.activity_recharge;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from HFPay, whatever its result code, closes this screen, the same way
        // onBackPressed does.
        if (requestCode == hfPayRequestCode) {
            onBackPressed();
        } else if (requestCode == addBankCardRequestCode && resultCode == RESULT_OK) {
            bankName = data.getStringExtra("bankName");
            bankCardNumber = data.getStringExtra("bankCardNumber");
            showBankCardInfo();
            refreshLimitHint();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // An open custom keyboard consumes the back press, so the screen stays until a second
        // press.
        if (keyboardHelper.isKeyboardShown()) {
            keyboardHelper.closeKeyboard();
        } else {
            super.onBackPressed();
        }
    }

    private void showCardBindingRequired() {
        CommonDialog.showMessage(this, getString(R.string.nativeWithdraw_cardIsBinding));
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Checks run in a fixed order: card-binding block, empty amount, unparsable amount,
        // non-positive amount, bank single cap, then a missing card. Each one stops the tap with a
        // message or screen. Example: 0 fails the non-positive check, and 6000 against a 5000 bank
        // cap shows the formatted cap.
        if (v.getId() == R.id.btnCharge) {
            if (cardBound && paymentMethod == PaymentMethod.Bank) {
                showCardBindingRequired();
                return;
            }
            if (StringUtils.isEmpty(edtAmount.getText().toString())) {
                SmartToast.showResource(this, R.string.nativeCharge_enterRechargeAmount);
                edtAmount.requestFocus();
                return;
            }
            try {
                rechargeAmount = Double.valueOf(edtAmount.getText().toString());
            } catch (Exception e) {
                SmartToast.showResource(this, R.string.nativeCharge_enterCorrectAmount);
                edtAmount.requestFocus();
                return;
            }
            if (rechargeAmount <= 0) {
                SmartToast.showResource(this, R.string.nativeCharge_enterCorrectAmount);
                edtAmount.requestFocus();
                return;
            }
            if (bankLimit != null && paymentMethod == PaymentMethod.Bank) {
                double singleAmount = bankLimit.getMaxSingleAmount();
                if (rechargeAmount > singleAmount) {
                    SmartToast.showFormatted(this, R.string.nativeCharge_bankSingleLimit, MoneyFormat.formatAmountPlain(bankLimit.getMaxSingleAmount()));
                    edtAmount.requestFocus();
                    return;
                }
            }
            if (paymentMethod == PaymentMethod.Bank) {
                    //如果没有已绑定的银行卡，则需要先添加
                if (boundBankDetails == null && StringUtils.isEmpty(bankName) && StringUtils.isEmpty(bankCardNumber)) {
                        Intent intent = new Intent(this, AddBankCardActivity.class);
                        startActivityForResult(intent, addBankCardRequestCode);
                        return;
                    }
            }
            if (paymentMethod == PaymentMethod.WeChat) {
                submitWeChatPay();
            } else {
                // Without bound details, the entered card is first submitted to obtain an account;
                // with them, the pay-account request is used instead.
                if (boundBankDetails == null || boundBankDetails.getData() == null) {
                    submitBankAccount();
                } else {
                    payWithAccount(); //有Id的充值接口
                }
            }

        } else if (v == layoutRechargeBank) {
            selectPaymentMethod(PaymentMethod.Bank);
            // Switching back to Bank clears any error left from the WeChat path.
            showError("");
        } else if (v == layoutRechargeWechat) {
            selectPaymentMethod(PaymentMethod.WeChat);
        }

    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // Defaults to 1 when the extra is absent, which matches no case, so unrelated intents are
        // ignored. Cancel only clears the loading state.
        int code = intent.getIntExtra("wechatPayCode", 1);
        switch (code) {
            case BaseResp.ErrCode.ERR_OK:
                openWeChatResult();
                break;
            case BaseResp.ErrCode.ERR_COMM:
                hideLoading();
                showError(getString(R.string.nativeCharge_weChatPayFailed));
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                hideLoading();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The balance reloads on every resume, but the card details and limits are requested only
        // until they have loaded once.
        loadCashBalance();
        if (boundBankDetails == null) {
            loadAccountDetails();
        }
        if (amountLimit == null) {
            loadAmountMaxLimit();
        }
    }

    private void loadSavingBank() {
        request("savingBank", paymentsRequest.savingBank(), RechargeSavingBankAction.create(this));
    }



    /**
     * Opens the result screen with the saved WeChat transaction id, then leaves this screen in the
     * same way as openLLPay.
     */
    private void openWeChatResult() {
        Intent intent = new Intent(this, RechargeResultActivity.class);
        intent.putExtra("rechargeMode", "WECHAT_PAY");

        intent.putExtra("transId", wechatTransId);
        startActivityForResult(intent, rechargeResultRequestCode);
        onBackPressed();
    }

    private String wechatTransId;

    private IWXAPI wxApi;
    private void submitWeChatPay() {
        // Stops early with an inline error if WeChat is not installed, or if its supported API
        // level is below the pay SDK minimum.
        if (!wxApi.isWXAppInstalled()) {
            showError(getString(R.string.nativeCharge_weChatNotInstalled));
            return;
        } else if (wxApi.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) {
            showError(getString(R.string.nativeCharge_weChatUpgrade));
            return;
        }

        // The raw field text is sent as the amount, not the parsed rechargeAmount.
        String amount = edtAmount.getText().toString();
        showLoading();
        request("wexinPrePay", paymentsRequest.wexinPrePay(amount, "app", "INVEST"),
                RechargeWeChatPrePayAction.create(this));
    }

    private void loadCashBalance() {
        request("cashBalance", paymentsRequest.cashBalance(), RechargeBalanceAction.create(this));
    }

    private void loadAccountDetails() {
        showLoadingDialog(false);
        request("accountDetails", paymentsRequest.accountDetails(), RechargeBankDetailsAction.create(this));
    }

    private void submitBankAccount() {
        showLoadingDialog(false);
        // Removes spaces before encryption, so 6222 0200 is sent as 62220200. The bank name and
        // number are encrypted separately.
        bankCardNumber = bankCardNumber.replaceAll(" ", "");
        request("submitAccount", paymentsRequest.submitAccount(RsaEncryptor.encrypt(bankName),
                RsaEncryptor.encrypt(bankCardNumber),
                "bankName;bankAccount"), RechargeAccountAction.create(this));
    }

    private void payWithAccount() {
        showLoading();
        request("payAccount", paymentsRequest.payAccount(), RechargeAccountSecondAction.create(this));
    }

    /**
     * Needs rechargeAmount from onClick and accountId from an account result; its answer reaches
     * handleAddFundChannel.
     */
    private void requestPayChannel() {
        showLoadingDialog(false);
        request("payChannel", paymentsRequest.payChannel(rechargeAmount, accountId), RechargeAddFundChannelAction.create(this));
    }

    private void requestAddFund() {
        showLoadingDialog(false);
        request("addFund", paymentsRequest.addFund(rechargeAmount, accountId), RechargeAddFundAction.create(this));
    }

    private void openHFPay() {
        Bundle bundle = new Bundle();
        bundle.putString("accountId", accountId);
        bundle.putDouble("amount", rechargeAmount);
        HFPayActivity.start(this, bundle, hfPayRequestCode);
    }

    private void openHFPayDialog() {
        Bundle bundle = new Bundle();
        bundle.putDouble("amount", rechargeAmount);
        bundle.putString("accountId", accountId);
        HFPayDialog.start(this, bundle, hfPayRequestCode);
    }

    private void loadAmountMaxLimit() {
        request("amountMaxLimit", paymentsRequest.amountMaxLimit(), RechargeBankMaxLimitAction.create(this));
    }

    private void refreshLimitHint() {
        // Bank always starts by hiding the hint and clearing bankLimit, and it stays that way
        // unless a card name and the limit list are both present.
        if (paymentMethod == PaymentMethod.Bank) {
            layoutLimit.setVisibility(View.GONE);
            bankLimit = null;
            String name;
            if ((bankName == null || bankName.equals("")) && (boundBankDetails == null || boundBankDetails.getData() == null))
                return;
            if (amountLimit == null || amountLimit.getData() == null)
                return;
            // The bound card's bank name takes precedence over the entered one.
            name = boundBankDetails == null ? bankName : boundBankDetails.getData().getCardBankNm();
            // Every entry whose bank name equals the card's name is applied, so if several match,
            // the last one wins.
            for (BankAmountMaxLimit.Data data : amountLimit.getData())
                if (name.equals(data.getBankName())) {
                    bankLimit = data;
                    layoutLimit.setVisibility(View.VISIBLE);
                    txtLimit.setText(getString(R.string.nativeCharge_rechargeLimitReminder,
                            MoneyFormat.formatAmount(data.getMaxSingleAmount()),
                            MoneyFormat.formatAmount(data.getMaxDayAmount())));
                }
        } else if (paymentMethod == PaymentMethod.WeChat) {
            layoutLimit.setVisibility(View.VISIBLE);
            txtLimit.setText(R.string.nativeCharge_weChatPayInfo);
        }
    }

    /**
     * The button is enabled for any non-empty text; the amount's value is checked only on tap.
     */
    private void updateButtonState() {
        if (StringUtils.isEmpty(edtAmount.getText())) {
            btnCharge.setEnabled(false);
        } else {
            btnCharge.setEnabled(true);
        }
    }

    /**
     * Unlike showBoundCard, a zero icon id leaves the current icon as it is instead of hiding it.
     */
    private void showBankCardInfo() {
        txtBoundCard_bankName.setText(bankName);
        txtBoundCard_cardNumber.setText(R.string.nativeCharge_boundedDirectRecharge);

        txtCardEndNumber.setText(getString(R.string.nativeCharge_endNumber,
                lastFourDigits(bankCardNumber)));

        viewDivider.setVisibility(View.VISIBLE);
        int resourceId;
        if (boundBankDetails == null)
            resourceId = BankUtils.getBankIcon(bankName);
        else
            resourceId = BankUtils.getBankIcon(boundBankDetails.getData().getCardBankNm());
        if (resourceId != 0) {
            imgIcon.setVisibility(View.VISIBLE);
            imgIcon.setImageResource(resourceId);
        }
    }

    /**
     * Updates both checkbox icons, stores the method, and recomputes the limit hint for it.
     */
    private void selectPaymentMethod(PaymentMethod method) {
        if (method == PaymentMethod.Bank) {
            imageBankChecked.setImageResource(R.drawable.icon_checkbox_green);
            imageWechatChecked.setImageResource(R.drawable.icon_checkbox_grey);
        } else {
            imageBankChecked.setImageResource(R.drawable.icon_checkbox_grey);
            imageWechatChecked.setImageResource(R.drawable.icon_checkbox_green);
        }
        paymentMethod = method;
        refreshLimitHint();
    }

}
