/*
 * Checked-change listener that reports each change to the GrowingIO VdsAgent and then passes the
 * button and its new state to ResetPasswordActivity.onCheckedChange with the activity fixed at
 * creation. Android calls it whenever the state changes, including changes made through
 * setChecked.
 */
package unnamed;

import android.widget.CompoundButton;

import com.solmero.android.account.register.ResetPasswordActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;


public final class ResetPasswordCheckedListener implements CompoundButton.OnCheckedChangeListener {
  private final ResetPasswordActivity activity;

  private ResetPasswordCheckedListener(ResetPasswordActivity activity) {
    this.activity = activity;
  }

  @Override
  @Instrumented
  public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
    VdsAgent.onCheckedChanged(this, compoundButton, isChecked);
    ResetPasswordActivity.onCheckedChange(activity, compoundButton, isChecked);
  }

  public static CompoundButton.OnCheckedChangeListener create(ResetPasswordActivity activity) {
    return new ResetPasswordCheckedListener(activity);
  }
}
