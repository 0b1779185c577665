/*
 * A click listener that first reports the click to the VdsAgent tracker. It then hands the clicked
 * view and the fragment captured by create to BankSubmitFragment's static submitBranchFor.
 */
package unnamed;

import android.view.View;

import com.solmero.android.payments.ui.bank.BankSubmitFragment;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;


public final class BankSubmitClickListener implements View.OnClickListener {
    private final BankSubmitFragment fragment;

    private BankSubmitClickListener(BankSubmitFragment bankSubmitFragment) {
        this.fragment = bankSubmitFragment;
    }

    public static View.OnClickListener create(BankSubmitFragment bankSubmitFragment) {
        return new BankSubmitClickListener(bankSubmitFragment);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // Tracking runs before the fragment handler, so the click is recorded even if that handler
        // throws.
        VdsAgent.onClick(this, view);
        BankSubmitFragment.submitBranchFor(this.fragment, view);
    }
}
