/*
 * Maps a bank name to a drawable icon id by substring matching against two string arrays, which
 * are loaded from app resources when the class initializes. A match's index in a name array
 * selects the icon from a fixed five-entry id array, so both arrays must list banks in the same
 * order. getBankIcon adds fallback checks for two banks by long or short name, and both methods
 * return 0 when nothing matches.
 */
package unnamed;

import com.solmero.android.common.AppContext;
import com.solmero.android.payments.R;

public class BankUtils {
    private static final String[] bankNames = AppContext.getContext().getResources().getStringArray(R.array.bankUtil);
    private static final String[] bankAmountNames = AppContext.getContext().getResources().getStringArray(R.array.bankAmountLimit);
    private static final int[] bankIconIds = new int[]{
            R.drawable.icon_bank_01_zhaoshang, R.drawable.icon_bank_02_gongshang, R.drawable.icon_bank_03_jianshe,
            R.drawable.icon_bank_05_guangfa, R.drawable.icon_bank_12_pufa
    };

    public static int getBankIcon(String bankName) {
        int bankIcon = 0;
        for (int i = 0; i < bankNames.length; i++) {
            // The first matching entry wins. A null bankName throws NullPointerException here or
            // at the fallback checks.
            if (bankName.contains(bankNames[i])) {
                return bankIconIds[i];
            }
        }
        if (bankName.contains(AppContext.getContext().getString(R.string.bank_guangfa_long)) || bankName.contains(AppContext.getContext().getString(R.string.bank_guangfa_short))) {
            bankIcon = R.drawable.icon_bank_05_guangfa;
        } else if (bankName.contains(AppContext.getContext().getString(R.string.bank_pufa_long)) || bankName.contains(AppContext.getContext().getString(R.string.bank_pufa_short))) {
            bankIcon = R.drawable.icon_bank_12_pufa;
        }
        return bankIcon;
    }

    public static int getBankAmountLimitIcon(String bankName) {
        int icon = 0;
        for (int i = 0; i < bankAmountNames.length; i++) {
            if (bankName.contains(bankAmountNames[i])) {
                // Uses the same icon array as getBankIcon, so bankAmountLimit entries must follow
                // the same bank order.
                icon = bankIconIds[i];
                break;
            }
        }
        return icon;
    }
}
