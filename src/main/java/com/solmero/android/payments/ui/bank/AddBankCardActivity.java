/*
 * Screen where the user types a bank card number, the app finds the card's bank, and the card is
 * submitted as a new account. Each edit regroups the digits in fours; a 6-digit prefix then
 * triggers a BIN lookup and a 15 to 19 digit number a full-number lookup, and both store the found
 * name in bankName and redraw the limit row. The limit list loaded in init and the payment extra
 * decide whether confirm stays enabled, and the account id from the submit reply returns to the
 * caller with RESULT_OK.
 */
package com.solmero.android.payments.ui.bank;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmero.android.common.viewholder.Res;
import com.solmero.android.network.ContentWrapper;
import com.solmero.android.network.Entity;
import com.solmero.android.payments.R;
import com.solmero.android.payments.base.DRPayBaseActivity;
import com.solmero.android.payments.base.DRPayBlankActivity;
import com.solmero.android.payments.net.api_v2.content.Account;
import com.solmero.android.payments.net.api_v2.content.BankAmountMaxLimit;
import com.solmero.android.payments.net.api_v2.content.BankCardName;
import com.solmero.android.payments.net.api_v2.content.BankCardOCR;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

import unnamed.AccountCallback;
import unnamed.BankAmountMaxLimitCallback;
import unnamed.BankCardNameCallback;
import unnamed.BankCardOcrCallback;
import unnamed.BankUtils;
import unnamed.IdGenerator;
import unnamed.MoneyFormat;
import unnamed.RsaEncryptor;
import unnamed.SmartToast;
import unnamed.StringUtils;
import unnamed.TokenLoginHelper;

public class AddBankCardActivity extends DRPayBaseActivity implements TextWatcher, View.OnClickListener {
    @Res
    private EditText edtBankCardNumber;
    @Res
    private TextView txtBankName, txtLimit, txtShouldPay, txtMaxAmount;
    @Res
    private TextView txtSupportsBank;
    @Res
    private Button btnConfirm;
    @Res
    private ImageView imgSmallBankIcon;
    @Res
    private ImageView imgScanIcon;
    @Res
    private TextView txtRealName;
    @Res
    private View layoutLimit;
    @Res
    private TextView txtError;
    @Res
    private View shouldPayLayout;
    /**
     * bankName is the last name a lookup returned and is what confirm submits; clearBankInfo nulls
     * it when the number drops below 6 digits or a lookup is rejected.
     */
    private String bankName, bankNotSupportText;

    // 用于标识是否启用查银行（卡号所属）
    private boolean bankNameLookupEnabled;
    /**
     * Stays null until the limit request answers; updateLimitLayout skips the limit check while it
     * is null.
     */
    private BankAmountMaxLimit amountLimit;
    /**
     * Handles of the in-flight BIN and full-number lookups, kept so cancelRequests can drop a
     * stale reply before a new request starts or the screen closes.
     */
    private Subscription ocrSubscription, cardNumSubscription;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_add_bankcard;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(R.string.addBankCard_manageCard);

        // Starts true so the full-number lookup may run; a BIN reply naming a bank sets it false
        // for all later edits, and only a BIN reply without a name turns it back on.
        bankNameLookupEnabled = true;
        txtSupportsBank.setOnClickListener(this);
        bankNotSupportText = getString(R.string.nativeWithdraw_bankNotSupport);

        // 监听银行卡号输入值
        edtBankCardNumber.addTextChangedListener(this);
        btnConfirm.setOnClickListener(this);
        imgScanIcon.setOnClickListener(this);
        // Limits load while the user types; whichever arrives last, the limit reply or a bank
        // lookup, redraws the limit row with both.
        loadAmountLimit();
        showPaymentAmount();
    }


    /**
     * Shows or hides the amount-due row. A missing "payment" extra reads as 0 and hides it.
     */
    private void showPaymentAmount() {
        double payment = getIntent().getDoubleExtra("payment", 0);
        if (payment > 0) {
            shouldPayLayout.setVisibility(View.VISIBLE);
            txtShouldPay.setText(MoneyFormat.format(payment));
        } else {
            shouldPayLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public <T extends Entity> void onApiError(Object tag, String code, ContentWrapper<T> contentWrapper) {
        // The loading dialog is hidden for every error, including a null tag, which gets no
        // further handling and never reaches super.
        hideLoadingDialog(true);
        if (tag != null) {
            switch (tag.toString()) {
                case "bankCardNum":
                    // fall through
                case "ocrBankName":
                    if (!StringUtils.isEmpty(code)) {
                        // 显示输入的卡号不正确(无银行卡所属)
                        showCardNumError(code);
                    }
                    break;
                // 提交用户信息失败
                case "submitAccount":
                    // 显示失败信息
                    showError(code);
                    break;
                default:
                    super.onApiError(tag, code, contentWrapper);
                    break;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * 监听输入的银行卡号，每隔四位显示用空格分开
     *
     * @param s 输入内容
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Regrouping acts only on this field's own Editable, compared by identity, and only when
        // non-empty; the lookup below runs on every call.
        if (s == edtBankCardNumber.getText() && s.length() > 0) {
            String content = edtBankCardNumber.getText().toString();
            // The pattern accepts four-digit groups each followed by a space, then up to four
            // trailing digits, so grouped text is left alone; this also ends the re-entry that
            // setText below causes.
            if (!content.matches("^(([\\d]{4} )*?[\\d]{0,4})$")) {
                String temp = content.replaceAll(" ", "");
                StringBuilder buffer = new StringBuilder();
                // Typing 123456789 gives temp length 9: two passes build "1234 5678 ", then left
                // is "9", giving "1234 5678 9".
                for (int i = 0; i < temp.length() / 4; i++) {
                    String section = temp.substring(i * 4, Math.min((i + 1) * 4, temp.length()));
                    buffer.append(section);
                    if (section.length() == 4) {
                        buffer.append(' ');
                    }
                }
                int start = temp.length() / 4 * 4;
                String left = temp.substring(start, temp.length());

                buffer.append(left);
                // setText runs afterTextChanged again before returning; moving the cursor to the
                // end keeps new digits appending after the regrouped text.
                edtBankCardNumber.setText(buffer.toString());
                edtBankCardNumber.setSelection(edtBankCardNumber.getText().length());
            }
        }

        String bankCard = getCardNumber();

        // Only exact lengths act: 6 digits query by BIN, 15 to 19 by full number, while 7 to 14 or
        // over 19 change nothing; under 6, including empty, everything resets and pending lookups
        // are cancelled.
        if (!StringUtils.isEmpty(bankCard) && bankCard.length() >= 6) {
            if (bankCard.length() == 6) {
                queryBankNameByBin(bankCard);
            } else if ((bankCard.length() >= 15) && (bankCard.length() <= 19)) {
                queryBankNameByCard();
            }
        } else {
            clearBankInfo();
            showError(null);
            updateLimitLayout();
            cancelRequests();
        }
    }

    // 扫描功能暂未实现
    private void openScanner() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void clearBankInfo() {
        bankName = null;
        txtBankName.setText("");
        imgSmallBankIcon.setImageResource(0);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denied permission shows the camera warning and stops; openScanner is called only
        // when every result is granted, which includes an empty grantResults.
        if (requestCode == permissionRequestCode) {
            if (grantResults != null) {
                for (int i : grantResults) {
                    if (i != PackageManager.PERMISSION_GRANTED) {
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
                openScanner();
            }
        }
    }

    private static final int permissionRequestCode = IdGenerator.next();

    /**
     * checkSelfPermission exists from API 23, so this runs only behind the version check in
     * onClick.
     */
    @TargetApi(23)
    private void addPermissionIfNeeded(String permission, ArrayList<String> requestPermission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            requestPermission.add(permission);
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        if (view == txtSupportsBank) {
            Intent intent = new Intent(this, DRPayBlankActivity.class);
            intent.putExtra("layoutId", R.layout.activity_bank_amount_limit);
            startActivity(intent);
            return;
        }
        if (view == btnConfirm) {
            // Submitting needs a name from a lookup; without one only a toast appears, even though
            // confirm is enabled.
            if (!StringUtils.isEmpty(bankName)) {
                // 提交用户信息
                submitAccount();
            } else {
                SmartToast.showMessage(AddBankCardActivity.this, getString(R.string.xmlNativeWithdraw_enterCorrectNumber));
            }
            return;
        }

        // 点击扫描按钮
        if (view == imgScanIcon) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            // Before API 23 permissions are granted at install, so no runtime request is made.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ArrayList<String> requestPermission = new ArrayList<>();
                addPermissionIfNeeded(Manifest.permission.CAMERA, requestPermission);
                addPermissionIfNeeded(Manifest.permission.READ_EXTERNAL_STORAGE, requestPermission);
                addPermissionIfNeeded(Manifest.permission.WRITE_EXTERNAL_STORAGE, requestPermission);
                if (requestPermission.size() > 0) {
                    requestPermissions(requestPermission.toArray(new String[requestPermission.size()]), permissionRequestCode);
                    return;
                }

                openScanner();
            } else {
                openScanner();
            }
            return;
        }
    }

    private void submitAccount() {
        // Bank name and digits-only card number are both encrypted with RsaEncryptor; the
        // submitAccount tag sends failures to showError through onApiError.
        request("submitAccount",
                paymentsRequest.submitAccount(
                        RsaEncryptor.encrypt(bankName),
                        RsaEncryptor.encrypt(getCardNumber())
                        , "bankName;bankAccount"),
                AccountCallback.create(this));
    }


    public static void onAccountResult(AddBankCardActivity activity, Account account) {
        activity.finishWithAccount(account);
    }

    private void finishWithAccount(Account account) {
        hideLoadingDialog(true);
        String aid = account.getData().getAccountId();
        // The result Intent must be set before onBackPressed closes the screen, or the caller
        // receives no data.
        Intent data = new Intent();
        data.putExtra("bankName", bankName);
        data.putExtra("bankCardNumber", getCardNumber());
        data.putExtra("accountId", aid);
        // 返回成功
        setResult(RESULT_OK, data);
        // 销毁当前页面
        onBackPressed();
    }

    /**
     * Strips the spaces afterTextChanged inserts, so lookups, limits and submission all see digits
     * only.
     */
    private String getCardNumber() {
        String cardNum = edtBankCardNumber.getText().toString();
        return cardNum.replaceAll(" ", "");
    }

    // 通过银行卡绑定的BIN查询银行信息
    private void queryBankNameByBin(String bin) {
        // Called with exactly 6 digits; cancelRequests drops any earlier lookup so only this reply
        // updates the screen.
        if (!StringUtils.isEmpty(bin) && bin.length() >= 6) {
            cancelRequests();
            // cancelRequests runs first. The "ocrBankName" tag routes failures to the card-error
            // case in onApiError.
            ocrSubscription =
                    TokenLoginHelper.requestWithLogin("ocrBankName", paymentsRequest.bankNameByCardBin(bin))
                            .subscribe(BankCardOcrCallback.create(this), this);
        }
    }

    public static void onOcrResult(AddBankCardActivity activity, BankCardOCR ocr) {
        activity.applyOcrResult(ocr);
    }

    /**
     * A reply with a name stores it and turns the full-number lookup off; a null reply or empty
     * name clears the bank info and turns it back on. The limit row is redrawn either way.
     */
    private void applyOcrResult(BankCardOCR bankCardOCR) {
        if (bankCardOCR != null && !StringUtils.isEmpty(bankCardOCR.getFinancialNm())) {
            bankName = bankCardOCR.getFinancialNm();
            showBankName(bankName);
            // 禁用银行卡查询
            bankNameLookupEnabled = false;
        } else {
            // 卡号无所属银行
            bankNameLookupEnabled = true;
            clearBankInfo();
        }
        updateLimitLayout();
    }

    private void showError(String error) {
        // null and empty both blank the error text; a real message also blanks the shown name and
        // icon but keeps the bankName field.
        txtError.setText(error);
        if (!StringUtils.isEmpty(error)) {
            // 清空后面的文本内容
            imgSmallBankIcon.setImageResource(0);
            txtBankName.setText("");
        }
    }

    // 显示银行名称
    private void showBankName(String bankName) {
        // A reply arriving after the user deleted below 6 digits is discarded by clearing the bank
        // info.
        if (StringUtils.isEmpty(getCardNumber()) || getCardNumber().length() < 6) {
            // 卡号输入中时清除卡号对应信息
            clearBankInfo();
            return;
        }
        // 设置银行卡对应的名称
        if (StringUtils.isEmpty(bankName)) {
            showCardNumError(bankNotSupportText);
        } else {
            txtBankName.setText(bankName);
            // A name with no known icon (0) counts as unsupported, and showCardNumError then nulls
            // bankName, so confirm will refuse it.
            int icon = BankUtils.getBankIcon(bankName);
            if (icon == 0) {
                showCardNumError(bankNotSupportText);
            } else {
                showError("");
                imgSmallBankIcon.setImageResource(icon);
            }
        }
    }

    private void showCardNumError(String message) {
        // Bank info is cleared first; the message shows only once at least 6 digits are present,
        // so partial input never shows an error.
        clearBankInfo();
        // 如果当前卡号小于6位
        if (StringUtils.isEmpty(getCardNumber()) || getCardNumber().length() < 6) {
            // 卡号输入中，显示无错误提示信息
            showError("");
        } else {
            // 显示错误信息
            showError(message);
        }
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing before super.onDestroy keeps late lookup replies from touching views of a
        // destroyed screen.
        cancelRequests();
        super.onDestroy();
    }

    private void cancelRequests() {
        if (cardNumSubscription != null && !cardNumSubscription.isUnsubscribed()) {
            cardNumSubscription.unsubscribe();
            cardNumSubscription = null;
        }

        if (ocrSubscription != null && !ocrSubscription.isUnsubscribed()) {
            ocrSubscription.unsubscribe();
            ocrSubscription = null;
        }
    }

    /**
     * Runs only while no name is known and no BIN reply has disabled lookups, so further digits
     * after a match send no requests.
     */
    private void queryBankNameByCard() {
        // 如果银行名为空，且启用了查银行
        if (StringUtils.isEmpty(bankName) && bankNameLookupEnabled) {
            cancelRequests();
            String cardNumber = getCardNumber();
            cardNumSubscription =
                    TokenLoginHelper.requestWithLogin("bankCardNum", paymentsRequest.bankNameByCard(cardNumber))
                            .subscribe(BankCardNameCallback.create(this), this);
        }
    }

    public static void onBankNameResult(AddBankCardActivity activity, BankCardName result) {
        activity.applyBankName(result);
    }

    private void applyBankName(BankCardName bankCardName) {
        // Only a null reply or null name is rejected here; an empty string passes and then fails
        // in showBankName as unsupported.
        if (bankCardName != null && bankCardName.getBankName() != null) {
            bankName = bankCardName.getBankName();
            showBankName(bankName);
            // 清除错误信息
            showError(null);
        } else {
            showCardNumError(bankNotSupportText);
        }
        updateLimitLayout();
    }

    private void loadAmountLimit() {
        request("amountMaxLimit",
                paymentsRequest.amountMaxLimit(),
                BankAmountMaxLimitCallback.create(this));
    }

    public static void onAmountLimitResult(AddBankCardActivity activity, BankAmountMaxLimit amountLimit) {
        activity.applyAmountLimit(amountLimit);
    }

    private void applyAmountLimit(BankAmountMaxLimit amountLimit) {
        this.amountLimit = amountLimit;
        updateLimitLayout();
    }

    /**
     * Resets to a hidden row and enabled confirm first, so a cleared or changed bank never keeps
     * an old limit or a disabled button.
     */
    private void updateLimitLayout() {
        layoutLimit.setVisibility(View.GONE);
        btnConfirm.setEnabled(true);
        txtMaxAmount.setVisibility(View.GONE);
        // 若当前的银行有信息且正确
        if (bankName == null || bankName.equals("")) {
            return;
        }
        // 当支付金额超过单笔限额的时候，按钮不可用
        if (amountLimit != null) {
            // Entries match by exact bank name; each match rewrites the row, so with duplicate
            // names the last one decides.
            List<BankAmountMaxLimit.Data> data = amountLimit.getData();
            if (data == null) {
                return;
            }
            for (BankAmountMaxLimit.Data item : data) {
                if (bankName.equals(item.getBankName())) {
                    layoutLimit.setVisibility(View.VISIBLE);
                    // 设置单笔与单日的限额
                    txtLimit.setText(getString(R.string.nativeCharge_rechargeLimitReminder,
                            MoneyFormat.formatAmount(item.getMaxSingleAmount()),
                            MoneyFormat.formatAmount(item.getMaxDayAmount())));
                    checkAmountLimit(item.getMaxSingleAmount());
                }
            }
        }
    }

    private void checkAmountLimit(double maxSingleAmount) {
        // 获取支付的金额与单笔限额相比较
        double payment = getIntent().getDoubleExtra("payment", 0);
        // A missing payment extra reads as 0 and never exceeds a non-negative limit; payment 60000
        // against a single limit of 50000 shows the error and disables confirm.
        if (payment > maxSingleAmount) {
            txtMaxAmount.setVisibility(View.VISIBLE);
            txtMaxAmount.setText(R.string.addBankCard_amountError);
            btnConfirm.setEnabled(false);
        } else {
            txtMaxAmount.setVisibility(View.GONE);
            btnConfirm.setEnabled(true);
        }
    }

}
