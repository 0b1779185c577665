/*
 * Click listener that first reports each click to the GrowingIO VdsAgent and then routes it to the
 * static ForgetPasswordActivity.onViewClick. Because the clicked view is passed on with the
 * captured activity, one listener can serve several views.
 */
package unnamed;

import android.view.View;

import com.solmero.android.account.register.ForgetPasswordActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;


public final class ForgetPasswordClickListener implements View.OnClickListener {
  private final ForgetPasswordActivity activity;

  private ForgetPasswordClickListener(ForgetPasswordActivity activity) {
    this.activity = activity;
  }

  @Override
  @Instrumented
  public void onClick(View view) {
    VdsAgent.onClick(this, view);
    ForgetPasswordActivity.onViewClick(activity, view);
  }

  public static View.OnClickListener create(ForgetPasswordActivity activity) {
    return new ForgetPasswordClickListener(activity);
  }
}
