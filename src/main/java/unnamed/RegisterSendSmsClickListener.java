/*
 * Click listener for the send-SMS control. It reports each click to the GrowingIO VdsAgent first
 * and then calls RegisterActivity.onSendSmsClick with the activity fixed at creation and the
 * clicked view.
 */
package unnamed;

import android.view.View;

import com.solmero.android.account.register.RegisterActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;


public final class RegisterSendSmsClickListener implements View.OnClickListener {
  private final RegisterActivity activity;

  private RegisterSendSmsClickListener(RegisterActivity activity) {
    this.activity = activity;
  }

  @Override
  @Instrumented
  public void onClick(View view) {
    VdsAgent.onClick(this, view);
    RegisterActivity.onSendSmsClick(activity, view);
  }

  public static View.OnClickListener create(RegisterActivity activity) {
    return new RegisterSendSmsClickListener(activity);
  }
}
