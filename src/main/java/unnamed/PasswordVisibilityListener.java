/*
 * Checked-change listener that reports each toggle to VdsAgent and then calls
 * CreatePasswordActivity.togglePasswordVisibility with the captured activity, the button and its
 * new checked state.
 */
package unnamed;

import android.widget.CompoundButton;

import com.solmero.android.account.register.CreatePasswordActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;


public final class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {

    private final CreatePasswordActivity activity;

    private PasswordVisibilityListener(CreatePasswordActivity activity) {
        this.activity = activity;
    }

    public static CompoundButton.OnCheckedChangeListener create(CreatePasswordActivity activity) {
        return new PasswordVisibilityListener(activity);
    }

    @Override
    @Instrumented
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The agent is notified first so the change is recorded before the activity reacts.
        VdsAgent.onCheckedChanged(this, compoundButton, isChecked);
        // isChecked is passed through unchanged; how it maps to shown or hidden text is decided by
        // the activity.
        CreatePasswordActivity.togglePasswordVisibility(this.activity, compoundButton, isChecked);
    }
}
