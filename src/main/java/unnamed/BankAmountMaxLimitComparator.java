/*
 * Orders BankAmountMaxLimit.Data items by delegating to a static comparison method on that class.
 * The comparator holds no state, so one shared instance is handed out.
 */
package unnamed;

import com.solmero.android.payments.net.api_v2.content.BankAmountMaxLimit;

import java.util.Comparator;

public final class BankAmountMaxLimitComparator implements Comparator {
    private static final BankAmountMaxLimitComparator INSTANCE = new BankAmountMaxLimitComparator();

    private BankAmountMaxLimitComparator() {
    }

    public static Comparator getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(Object obj, Object obj2) {
        // Both arguments must be BankAmountMaxLimit.Data, or the casts throw.
        return BankAmountMaxLimit.Data._lambda$static$0((BankAmountMaxLimit.Data) obj, (BankAmountMaxLimit.Data) obj2);
    }
}
