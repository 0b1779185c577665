/*
 * Checked-change listener built through create for a LoginActivity. Each toggle is passed first to
 * VdsAgent.onCheckedChanged and then to the static LoginActivity.setPasswordVisible, with the
 * button and its new checked state. The @Instrumented annotation comes from the same SDK as
 * VdsAgent.
 */
package unnamed;

import android.widget.CompoundButton;

import com.solmero.android.account.login.LoginActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public final class LoginCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    private final LoginActivity activity;

    private LoginCheckedChangeListener(final LoginActivity activity) {
        super();
        this.activity = activity;
    }

    public static CompoundButton.OnCheckedChangeListener create(final LoginActivity loginActivity) {
        return new LoginCheckedChangeListener(loginActivity);
    }

    @Override
    @Instrumented
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
        VdsAgent.onCheckedChanged(this, compoundButton, b);
        LoginActivity.setPasswordVisible(this.activity, compoundButton, b);
    }
}
