/*
 * View click listener that first reports each click to the GrowingIO VdsAgent and then passes the
 * activity and the clicked view to RegisterActivity.onViewClick. Because the clicked view is
 * passed on, one listener can serve several views.
 */
package unnamed;

import android.view.View;

import com.solmero.android.account.register.RegisterActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;


public final class RegisterClickListener implements View.OnClickListener {
  private final RegisterActivity activity;

  private RegisterClickListener(RegisterActivity activity) {
    this.activity = activity;
  }

  @Override
  @Instrumented
  public void onClick(View view) {
    VdsAgent.onClick(this, view);
    RegisterActivity.onViewClick(activity, view);
  }

  public static View.OnClickListener create(RegisterActivity activity) {
    return new RegisterClickListener(activity);
  }
}
