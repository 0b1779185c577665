/*
 * Runs the cash withdrawal screen. It loads the user's profile once from init, and on every resume
 * it chains three requests: withdrawable balance, then fee and free-withdrawal count, then the
 * bound card. Each reply comes back through a public static forward method into a private apply
 * method, which updates fields and views and starts the next request. With no bound card, the
 * typed card number is regrouped in fours and looked up by its first six digits, or in full on
 * tapping the branch field, to learn the bank; a branch is then chosen in a separate picker
 * screen. Pressing withdraw runs ordered checks, shows a confirmation, may add the card, asks for
 * the trade password and submits. Shared fields such as bankName, branchName, bankProvince,
 * bankCity, withdrawAmount, counterFeeData and savingBank carry state between these steps, and
 * onApiError routes failures by the caller name given to each request.
 */
package com.solmero.android.payments.ui.payment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmero.android.common.viewholder.AutomaticViewHolder;
import com.solmero.android.common.viewholder.Res;
import com.solmero.android.keyboard.KeyboardHelper;
import com.solmero.android.network.ContentWrapper;
import com.solmero.android.network.EmptyEntity;
import com.solmero.android.network.Entity;
import com.solmero.android.payments.R;
import com.solmero.android.payments.base.DRPayBaseActivity;
import com.solmero.android.payments.base.DRPayBlankActivity;
import com.solmero.android.payments.net.api_v2.content.AssetProfile;
import com.solmero.android.payments.net.api_v2.content.BankCardName;
import com.solmero.android.payments.net.api_v2.content.BankCardOCR;
import com.solmero.android.payments.net.api_v2.content.CounterFee;
import com.solmero.android.payments.net.api_v2.content.Profile;
import com.solmero.android.payments.net.api_v2.content.SavingBank;
import com.solmero.android.payments.ui.bank.ChooseBankBranchActivity;
import com.solmero.android.widgets.MyEditText;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.text.DecimalFormat;
import java.util.ArrayList;

import rx.Subscription;

import unnamed.ActivityRoute;
import unnamed.AppConfig;
import unnamed.MoneyFormat;
import unnamed.StringUtils;
import unnamed.CommonDialog;
import unnamed.TokenLoginHelper;
import unnamed.BankUtils;
import unnamed.IdGenerator;
import unnamed.FormatUtils;
import unnamed.CustomAlertDialog;
import unnamed.WithdrawBankCardNameAction;
import unnamed.WithdrawAssetProfileAction;
import unnamed.WithdrawProfileAction;
import unnamed.WithdrawSavingBankAction;
import unnamed.WithdrawCounterFeeAction;
import unnamed.WithdrawAddCardAction;
import unnamed.WithdrawDialogClickListener;
import unnamed.WithdrawSuccessAction;
import unnamed.WithdrawBankCardOcrAction;
import unnamed.TradePasswordDialogManager;

/**
 * 提现
 */
@ActivityRoute(path = "TX")
public class WithdrawActivity extends DRPayBaseActivity implements TextWatcher, View.OnClickListener {
    /**
     * Request codes drawn from IdGenerator; onActivityResult and onRequestPermissionsResult
     * compare replies against these to recognise the branch picker and the scan permission
     * request.
     */
    public static final int chooseBranchRequestCode = IdGenerator.next();
    private static final int permissionRequestCode = IdGenerator.next();
    @Res
    private TextView txtBalance;
    @Res
    private View txtBalanceTips;
    @Res
    private ImageView imgIcon;
    @Res
    private ImageView imgSmallBankIcon;
    @Res
    private TextView txtBoundCard_bankName;
    @Res
    private ImageView imgScanIcon;
    @Res
    private TextView txtInputBankName;
    @Res
    private Button btnWithdraw;
    @Res
    private EditText edtBankCardNumber;
    @Res
    private TextView txtCardNumber;
    // 银行支行行名
    @Res
    private TextView txtBranchName;
    // 银行卡是否处于绑定中
    private boolean cardBinding;
    @Res
    private TextView tvBankCardTip;
    // 银行省份
    private String bankProvince;
    // 银行所在城市
    private String bankCity;
    /**
     * Bank code from the bound card or a card lookup; while it is empty, tapping the branch field
     * starts a lookup instead of opening the picker.
     */
    private String bankType;
    /**
     * Must be non-empty before the withdraw button enables; clearBankInfo wipes it whenever the
     * typed number becomes too short or the bank is unsupported.
     */
    private String bankName;
    @Res
    private TextView tvTipError;
    @Res
    private View layoutNewCard;
    @Res
    private View layoutBoundCard;
    @Res
    private TextView txtRealName;
    /**
     * Last four characters of the card number, set when the confirmation dialog is built and
     * passed on to the result screen.
     */
    private String bankCardTailNum;
    @Res
    private TextView txtBoundCard_bankBranch;
    @Res
    private View layoutBankBranchInfo;
    @Res
    private View txtChangeBranch;
    /**
     * Chosen branch, filled from the bound card unless branchPicked is set, or from the picker's
     * result, and sent with the withdrawal request.
     */
    private String branchName;
    // A branch that the user picked stands over the bound card's when the card is read again.
    private boolean branchPicked;
    @Res
    private TextView txtBankSupportList;
    @Res
    private TextView tvCounterFee;
    @Res
    private TextView tvCounterFeeFree;
    // 可提现金额
    private double availableBalance;

    /**
     * Parsed on each withdraw tap; the confirmation dialog, the submit request and the result
     * screen all read this same value.
     */
    private double withdrawAmount;
    /**
     * Null until the fee reply arrives; a fee is charged only when the data is visible and
     * getBalanceNum() is 0, meaning no free withdrawals remain.
     */
    private CounterFee.Data counterFeeData;
    @Res
    private MyEditText edtAmount;

    /**
     * Bound-card reply; null means no card is bound, which makes getCardNumber read the typed
     * field and makes confirming add the card first.
     */
    private SavingBank savingBank;
    // 银行不支持或无法识别时为 true
    private boolean useManualBankName;
    /**
     * Tip shown while useManualBankName is set; it is shown again on later edits of a card number
     * longer than six digits.
     */
    private String manualBankName;
    /**
     * Message used when no bank name comes back or BankUtils has no icon for the name.
     */
    private String bankNotSupportTip;
    /**
     * Created in setContentView; init and onBackPressed dereference it, so the layout must already
     * be set when they run.
     */
    private KeyboardHelper keyboardHelper;

    /**
     * Handles of in-flight bank lookups, kept so cancelBankLookups can drop a stale reply when the
     * number changes or the screen closes.
     */
    private Subscription bankNameSubscription;
    private Subscription ocrSubscription;

    /**
     * Gives two decimals with no grouping, e.g. 1234.5 becomes "1234.50", so the amount field
     * receives plain numeric text.
     */
    private String formatAmount(double d) {
        return new DecimalFormat("###0.00").format(d);
    }

    /**
     * First step of the chain started in onResume. A null user asset keeps the previous balance (0
     * on first load) but still shows it, and the fee request follows either way.
     */
    private void applyAssetProfile(AssetProfile assetProfile) {
        AssetProfile.UserAsset userAsset = assetProfile.getUserAsset();
        // ========= 更新可提现金额 ===============
        if (userAsset != null) {
            availableBalance = userAsset.getAvailableWithdrawCash();// 获取可提现金额
        }
        txtBalance.setText(MoneyFormat.formatCurrency(availableBalance));
        txtBalance.setVisibility(View.VISIBLE);

        // 账户可用余额大于可提现余额时，显示提示
        if (userAsset != null) {
            double balance = userAsset.getAvailableCash();// 获取账户可用余额
            // This tip only ever becomes visible here; init is the only place that hides it.
            if (balance > userAsset.getAvailableWithdrawCash()) {
                txtBalanceTips.setVisibility(View.VISIBLE);
            }
        }

        // 请求免费提现次数
        loadFreeWithdrawCounter();
    }

    /**
     * Handles the reply of the full-number lookup started from the branch field. With no name, the
     * screen switches to manual-bank mode with the unsupported tip. Otherwise the bank is applied,
     * and if updateBankForCard keeps bankName, the branch picker opens at once.
     */
    private void applyBankCardName(BankCardName bankCardName) {
        if (bankCardName == null || bankCardName.getBankName() == null) {
            hideLoadingDialog(true);
            enableManualBankName(bankNotSupportTip);
        } else {
            bankType = bankCardName.getCode();
            bankName = bankCardName.getBankName();
            updateBankForCard(bankName);
            if (!StringUtils.isEmpty(bankName)) {
                openBranchPicker();
            }
            // 有银行名称的话，点击银行支行直接弹出支行选择页面
            txtBranchName.setEnabled(true);
        }
    }

    /**
     * Handles the reply of the six-digit prefix lookup made while typing. Unlike
     * applyBankCardName, it only fills in the bank and does not open the picker.
     */
    private void applyBankCardOcr(BankCardOCR bankCardOCR) {
        if (bankCardOCR == null || bankCardOCR.getFinancialNm() == null) {
            enableManualBankName(getString(R.string.xmlNativeWithdraw_enterCorrectNumber));
        } else {
            bankType = bankCardOCR.getFinancialInstitution();
            bankName = bankCardOCR.getFinancialNm();

            updateBankForCard(bankName);
            // 有银行名称的话，点击银行支行直接弹出支行选择页面
            txtBranchName.setEnabled(true);
        }
    }

    /**
     * Second step of the chain: stores the fee data, refreshes the fee text and the max-amount
     * label, then requests the bound card.
     */
    private void applyCounterFee(CounterFee counterFee) {
        // ========= 更新提现手续费 =============
        counterFeeData = counterFee.getData();
        updateCounterFeeText();

        updateRightLabelState();

        loadSavingBank();
    }

    /**
     * Runs once per screen creation, since loadProfile is called only from init.
     */
    private void applyProfile(Profile profile) {
        // 初始化持卡人名称
        txtRealName.setText(getString(R.string.nativeWithdraw_cardHolder, profile.getRealName()));
    }

    /**
     * Last step of the chain; it hides the loading dialog that loadAssetProfile showed.
     */
    private void applySavingBank(SavingBank savingBankInfo) {
        hideLoadingDialog(true);

        savingBank = savingBankInfo;

        if (savingBank == null || StringUtils.isEmpty(savingBank.getBankName())) {
            updateBoundCardVisibility((String) null, (String) null);
            tvBankCardTip.setText(R.string.withdraw_tipsNoBankCard);
        } else {
            // 状态为 11 时提示银行卡绑定中
            if (savingBank.getStatus() == 11) {
                // Never reset afterwards, so every later withdraw tap on this screen shows the
                // binding dialog instead.
                cardBinding = true;
                showCardBindingDialog();
            }

            // 获得该卡的信息 以作为之后的依据
            if (!branchPicked) {
                // Skipped after a branch pick, so the reload from onResume, which runs after
                // onActivityResult, does not overwrite the user's choice with the card's stored
                // branch.
                bankCity = savingBank.getBankCity();
                bankProvince = savingBank.getBankProvince();
                branchName = savingBank.getBankBranch();
            }
            bankType = savingBank.getBankType();
            bankName = savingBank.getBankName();

            txtBoundCard_bankName.setText(savingBank.getBankName());
            // txtCardNumber now holds the masked number, and getCardNumber returns that text for a
            // bound card.
            txtCardNumber.setText(FormatUtils.maskCardNumber(savingBank.getBankMaskedNum()));
            txtBranchName.setText(branchName);

            txtBoundCard_bankBranch.setText(branchName);
            layoutBoundCard.setVisibility(View.VISIBLE);

            // 更新显示
            updateBankIcon(bankName);

            // A bound card with no stored branch needs a branch chosen before withdrawing.
            if (StringUtils.isEmpty(branchName)) {
                showTipResource(R.string.nativeWithdraw_pleaseAddBankCardInfo);
            }

            // Passes the card's stored branch rather than branchName, so the layout state follows
            // the server data even after a pick.
            updateBoundCardVisibility(bankName, savingBank.getBankBranch());
        }
    }

    /**
     * Each of these static methods takes the activity explicitly and hands its arguments to the
     * matching private method, giving code outside this class a way to reach those handlers.
     */
    public static void forwardAssetProfile(WithdrawActivity withdrawActivity, AssetProfile assetProfile) {
        withdrawActivity.applyAssetProfile(assetProfile);
    }

    public static void forwardBankCardName(WithdrawActivity withdrawActivity, BankCardName bankCardName) {
        withdrawActivity.applyBankCardName(bankCardName);
    }

    public static void forwardBankCardOcr(WithdrawActivity withdrawActivity, BankCardOCR bankCardOCR) {
        withdrawActivity.applyBankCardOcr(bankCardOCR);
    }

    public static void forwardCounterFee(WithdrawActivity withdrawActivity, CounterFee counterFee) {
        withdrawActivity.applyCounterFee(counterFee);
    }

    public static void forwardProfile(WithdrawActivity withdrawActivity, Profile profile) {
        withdrawActivity.applyProfile(profile);
    }

    public static void forwardSavingBank(WithdrawActivity withdrawActivity, SavingBank savingBank) {
        withdrawActivity.applySavingBank(savingBank);
    }

    public static void forwardConfirmDialogClick(WithdrawActivity withdrawActivity, String bankName, DialogInterface dialog, int which) {
        withdrawActivity.handleConfirmDialog(bankName, dialog, which);
    }

    public static void forwardWithdrawSuccess(WithdrawActivity withdrawActivity, String bankName, EmptyEntity entity) {
        withdrawActivity.openWithdrawResult(bankName, entity);
    }

    public static void forwardAddCardSuccess(WithdrawActivity withdrawActivity, String bankName, String cardNumber, EmptyEntity entity) {
        withdrawActivity.onAddCardSuccess(bankName, cardNumber, entity);
    }

    /**
     * Shares tvTipError with every other message; updateSubmitButton hides it on the next edit.
     */
    private void showTipMessage(String message) {
        tvTipError.setText(message);
        tvTipError.setVisibility(View.VISIBLE);
    }

    /**
     * The positive button with no bound card adds the typed card first; with a bound card it goes
     * straight to the password prompt. The dialog is dismissed for every button.
     */
    private void handleConfirmDialog(String bankName, DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (savingBank == null) {
                // 尚未绑卡，先添加银行卡
                requestAddBankCard(bankName);
            } else {
                showVerifyDialog(null);
            }
        }
        dialog.dismiss();
    }

    /**
     * Calling finish() after starting the result page removes this screen, so going back from the
     * result does not return to the submitted form.
     */
    private void openWithdrawResult(String bankName, EmptyEntity obj) {
        hideLoadingDialog(true);
        // 进入提现结果页面
        Intent intent = new Intent(WithdrawActivity.this, WithdrawResultActivity.class);
        intent.putExtra("bankName", bankName);
        intent.putExtra("bankCardTailNum", bankCardTailNum);
        intent.putExtra("withdrawAmount", withdrawAmount);
        // The fee is reported only when fee data is visible and no free withdrawals remain, the
        // same rule as the confirmation dialog; otherwise it is 0.
        intent.putExtra("withdrawFee", counterFeeData == null || !counterFeeData.isVisible() || counterFeeData.getBalanceNum() != 0 ? 0 : counterFeeData.getWithdrawFee());
        startActivity(intent);
        finish();
    }

    /**
     * Three layouts: an empty bank name shows the new-card form; a bank without a branch shows the
     * bound card plus the branch field; a bank with a branch shows the bound card, its branch and
     * the change-branch entry.
     */
    private void updateBoundCardVisibility(String bankName, String bankBranch) {
        if (TextUtils.isEmpty(bankName)) {
            // 还没有绑卡
            layoutBoundCard.setVisibility(View.GONE);
            layoutNewCard.setVisibility(View.VISIBLE);
            txtBranchName.setVisibility(View.VISIBLE);
            tvBankCardTip.setVisibility(View.VISIBLE);
            txtBankSupportList.setVisibility(View.VISIBLE);
        } else if (TextUtils.isEmpty(bankBranch)) {
            // 银行卡号已经绑定了，但没有填写支行信息
            layoutBoundCard.setVisibility(View.VISIBLE);
            layoutNewCard.setVisibility(View.GONE);
            layoutBankBranchInfo.setVisibility(View.GONE);
            txtBranchName.setVisibility(View.VISIBLE);
            tvBankCardTip.setVisibility(View.VISIBLE);
            txtBankSupportList.setVisibility(View.GONE);

            txtBranchName.setEnabled(true);
        } else {
            // 绑卡并绑支行
            layoutBoundCard.setVisibility(View.VISIBLE);
            layoutNewCard.setVisibility(View.GONE);
            layoutBankBranchInfo.setVisibility(View.VISIBLE);
            txtBranchName.setVisibility(View.GONE);
            tvBankCardTip.setVisibility(View.GONE);
            txtBankSupportList.setVisibility(View.GONE);

            txtChangeBranch.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the newly added card as bound without a branch, then moves on to the password prompt.
     * savingBank stays null here, so getCardNumber still reads the typed field.
     */
    private void onAddCardSuccess(String bankName, String cardNumber, EmptyEntity obj) {
        hideLoadingDialog(true);

        tvBankCardTip.setText(R.string.withdraw_tipsBankCard);
        updateBoundCardVisibility(bankName, null);

        updateBankIcon(bankName);

        txtBoundCard_bankName.setText(bankName);
        txtCardNumber.setText(cardNumber);

        showVerifyDialog(null);
    }

    private void showWithdrawConfirm(String bankName, String cardNumber, String branchName) {
        // The fee is 0 unless fee data is visible and getBalanceNum() is 0; e.g. a fee of 2.00
        // with no free withdrawals left shows 2.00.
        double amount = counterFeeData == null || !counterFeeData.isVisible() || counterFeeData.getBalanceNum() != 0 ? 0 : counterFeeData.getWithdrawFee();

        final WithdrawConfirmHolder dialog = new WithdrawConfirmHolder(LayoutInflater.from(this));
        // Takes the last four characters of whatever getCardNumber returned, which is the
        // displayed masked text when a card is bound.
        bankCardTailNum = cardNumber.substring(cardNumber.length() - 4);
        dialog.fillConfirmDialog(bankName, cardNumber, branchName, withdrawAmount, amount);

        CustomAlertDialog alertDialog = new CustomAlertDialog(this, (LinearLayout) dialog.getRootView());
        alertDialog.showButton(DialogInterface.BUTTON_NEGATIVE, R.string.investment_return).
                showButton(DialogInterface.BUTTON_POSITIVE, R.string.confirm);
        alertDialog.setOnButtonClickListener(WithdrawDialogClickListener.create(this, bankName));
        alertDialog.show();
    }

    /**
     * The caller name "confirmWithdraw" lets onApiError recognise a trade-password error and
     * reopen the prompt.
     */
    private void requestWithdraw(String bankName, String branch, String province, String city, String tradePassword) {
        showLoadingDialog(false);
        request("confirmWithdraw", paymentsRequest.confirmWithdraw(withdrawAmount, bankName, branch, province, city, tradePassword),
                WithdrawSuccessAction.create(this, bankName));
    }

    /**
     * A result of 0 is PackageManager.PERMISSION_GRANTED, so any other result adds the permission
     * to the list to request.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void addPermissionIfMissing(String each, ArrayList<String> missing) {
        if (checkSelfPermission(each) != 0) {
            missing.add(each);
        }
    }

    private void showTipResource(int res) {
        tvTipError.setText(res);
        tvTipError.setVisibility(View.VISIBLE);
    }

    /**
     * A 0 from BankUtils is treated as no icon, and the icon view is hidden.
     */
    private void updateBankIcon(String bankName) {
        int icon = BankUtils.getBankIcon(bankName);
        if (icon != 0) {
            imgIcon.setVisibility(View.VISIBLE);
            imgIcon.setImageResource(icon);
        } else {
            imgIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the plain tip helpers, this also focuses the amount field and marks it failed.
     */
    private void showAmountError(int messageRes) {
        tvTipError.setText(messageRes);
        tvTipError.setVisibility(View.VISIBLE);
        edtAmount.requestFocus();
        edtAmount.setFailed(true);
    }

    /**
     * 添加银行卡
     */
    private void requestAddBankCard(String bankName) {
        // The request uses the typed number, since savingBank is null on this path, under the
        // caller name "addBankCard".
        String cardNumber = getCardNumber();
        if (StringUtils.isEmpty(cardNumber)) {
            // 请输入银行卡号
            showTipResource(R.string.nativeWithdraw_enterBankCardNumber);
        } else {
            showLoadingDialog(false);
            request("addBankCard", paymentsRequest.addBankCard(bankName, cardNumber),
                    WithdrawAddCardAction.create(this, bankName, cardNumber));
        }
    }

    /**
     * 弹出交易密码输入框，输入完成后提交提现
     *
     * @param errorCode 上次提交返回的错误码，可为 null
     */
    private void showVerifyDialog(String errorCode) {
        // The loading dialog stays up until the password is entered or cancelled. An errorCode
        // from a failed attempt lets the dialog show why it reopened.
        showLoadingDialog(false);
        new TradePasswordDialogManager(this, new TradePasswordDialogManager.TradePasswordListener() {
            @Override
            public void onCancelled() {
                hideLoadingDialog(true);
            }

            @Override
            public void onPasswordEntered(String tradePassword) {
                hideLoadingDialog(true);
                // Submits the field values as they are now, so the branch and region current at
                // password time are what gets sent.
                requestWithdraw(bankName, branchName, bankProvince, bankCity, tradePassword);
            }
        }).showTradeKeyError(errorCode);
    }

    /**
     * Hides the system soft input and binds the custom keyboard to the amount field. It then sets
     * the hidden initial states that the reply handlers later reveal, wires the text watchers, and
     * finally requests the profile.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(R.string.withdraw_title);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        keyboardHelper.bindEditText(edtAmount.getEditText());

        // 点击金额输入框时弹出自定义键盘
        edtAmount.getEditText().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    keyboardHelper.openKeyboard(0);
                }
                // Returning false lets the EditText still handle the touch, for example to place
                // the cursor, after the custom keyboard opens.
                return false;
            }
        });

        // 可提现金额
        txtBalance.setVisibility(View.INVISIBLE);

        // 不显示新卡需要填写支行信息的布局
        layoutNewCard.setVisibility(View.GONE);
        tvBankCardTip.setText(R.string.withdraw_tipsBankCard);// 以绑定银行卡的方式提现
        // 不显示修改银行支行信息的入口
        txtChangeBranch.setVisibility(View.GONE);

        layoutBoundCard.setVisibility(View.GONE);// 绑卡并绑支行

        // 不显示可提现余额提示
        txtBalanceTips.setVisibility(View.GONE);

        // 不显示支持银行列表
        txtBankSupportList.setVisibility(View.GONE);

        // Shared by the branch field and the amount field: any change re-checks the withdraw
        // button and recomputes the fee text.
        TextWatcher refreshInfo = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 根据条件判断是否使按钮可点击
                updateSubmitButton();

                // 更新手续费提示显示
                updateCounterFeeText();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        // 根据条件判断是否使按钮可点击
        txtBranchName.addTextChangedListener(refreshInfo);
        txtBranchName.setOnClickListener(this);

        txtCardNumber.setText("");
        txtBoundCard_bankName.setText("");
        imgIcon.setVisibility(View.GONE);
        txtRealName.setText("");

        edtAmount.setDecimalPlaces(2);
        edtAmount.addTextChangedListener(refreshInfo);

        // The activity itself watches the card-number field; see afterTextChanged.
        edtBankCardNumber.addTextChangedListener(this);

        bankNotSupportTip = getString(R.string.nativeWithdraw_bankNotSupport);

        // The right label fills in the largest amount allowed after any fee, then refreshes the
        // fee text for it.
        edtAmount.setRightLabelClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                fillMaxAmount();
                updateCounterFeeText();
            }
        });

        // 是否带有金额
        Intent intent = getIntent();
        if (intent != null) {
            String amount = intent.getStringExtra("amount");// 传入的提现金额
            // A positive preset amount is filled in and the field locked, so only exactly that sum
            // can be withdrawn.
            if (!TextUtils.isEmpty(amount) && (Double.valueOf(amount) > 0)) {
                edtAmount.getEditText().setText(amount);
                edtAmount.setEnabled(false);
            }
        }

        // 请求信息
        loadProfile();
    }

    /**
     * Routes failures by the caller name given to each request. A failed bound-card request is
     * treated as having no card, which ends the chain with the new-card layout.
     */
    @Override
    public <T extends Entity> void onApiError(Object caller, String message, ContentWrapper<T> cw) {
        if (caller != null) {
            String callerName = caller.toString();
            if ("savingBank".equals(callerName)) {
                hideLoadingDialog(true);

                updateBoundCardVisibility((String) null, (String) null);
                tvBankCardTip.setText(R.string.withdraw_tipsNoBankCard);
                txtBankSupportList.setVisibility(View.VISIBLE);
            } else {
                if ("confirmWithdraw".equals(callerName) && cw != null) {
                    // 交易密码不正确
                    String errorCode = "" + cw.getCode();
                    if (TradePasswordDialogManager.isTradeKeyErrorCode(errorCode)) {
                        hideLoadingDialog(true);

                        showVerifyDialog(errorCode);
                        return;
                    }
                }
                // A failed bank lookup is not fatal: it switches to manual-bank mode with the
                // server's message.
                if ("ocrBankName".equals(callerName) || "bankCardNum".equals(callerName)) {
                    // 有的卡解析不出来
                    enableManualBankName(message);
                    hideLoadingDialog(true);
                } else if (AppConfig.isDebugMode() && !StringUtils.isEmpty(message)) {
                    tvTipError.setText(message);
                    tvTipError.setVisibility(View.VISIBLE);
                } else {
                    super.onApiError(caller, message, cw);
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // 当edtBankCardNumber的内容变化时开始对数字添加空格处理
        if (s == edtBankCardNumber.getText() && s.length() > 0) {
            String text = edtBankCardNumber.getText().toString();

            // Text already grouped like "1234 5678 9" matches and is left alone. This is also what
            // stops the setText below from recursing, because the nested call sees grouped text.
            boolean needFormat = !text.matches("^(([\\d]{4} )*?[\\d]{0,4})$");

            if (needFormat) {
                String original = text.replaceAll(" ", "");

                // 格式化数字
                StringBuilder newTextBuilder = new StringBuilder();
                // Example "123456789": two full blocks give "1234 5678 ", then the remainder "9"
                // is appended, giving "1234 5678 9". Eight digits end in a trailing space, which
                // the pattern still accepts.
                for (int i = 0; i < original.length() / 4; i++) {
                    String section = original.substring(i * 4, Math.min((i + 1) * 4, original.length()));
                    newTextBuilder.append(section);
                    if (section.length() == 4) {
                        newTextBuilder.append(' ');
                    }
                }

                newTextBuilder.append(original.substring(original.length() / 4 * 4, original.length()));

                String newText = newTextBuilder.toString();
                edtBankCardNumber.setText(newText);

                int length = edtBankCardNumber.getText().length();
                // setText resets the cursor, so it is moved back to the end.
                edtBankCardNumber.setSelection(length);
            }
        }
        // getCardNumber strips spaces, so the length checks below count digits only.
        String cardNumber = getCardNumber();
        if (StringUtils.isEmpty(cardNumber)) {
            // 请输入银行卡号
            showTipResource(R.string.nativeWithdraw_enterBankCardNumber);
            // 清空数据
            clearBankInfo();
            // 取消正在进行的请求
            cancelBankLookups();
        } else if (cardNumber.length() == 6) {
            // Exactly six digits triggers the prefix lookup once; typing more digits does not
            // repeat it.
            lookupBankByCardBin(cardNumber);
        } else if (cardNumber.length() < 6) {
            // 取消正在进行的请求
            cancelBankLookups();
            // Below six digits, earlier lookup results are dropped and manual mode is reset, so
            // typing back up to six forces a fresh lookup.
            useManualBankName = false;
            // 清空数据
            clearBankInfo();
            // 银行支行设置为不可用
            txtBranchName.setEnabled(false);
        } else if (useManualBankName) {
            // Longer numbers in manual mode keep showing the tip and keep the bank fields cleared.
            enableManualBankName(manualBankName);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_withdraw;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Enables the button only when bankName, the branch field's text and the amount are all
     * non-empty; the remaining checks happen on tap. Every call hides the error tip, so any edit
     * clears the last message.
     */
    public void updateSubmitButton() {
        // 隐藏不正确提示语句
        tvTipError.setVisibility(View.GONE);

        String branchName = txtBranchName.getText().toString();
        String amount = edtAmount.getText().toString();
        if (StringUtils.isEmpty(bankName) || StringUtils.isEmpty(branchName) || StringUtils.isEmpty(amount)) {
            btnWithdraw.setEnabled(false);
        } else {
            btnWithdraw.setEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Stores the picker's branch, province and city. If the returned branch is empty, nothing
        // else changes, though province and city have already been overwritten when data was
        // present.
        if (requestCode == chooseBranchRequestCode && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                branchName = data.getStringExtra("branchName");
                bankProvince = data.getStringExtra("province");
                bankCity = data.getStringExtra("city");
            }
            if (TextUtils.isEmpty(branchName)) {
                return;
            }
            // Makes the pick stick across reloads; see applySavingBank.
            branchPicked = true;
            // With a stored branch, the bound layout shows the pick in txtBoundCard_bankBranch.
            // Otherwise the branch field gets the text, which also re-runs the button check
            // through refreshInfo.
            if (savingBank != null && !TextUtils.isEmpty(savingBank.getBankBranch())) {
                // 绑卡并绑支行
                txtBoundCard_bankBranch.setText(branchName);
            } else if (!StringUtils.isEmpty(branchName)) {
                txtBranchName.setText(branchName);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the custom keyboard and leaves the screen only when it is already
        // closed.
        if (keyboardHelper.isKeyboardShown()) {
            keyboardHelper.closeKeyboard();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // A withdraw tap validates in a fixed order and shows only the first failure. The other
        // branches handle the change-branch link, the branch field, the bank list link and the
        // scan icon.
        if (v.getId() == R.id.btnWithdraw) {
            // 1. 检测银行卡是否处于绑定中，是的话不让提现并弹窗提示
            if (cardBinding) {
                showCardBindingDialog();
            }
            // 2. 可提现余额是否为0
            else if (availableBalance == 0) {
                // An exact comparison; 0 is also the value before the asset profile reply arrives.
                showAmountError(R.string.withdraw_zeroBalance);
            }
            // 3. 检查提现金额合法性
            else {
                // Reset first, so a parse failure leaves 0 rather than the previous attempt's
                // amount.
                withdrawAmount = 0;
                try {
                    withdrawAmount = Double.valueOf(edtAmount.getText().toString());
                } catch (Exception e1) {
                    // 请输入正确的金额
                    showAmountError(R.string.nativeWithdraw_pleaseEnterTheCorrectAmountOfCash);
                    return;
                }

                if (withdrawAmount <= 0) {
                    // 请输入正确的金额
                    showAmountError(R.string.nativeWithdraw_pleaseEnterTheCorrectAmountOfCash);
                }
                // 4. 选择银行
                else if (StringUtils.isEmpty(bankName)) {
                    // 请选择银行
                    showTipResource(R.string.nativeWithdraw_choseBank);
                }
                // 5. 选择省份
                else if (StringUtils.isEmpty(bankProvince)) {
                    // 请选择地区
                    showTipResource(R.string.nativeWithdraw_choseProvince);
                }
                // 6. 选择城市
                else if (StringUtils.isEmpty(bankCity)) {
                    // 请选择地区
                    showTipResource(R.string.nativeWithdraw_choseCity);
                }
                // 7. 选择支行
                else if (StringUtils.isEmpty(branchName)) {
                    // 请选择支行名称
                    showTipResource(R.string.nativeWithdraw_choseBranchName);
                }
                // 8. 如账户余额已达到费率档内免费次数后,可提现金额需扣除费用
                else if (counterFeeData != null && counterFeeData.isVisible() && counterFeeData.getBalanceNum() == 0 && (counterFeeData.getWithdrawFee() + withdrawAmount) > availableBalance) {
                    // Example: balance 100.00, fee 2.00, no free withdrawals left, amount 99.00
                    // gives 101.00 > 100.00 and is refused; 98.00 would pass.
                    showAmountError(R.string.withdraw_LowAmount);
                }
                // 9. 金额是否大于可提现余额
                else if (withdrawAmount > availableBalance) {
                    showAmountError(R.string.withdraw_LowAmount);
                } else {
                    // 提现确认
                    showWithdrawConfirm(bankName, getCardNumber(), branchName);
                }
            }
        } else if (v == txtChangeBranch) {
            // 修改银行分支
            openBranchPicker();
        } else if (v == txtBranchName) {
            // 首先需要选择银行卡
            if (StringUtils.isEmpty(bankType)) {
                // Without a known bank code, a number of at least six digits is looked up in full.
                // If the bank was already found unsupported, that tip is shown again instead.
                if (!StringUtils.isEmpty(getCardNumber()) && getCardNumber().length() >= 6) {
                    if (useManualBankName) {
                        showTipMessage(manualBankName);
                    } else {
                        lookupBankByCardNumber();
                    }
                } else {
                    // 请输入正确的银行卡号
                    tvTipError.setText(R.string.xmlNativeWithdraw_enterCorrectNumber);
                    tvTipError.setVisibility(View.VISIBLE);
                }
            } else {
                openBranchPicker();
            }
        } else if (v == txtBankSupportList) {
            openBankLimitPage();
        } else if (v == imgScanIcon) {
            // 隐藏键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

            // 申请扫描所需权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ArrayList<String> permissionsToRequest = new ArrayList<>();
                addPermissionIfMissing(Manifest.permission.CAMERA, permissionsToRequest);
                addPermissionIfMissing(Manifest.permission.READ_EXTERNAL_STORAGE, permissionsToRequest);
                addPermissionIfMissing(Manifest.permission.WRITE_EXTERNAL_STORAGE, permissionsToRequest);
                if (permissionsToRequest.size() > 0) {
                    requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), permissionRequestCode);
                } else {
                    onPermissionsGranted();
                }
            } else {
                onPermissionsGranted();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.withdraw_explanation_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        // The question item opens the explanation page; every path reports its handled result to
        // VdsAgent before returning.
        if (item.getItemId() == R.id.actionbar_question) {
            openExplanationPage();
            VdsAgent.handleClickResult(new Boolean(true));
            return true;
        }
        boolean handled = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(handled));
        return handled;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A single denied permission shows the camera warning and stops; the screen continues only
        // when every result is granted.
        if (requestCode == permissionRequestCode && grantResults != null) {
            for (int each : grantResults) {
                if (each != PackageManager.PERMISSION_GRANTED) {
                    showAlert(getString(R.string.cameraWarning), getString(R.string.iKonw), new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            dialog.dismiss();
                        }
                    });
                    return;
                }
            }
            onPermissionsGranted();
        }
    }

    @Override
    public void onResume() {
        // Reloading here refreshes the balance, fee and card each time the screen returns, for
        // example after the branch picker.
        super.onResume();

        // 当前处于resume、意味着可以获取可提现金额、需要请求assetProfile
        loadAssetProfile();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Card-number edits also re-check the withdraw button.
        updateSubmitButton();
    }

    @Override
    protected void onDestroy() {
        // Cancels lookups so their replies cannot reach a destroyed screen.
        cancelBankLookups();
        super.onDestroy();
    }

    @Override
    public void setContentView(View view) {
        // Wraps the layout in the custom keyboard's container before handing it to the base class.
        keyboardHelper = new KeyboardHelper(this);
        view = keyboardHelper.createKeyboardLayout(view, KeyboardHelper.BarType.CUSTOM_BAR);
        super.setContentView(view);
    }

    private void onPermissionsGranted() {
    }

    /**
     * 根据卡号加载银行卡信息
     *
     * @param ocrCardNumber 卡号
     */
    private void lookupBankByCardBin(String ocrCardNumber) {
        // Called from afterTextChanged at exactly six digits; shorter input is ignored.
        if (StringUtils.isEmpty(ocrCardNumber) || ocrCardNumber.length() < 6) return;

        String bank_card_no = ocrCardNumber.replace(" ", "");

        // 取消已经存在的请求
        cancelBankLookups();

        // Any earlier lookup is cancelled first; the caller name "ocrBankName" sends failures to
        // manual-bank mode in onApiError.
        ocrSubscription = TokenLoginHelper.requestWithLogin("ocrBankName", paymentsRequest.bankNameByCardBin(bank_card_no))
                .subscribe(WithdrawBankCardOcrAction.create(this), WithdrawActivity.this);
    }

    /**
     * 根据卡号加载银行卡信息
     */
    private void lookupBankByCardNumber() {
        // 取消已经存在的请求
        cancelBankLookups();

        String number = getCardNumber();
        // Looks up the full number under the caller name "bankCardNum", replacing any pending
        // lookup.
        bankNameSubscription = TokenLoginHelper.requestWithLogin("bankCardNum", paymentsRequest.bankNameByCard(number))
                .subscribe(WithdrawBankCardNameAction.create(this), WithdrawActivity.this);
    }

    /**
     * Re-checks the current number, because a reply may arrive after the user has shortened it. A
     * bank that BankUtils has no icon for is then treated as unsupported, and its fields are
     * cleared.
     */
    private void updateBankForCard(String bankName) {
        if (StringUtils.isEmpty(getCardNumber()) || getCardNumber().length() < 6) {
            clearBankInfo();
            return;
        }

        if (StringUtils.isEmpty(bankName)) {
            enableManualBankName(bankNotSupportTip);
        } else {
            int bankIcon = BankUtils.getBankIcon(bankName);

            if (bankIcon == 0) {
                enableManualBankName(bankNotSupportTip);
                clearBankInfo();
            } else {
                useManualBankName = false;
                manualBankName = null;

                imgSmallBankIcon.setImageResource(bankIcon);
                txtInputBankName.setText(bankName);
            }
        }
    }

    /**
     * Passes the current bank, region, branch and number so the picker can start from them; the
     * choice comes back to onActivityResult under chooseBranchRequestCode.
     */
    private void openBranchPicker() {
        Intent chooseBranchIntent = new Intent(WithdrawActivity.this, ChooseBankBranchActivity.class);

        chooseBranchIntent.putExtra("bankName", bankName);
        chooseBranchIntent.putExtra("bankType", bankType);
        chooseBranchIntent.putExtra("city", bankCity);
        chooseBranchIntent.putExtra("branchName", branchName);
        chooseBranchIntent.putExtra("province", bankProvince);
        chooseBranchIntent.putExtra("number", getCardNumber());

        startActivityForResult(chooseBranchIntent, chooseBranchRequestCode);
    }

    /**
     * Order matters: clearing the branch text fires refreshInfo, which hides tvTipError, so the
     * tip is shown last to stay visible. Clearing bankName also keeps the withdraw button
     * disabled.
     */
    private void enableManualBankName(String tip) {
        manualBankName = tip;
        useManualBankName = true;
        clearBankInfo();
        showTipMessage(tip);
    }

    /**
     * 请求资产信息
     */
    private void loadAssetProfile() {
        // Shows the loading dialog that applySavingBank, or a savingBank error, hides at the end
        // of the chain.
        showLoadingDialog(false);
        request("assetProfile", paymentsRequest.assetProfile(), WithdrawAssetProfileAction.create(this));
    }

    /**
     * 请求基本信息
     */
    private void loadProfile() {
        // No loading dialog here; the holder's name appears whenever the reply arrives.
        request("profile", paymentsRequest.profile(), WithdrawProfileAction.create(this));
    }

    /**
     * 获取绑卡信息
     */
    private void loadSavingBank() {
        // The caller name "savingBank" lets onApiError fall back to the new-card layout.
        request("savingBank", paymentsRequest.savingBank(), WithdrawSavingBankAction.create(this));
    }

    private void showCardBindingDialog() {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setContent(R.string.nativeWithdraw_cardIsBinding);
        dialog.show();
    }

    private void loadFreeWithdrawCounter() {
        request("freeWithdrawCounter", paymentsRequest.freeWithdrawCounter(), WithdrawCounterFeeAction.create(this));
    }

    /**
     * For a bound card this returns the displayed masked text; otherwise it returns the typed
     * field. Spaces are stripped and empty becomes "", so callers can test the length without a
     * null check.
     */
    private String getCardNumber() {
        String cardNumber = txtCardNumber.getText().toString();
        if (savingBank == null) {
            cardNumber = edtBankCardNumber.getText().toString();
        }
        return TextUtils.isEmpty(cardNumber) ? "" : cardNumber.replaceAll(" ", "");
    }

    /**
     * Each handle is unsubscribed and nulled; subscriptions that have already finished are left as
     * they are.
     */
    private void cancelBankLookups() {
        if (bankNameSubscription != null && !bankNameSubscription.isUnsubscribed()) {
            bankNameSubscription.unsubscribe();
            bankNameSubscription = null;
        }
        if (ocrSubscription != null && !ocrSubscription.isUnsubscribed()) {
            ocrSubscription.unsubscribe();
            ocrSubscription = null;
        }
    }

    /**
     * Province and city are kept; only the bank identity and branch are dropped. Clearing the
     * branch text re-runs refreshInfo.
     */
    private void clearBankInfo() {
        imgSmallBankIcon.setImageResource(0);
        bankType = null;
        bankName = null;
        branchName = null;
        txtBranchName.setText("");
        txtInputBankName.setText("");
    }

    /**
     * With fee data visible and no free withdrawals left: balance 100.00 and fee 2.00 give
     * "98.00". If the balance does not exceed the fee, the field is left unchanged. In every other
     * case the full balance is filled in.
     */
    private void fillMaxAmount() {
        if (counterFeeData == null || !counterFeeData.isVisible()) { // 没有请求到费率
            edtAmount.setText(formatAmount(availableBalance));
        } else if (counterFeeData.getBalanceNum() == 0) { // 已达到免费档的次数
            if ((availableBalance - counterFeeData.getWithdrawFee()) > 0) {
                edtAmount.setText(formatAmount(availableBalance - counterFeeData.getWithdrawFee()));
            }
        } else {
            edtAmount.setText(formatAmount(availableBalance));
        }
        // The cursor moves to the end in every case.
        edtAmount.setSelection(edtAmount.getText().length());
    }

    /**
     * Does nothing until fee data exists. With free withdrawals left, it shows a zero fee and the
     * remaining count. Otherwise it shows fee plus amount as the total, e.g. amount 50.00 and fee
     * 2.00 give 52.00, using the unavailable wording when that total exceeds the balance.
     */
    private void updateCounterFeeText() {
        if (counterFeeData != null) {
            if (!counterFeeData.isVisible()) {
                tvCounterFeeFree.setVisibility(View.GONE);
                tvCounterFee.setVisibility(View.GONE);
            } else {
                tvCounterFeeFree.setVisibility(View.VISIBLE);
                tvCounterFee.setVisibility(View.VISIBLE);
                double drawdouble = 0;
                if (!TextUtils.isEmpty(edtAmount.getText())) {
                    try {
                        drawdouble = Double.parseDouble(edtAmount.getText().toString());
                    } catch (Exception ex) {
                        // An amount that cannot be parsed flags the field and counts as 0 here.
                        showAmountError(R.string.nativeWithdraw_pleaseEnterTheCorrectAmountOfCash);
                    }
                }
                double feeDouble = counterFeeData.getWithdrawFee() + drawdouble;
                if (counterFeeData.getBalanceNum() > 0) {// 剩余免费次数大于0
                    tvCounterFee.setText(Html.fromHtml(getString(R.string.withdraw_CounterFee, MoneyFormat.format(0))));
                    tvCounterFeeFree.setText(Html.fromHtml(getString(R.string.withdraw_tvCounterFeeFree, counterFeeData.getBalanceNum())));
                } else if (drawdouble == 0) {
                    tvCounterFeeFree.setText(Html.fromHtml(getString(R.string.withdraw_tvCounterFee, MoneyFormat.format(counterFeeData.getWithdrawFee()), MoneyFormat.formatCurrency(0))));
                } else if (feeDouble > availableBalance) {
                    tvCounterFeeFree.setText(Html.fromHtml(getString(R.string.withdraw_tvCounterFeeUnavailable, MoneyFormat.format(counterFeeData.getWithdrawFee()), MoneyFormat.formatCurrency(feeDouble))));
                } else {
                    tvCounterFeeFree.setText(Html.fromHtml(getString(R.string.withdraw_tvCounterFee, MoneyFormat.format(counterFeeData.getWithdrawFee()), MoneyFormat.formatCurrency(feeDouble))));
                }
            }
        }
    }

    /**
     * Enables the max-amount label only when a positive amount can be filled: balance minus fee
     * when no free withdrawals remain, otherwise the balance. With no fee data it stays disabled.
     * It is called only after the fee reply, so it reflects the balance at that moment.
     */
    private void updateRightLabelState() {
        if (counterFeeData == null) {
            edtAmount.setRightLabelEbable(false);
        } else if (counterFeeData.isVisible()) {
            if (counterFeeData.getBalanceNum() == 0) {
                edtAmount.setRightLabelEbable((availableBalance - counterFeeData.getWithdrawFee() > 0) ? true : false);
            } else {
                edtAmount.setRightLabelEbable((availableBalance > 0) ? true : false);
            }
        } else {
            edtAmount.setRightLabelEbable((availableBalance > 0) ? true : false);
        }
    }

    private void openBankLimitPage() {
        // Reuses the generic blank screen, passing it the layout to show; openExplanationPage does
        // the same and adds a title.
        Intent intent = new Intent(this, DRPayBlankActivity.class);
        intent.putExtra("layoutId", R.layout.activity_bank_amount_limit);
        startActivity(intent);
    }

    private void openExplanationPage() {
        Intent intent = new Intent(this, DRPayBlankActivity.class);
        intent.putExtra("title", getString(R.string.withdrawExplanation_title));
        intent.putExtra("layoutId", R.layout.fragment_withdraw_explanation);
        startActivity(intent);
    }

    /**
     * 提现确认对话框，结果摘要:
     * <pre>
     *     银行名称
     *     银行卡号
     *     银行图标
     *     所在支行
     *     提现金额
     *     手续费
     * </pre>
     */
    class WithdrawConfirmHolder extends AutomaticViewHolder {
        @Res
        private ImageView imgIcon;
        @Res
        private TextView txtName;
        @Res
        private TextView txtNumber;
        @Res
        private TextView txtBranchName;
        @Res
        private TextView txtDrawAmount;
        @Res
        private TextView txtFeeAmount;

        /**
         * Inflates the confirmation layout; showWithdrawConfirm wraps its root view in a
         * CustomAlertDialog.
         */
        public WithdrawConfirmHolder(LayoutInflater inflater) {
            super(inflater, R.layout.dialog_with_darw);
        }

        /**
         * Masks the card number here and follows the same rule as updateBankIcon, where a 0 icon
         * means the icon is hidden.
         */
        public void fillConfirmDialog(String bankName, String cardNumber, String branchName, double drawAmount, double feeAmount) {
            txtName.setText(bankName);
            txtNumber.setText(FormatUtils.maskCardNumber(cardNumber));
            txtBranchName.setText(branchName);
            txtDrawAmount.setText(MoneyFormat.formatCurrency(drawAmount));
            txtFeeAmount.setText(MoneyFormat.formatCurrency(feeAmount));

            int bankIcon = BankUtils.getBankIcon(bankName);
            if (bankIcon != 0) {
                imgIcon.setVisibility(View.VISIBLE);
                imgIcon.setImageResource(bankIcon);
            } else {
                imgIcon.setVisibility(View.GONE);
            }
        }
    }
}
