/*
 * Adapts an RxJava Action1 to AddBankCardActivity: each emitted value is cast to BankCardName and
 * passed, with the captured activity, to the static onBankNameResult.
 */
package unnamed;

import com.solmero.android.payments.net.api_v2.content.BankCardName;
import com.solmero.android.payments.ui.bank.AddBankCardActivity;


import rx.functions.Action1;

public final class BankCardNameCallback implements Action1 {
    private final AddBankCardActivity activity;

    private BankCardNameCallback(AddBankCardActivity addBankCardActivity) {
        this.activity = addBankCardActivity;
    }

    public static Action1 create(AddBankCardActivity addBankCardActivity) {
        return new BankCardNameCallback(addBankCardActivity);
    }

    @Override
    public void call(Object obj) {
        // Throws ClassCastException if the stream emits anything other than BankCardName.
        AddBankCardActivity.onBankNameResult(this.activity, (BankCardName) obj);
    }
}
