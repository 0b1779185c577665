/*
 * Adapts an RxJava Action1 to AddBankCardActivity: each emitted value is cast to Account and
 * handed, together with the activity captured by create, to the activity's static onAccountResult.
 */
package unnamed;

import com.solmero.android.payments.net.api_v2.content.Account;
import com.solmero.android.payments.ui.bank.AddBankCardActivity;


import rx.functions.Action1;

public final class AccountCallback implements Action1 {
    private final AddBankCardActivity activity;

    private AccountCallback(AddBankCardActivity addBankCardActivity) {
        this.activity = addBankCardActivity;
    }

    public static Action1 create(AddBankCardActivity addBankCardActivity) {
        return new AccountCallback(addBankCardActivity);
    }

    @Override
    public void call(Object obj) {
        // Any emission that is not an Account fails here with ClassCastException.
        AddBankCardActivity.onAccountResult(this.activity, (Account) obj);
    }
}
