/*
 * Adapts an RxJava Action1 to AddBankCardActivity: each emitted value is cast to BankCardOCR and
 * passed, with the captured activity, to the static onOcrResult.
 */
package unnamed;

import com.solmero.android.payments.net.api_v2.content.BankCardOCR;
import com.solmero.android.payments.ui.bank.AddBankCardActivity;


import rx.functions.Action1;

public final class BankCardOcrCallback implements Action1 {
    private final AddBankCardActivity activity;

    private BankCardOcrCallback(AddBankCardActivity addBankCardActivity) {
        this.activity = addBankCardActivity;
    }

    public static Action1 create(AddBankCardActivity addBankCardActivity) {
        return new BankCardOcrCallback(addBankCardActivity);
    }

    @Override
    public void call(Object obj) {
        // A non-BankCardOCR emission fails here with ClassCastException.
        AddBankCardActivity.onOcrResult(this.activity, (BankCardOCR) obj);
    }
}
