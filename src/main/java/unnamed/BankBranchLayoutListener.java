/*
 * Forwards each global layout pass of a view tree to ChooseBankBranchActivity's static
 * adjustLayoutFor, passing the activity captured when create was called.
 */
package unnamed;

import android.view.ViewTreeObserver;

import com.solmero.android.payments.ui.bank.ChooseBankBranchActivity;


public final class BankBranchLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final ChooseBankBranchActivity activity;

    private BankBranchLayoutListener(ChooseBankBranchActivity chooseBankBranchActivity) {
        this.activity = chooseBankBranchActivity;
    }

    public static ViewTreeObserver.OnGlobalLayoutListener create(ChooseBankBranchActivity chooseBankBranchActivity) {
        return new BankBranchLayoutListener(chooseBankBranchActivity);
    }

    @Override
    public void onGlobalLayout() {
        // Global layout callbacks fire on every layout change, so this runs repeatedly until the
        // listener is removed from the ViewTreeObserver.
        ChooseBankBranchActivity.adjustLayoutFor(this.activity);
    }
}
