/*
 * Dialog-style activity that lets the user pick how to pay an amount, with a bank card row built
 * from a parcelled BankCardInfo and a WeChat row. init reads the intent extras first because every
 * later setup step uses cardInfo, and findBankViews must run before the bank row is filled. Clicks
 * reach the private handlers through the public static handle methods. Each handler ends by
 * setting one result code and calling onBackPressed, so the caller learns the choice from the
 * result code alone: bind, pay with card, over limit, add card or canceled.
 */
package com.solmero.android.payments.ui.payment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmero.android.payments.R;
import com.solmero.android.payments.base.DRPayBaseActivity;

import unnamed.MoneyFormat;
import unnamed.StringUtils;
import unnamed.BankUtils;
import unnamed.IdGenerator;
import unnamed.PaymentMethodsAddCardClickListener;
import unnamed.PaymentMethodsBindClickListener;
import unnamed.PaymentMethodsPayClickListener;
import unnamed.PaymentMethodsCancelClickListener;

public class PaymentMethodsProviderDialog extends DRPayBaseActivity
{

    /**
     * REQUEST_BIND_CARD is a request code; the RESULT_ values are what the finish methods pass to
     * setResult.
     */
    public static final int REQUEST_BIND_CARD = IdGenerator.next();
    public static final int RESULT_BIND_CARD = IdGenerator.next();
    public static final int RESULT_PAY_WITH_CARD = IdGenerator.next();
    public static final int RESULT_ADD_CARD = IdGenerator.next();
    public static final int RESULT_OVER_LIMIT = IdGenerator.next();

    private static final String TAG = PaymentMethodsProviderDialog.class.getSimpleName();

    private TextView bankLabelView;
    private TextView bankDescView;
    private ImageView bankIndicatorView;

    private View bankPaymentLayout;

    /**
     * Amount to pay from the _pay_amount extra, 0 when missing; it is shown in the header and
     * compared with the card's single-payment limit.
     */
    private double payAmount;
    private BankCardInfo cardInfo;
    /**
     * When true, the card's status is ignored and the no-card state is forced.
     */
    private boolean accountIdNull;

    @Override
    protected int getLayoutResId()
    {
        return R.layout.dialog_payment_methods_provider;
    }

    @Override
    protected void init(Bundle savedInstanceState)
    {
        readIntentExtras();
        setupHeader();
        setupBankSection();
        setupWeChatOption();
    }

    private void readIntentExtras()
    {
        Intent intent = getIntent();
        payAmount = intent.getDoubleExtra("_pay_amount", .0D);
        // setupWeChatOption always dereferences cardInfo, so the caller must supply the _card_info
        // extra.
        cardInfo = intent.getParcelableExtra("_card_info");
        accountIdNull = intent.getBooleanExtra("_is_account_id_null", false);
    }

    private void setupHeader()
    {
        View btnCancel = findViewById(R.id.imgCancel);
        btnCancel.setOnClickListener(PaymentMethodsCancelClickListener.create(this));

        TextView txtAmount = findViewById(R.id.txtPaymentAmount);
        txtAmount.setText(getString(R.string.hfPay_amount, MoneyFormat.format(payAmount)));
    }

    private void setupBankSection()
    {
        // Also clears the row's click listener, so only the branch below decides whether the row
        // is tappable.
        findBankViews();

        // 没有绑卡 accountId 为null
        if(!accountIdNull)
        {
            bindBankCardInfo(cardInfo);
        }
        else
        {
            showNoCardState();
        }
    }

    private void bindBankCardInfo(BankCardInfo cardInfo)
    {
        // Example: STATUS_UNBINDING (3) shows the bank name, last four digits and the unbinding
        // text but sets no listener, so the row stays inert; STATUS_WITHOUT (1) and any unknown
        // value fall to the add-card state.
        switch(cardInfo.getCardStatus())
        {
            case BankCardInfo.STATUS_BOUND:
                bindBankCardInfoWithBound(cardInfo);
                break;
            case BankCardInfo.STATUS_UNBINDING:
                bankIndicatorView.setImageResource(R.drawable.icon_payment_nocard_disable);

                String bankName = cardInfo.getBankName();
                // A null bank name becomes empty so the formatted label never shows the word null.
                if(bankName == null)
                {
                    bankName = "";
                }

                bankLabelView.setText(getString(R.string.nativeCharge_bankCardTailNumber, bankName));
                bankPaymentLayout.findViewById(R.id.viewLabelDivider).setVisibility(View.VISIBLE);
                TextView subLabelView = bankPaymentLayout.findViewById(R.id.txtSubLabel);

                subLabelView.setText(getString(R.string.nativeCharge_endNumber, lastFourDigits(cardInfo.getBankMaskedNumber())));
                bankDescView.setText(R.string.payment_methods_bank_unbinding);
                break;
            case BankCardInfo.STATUS_WITHOUT:
            default:
                showNoCardState();
                break;
        }
    }

    private String lastFourDigits(String bankMaskedNumber)
    {
        // Example: "**** **** 6789" gives "6789"; null, empty or strings shorter than four
        // characters give an empty string rather than failing in substring.
        if(StringUtils.isEmpty(bankMaskedNumber) || bankMaskedNumber.length() < 4)
        {
            return "";
        }

        int len = bankMaskedNumber.length();
        return bankMaskedNumber.substring(len - 4, len);
    }

    private void bindBankCardInfoWithBound(BankCardInfo cardInfo)
    {
        String bankName = cardInfo.getBankName();
        if(bankName == null)
        {
            bankName = "";
        }

        // Bank icon
        int resId = BankUtils.getBankIcon(bankName);
        // A zero id means no icon was found, and the layout's default indicator is kept.
        if(resId != 0)
        {
            bankIndicatorView.setImageResource(resId);
        }

        // Bank label
        bankLabelView.setText(getString(R.string.nativeCharge_bankCardTailNumber, new Object[] {bankName}));
        bankPaymentLayout.findViewById(R.id.viewLabelDivider).setVisibility(View.VISIBLE);
        TextView subLabelView = bankPaymentLayout.findViewById(R.id.txtSubLabel);

        // Bank last four digits
        subLabelView.setText(getString(R.string.nativeCharge_endNumber, lastFourDigits(cardInfo.getBankMaskedNumber())));

        // Description String res.
        String desc = getString(R.string.payment_methods_bank_limit, new Object[] {
                MoneyFormat.formatLimit(cardInfo.getMaxSingleAmount()),
                MoneyFormat.formatLimit(cardInfo.getMaxDayAmount())
        });
        // desc carries both limits, each formatted from the card's int fields by
        // MoneyFormat.formatLimit.
        bankDescView.setText(desc);
        // Only a bound card makes the row start a payment.
        bankPaymentLayout.setOnClickListener(PaymentMethodsPayClickListener.create(this));
    }

    private void findBankViews()
    {
        bankPaymentLayout = findViewById(R.id.layoutBankPayment);
        // Clears any listener so the row starts inert. Horizontal padding is zeroed while vertical
        // padding is kept, and the action icon is hidden.
        bankPaymentLayout.setOnClickListener(null);
        bankPaymentLayout.setPadding(0, bankPaymentLayout.getPaddingTop(), 0, bankPaymentLayout.getPaddingBottom());
        bankPaymentLayout.findViewById(R.id.imgAction).setVisibility(View.GONE);
        bankLabelView = bankPaymentLayout.findViewById(R.id.txtLabel);
        bankDescView = bankPaymentLayout.findViewById(R.id.txtDescription);
        bankIndicatorView = bankPaymentLayout.findViewById(R.id.imgIndicator);
    }

    private void setupWeChatOption()
    {
        View weChatOption = findViewById(R.id.layoutWeChatPayment);
        weChatOption.setPadding(0, weChatOption.getPaddingTop(), 0, weChatOption.getPaddingBottom());
        weChatOption.findViewById(R.id.imgAction).setVisibility(View.GONE);
        ((TextView) weChatOption.findViewById(R.id.txtLabel)).setText(R.string.nativeCharge_weChatPay);

        int descResId;
        int iconResId;
        // Installed gives an enabled row with a listener; otherwise the row is disabled, gets no
        // listener and shows the disabled icon and text.
        if(cardInfo.isWeChatInstalled())
        {
            weChatOption.setEnabled(true);
            weChatOption.setOnClickListener(PaymentMethodsBindClickListener.create(this));

            descResId = R.string.nativeCharge_weChatVersion5_0CanUse;
            iconResId = R.drawable.icon_payment_wechat;
        }
        else
        {
            weChatOption.setEnabled(false);

            descResId = R.string.payment_methods_wechat_uninstalled;
            iconResId = R.drawable.icon_payment_wechat_disable;
        }

        ((TextView) weChatOption.findViewById(R.id.txtDescription)).setText(descResId);
        ((ImageView) weChatOption.findViewById(R.id.imgIndicator)).setImageResource(iconResId);
    }

    /**
     * Public static entry points that forward a view click to the matching private handler,
     * letting code outside this class trigger them.
     */
    public static void handleCancelClick(PaymentMethodsProviderDialog dialog, View v)
    {
        dialog.onCancelClick(v);
    }

    public static void handlePayClick(PaymentMethodsProviderDialog dialog, View v)
    {
        dialog.onPayClick(v);
    }

    public static void handleBindClick(PaymentMethodsProviderDialog dialog, View v)
    {
        dialog.onBindClick(v);
    }

    public static void handleAddCardClick(PaymentMethodsProviderDialog dialog, View v)
    {
        dialog.onAddCardClick(v);
    }

    private void onCancelClick(View v)
    {
        cancelDialog();
    }

    private void onAddCardClick(View v)
    {
        finishWithAddCardResult();
    }

    private void onBindClick(View v)
    {
        finishWithBindResult();
    }

    private void onPayClick(View v)
    {
        finishWithPayResult();
    }

    private void finishWithBindResult()
    {
        // The result is set before onBackPressed closes the activity so the caller receives it.
        setResult(RESULT_BIND_CARD);
        onBackPressed();
    }

    private void finishWithPayResult()
    {
        // The int limit widens to double: paying 5000.5 against a limit of 5000 gives
        // RESULT_OVER_LIMIT, while exactly 5000 pays with the card; the caller handles the
        // over-limit case.
        if(payAmount > cardInfo.getMaxSingleAmount())
        {
            setResult(RESULT_OVER_LIMIT);
        }
        else
        {
            setResult(RESULT_PAY_WITH_CARD);
        }
        onBackPressed();
    }

    private void finishWithAddCardResult()
    {
        setResult(RESULT_ADD_CARD);
        onBackPressed();
    }

    private void cancelDialog()
    {
        // The standard Activity cancel code, sent by the close button.
        setResult(RESULT_CANCELED);
        onBackPressed();
    }

    private void showNoCardState()
    {
        // No-card state: disabled icon, and a tap on the row asks the caller to add a card.
        bankIndicatorView.setImageResource(R.drawable.icon_payment_nocard_disable);
        bankPaymentLayout.setOnClickListener(PaymentMethodsAddCardClickListener.create(this));
    }

    /**
     * Parcelable card and WeChat data passed into the dialog; limits are whole ints and status is
     * one of the three constants.
     */
    public static class BankCardInfo implements Parcelable
    {

        public static final int STATUS_WITHOUT = 0x1;
        public static final int STATUS_BOUND = 0x2;
        public static final int STATUS_UNBINDING = 0x3;

        private String bankName;
        private String bankMaskedNumber;
        /**
         * A new instance counts as having no card until a status is set.
         */
        private int cardStatus = STATUS_WITHOUT;
        private int maxSingleAmount;
        private int maxDayAmount;
        private boolean isWeChatInstalled;

        public BankCardInfo()
        {
        }

        public BankCardInfo(int cardStatus, boolean isWeChatInstalled)
        {
            this.cardStatus = cardStatus;
            this.isWeChatInstalled = isWeChatInstalled;
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them; changing one without the
         * other corrupts every field after the change.
         */
        protected BankCardInfo(Parcel in)
        {
            this.bankName = in.readString();
            this.bankMaskedNumber = in.readString();
            this.cardStatus = in.readInt();
            this.maxSingleAmount = in.readInt();
            this.maxDayAmount = in.readInt();
            // The boolean travels as one byte, 1 for true and 0 for false.
            this.isWeChatInstalled = in.readByte() != 0;
        }

        public String getBankMaskedNumber()
        {
            return bankMaskedNumber;
        }

        public String getBankName()
        {
            return bankName;
        }

        public int getCardStatus()
        {
            return cardStatus;
        }

        public int getMaxDayAmount()
        {
            return maxDayAmount;
        }

        public int getMaxSingleAmount()
        {
            return maxSingleAmount;
        }

        public boolean isWeChatInstalled()
        {
            return isWeChatInstalled;
        }

        public void setBankMaskedNumber(String bankMaskedNumber)
        {
            this.bankMaskedNumber = bankMaskedNumber;
        }

        public void setBankName(String bankName)
        {
            this.bankName = bankName;
        }

        /**
         * Any int is accepted; values other than the three constants display as the no-card state.
         */
        public void setCardStatus(int bankStatus)
        {
            this.cardStatus = bankStatus;
        }

        public void setMaxDayAmount(int maxDayAmount)
        {
            this.maxDayAmount = maxDayAmount;
        }

        public void setMaxSingleAmount(int maxSingleAmount)
        {
            this.maxSingleAmount = maxSingleAmount;
        }

        public void setWeChatInstalled(boolean isWeChatInstalled)
        {
            this.isWeChatInstalled = isWeChatInstalled;
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeString(this.bankName);
            dest.writeString(this.bankMaskedNumber);
            dest.writeInt(this.cardStatus);
            dest.writeInt(this.maxSingleAmount);
            dest.writeInt(this.maxDayAmount);
            dest.writeByte(this.isWeChatInstalled ? (byte) 1 : (byte) 0);
        }

        /**
         * Android uses this to rebuild instances from a Parcel, as when getParcelableExtra reads
         * _card_info.
         */
        public static final Creator<BankCardInfo> CREATOR = new Creator<BankCardInfo>()
        {
            public BankCardInfo createFromParcel(Parcel source)
            {
                return new BankCardInfo(source);
            }

            public BankCardInfo[] newArray(int size)
            {
                return new BankCardInfo[size];
            }
        };
    }
}
