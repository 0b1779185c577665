/*
 * Binds a BankAmountLimitFragment, an int index and a long limit id at creation. When the RxJava
 * stream emits, the value is cast to BankAmountLimit and all four are passed to the fragment's
 * static loadLimitsFor.
 */
package unnamed;

import com.solmero.android.payments.net.api_v2.content.BankAmountLimit;
import com.solmero.android.payments.ui.bank.BankAmountLimitFragment;


import rx.functions.Action1;

public final class BankAmountLimitCallback implements Action1 {
    private final BankAmountLimitFragment fragment;
    private final int index;
    private final long limitId;

    private BankAmountLimitCallback(BankAmountLimitFragment bankAmountLimitFragment, int index, long limitId) {
        this.fragment = bankAmountLimitFragment;
        this.index = index;
        this.limitId = limitId;
    }

    public static Action1 create(BankAmountLimitFragment bankAmountLimitFragment, int index, long limitId) {
        return new BankAmountLimitCallback(bankAmountLimitFragment, index, limitId);
    }

    @Override
    public void call(Object obj) {
        // The index and id are fixed when create is called, so a callback for a different row or
        // limit needs its own instance.
        BankAmountLimitFragment.loadLimitsFor(this.fragment, this.index, this.limitId, (BankAmountLimit) obj);
    }
}
