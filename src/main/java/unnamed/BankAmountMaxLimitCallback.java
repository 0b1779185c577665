/*
 * Routes each value from an RxJava stream to AddBankCardActivity's static onAmountLimitResult,
 * after casting it to BankAmountMaxLimit, together with the activity captured at creation.
 */
package unnamed;

import com.solmero.android.payments.net.api_v2.content.BankAmountMaxLimit;
import com.solmero.android.payments.ui.bank.AddBankCardActivity;


import rx.functions.Action1;

public final class BankAmountMaxLimitCallback implements Action1 {
    private final AddBankCardActivity activity;

    private BankAmountMaxLimitCallback(AddBankCardActivity addBankCardActivity) {
        this.activity = addBankCardActivity;
    }

    public static Action1 create(AddBankCardActivity addBankCardActivity) {
        return new BankAmountMaxLimitCallback(addBankCardActivity);
    }

    @Override
    public void call(Object obj) {
        // A non-BankAmountMaxLimit emission fails here with ClassCastException.
        AddBankCardActivity.onAmountLimitResult(this.activity, (BankAmountMaxLimit) obj);
    }
}
