package unnamed;

import android.view.View;

import com.solmero.android.payments.ui.bank.BankSubmitFragment;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.lang.invoke.LambdaForm$Hidden;

public final class BankSubmitClickListener implements View.OnClickListener {
    private final BankSubmitFragment fragment;

    private BankSubmitClickListener(BankSubmitFragment bankSubmitFragment) {
        this.fragment = bankSubmitFragment;
    }

    public static View.OnClickListener create(BankSubmitFragment bankSubmitFragment) {
        return new BankSubmitClickListener(bankSubmitFragment);
    }

    @Override
    @LambdaForm$Hidden
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        BankSubmitFragment.submitBranchFor(this.fragment, view);
    }
}
