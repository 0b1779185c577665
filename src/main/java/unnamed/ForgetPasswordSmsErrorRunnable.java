/*
 * Runnable that holds an activity and the SMS request error captured at creation. Running it calls
 * ForgetPasswordActivity.showSmsRequestError with both, so the report can be posted to another
 * thread and run there.
 */
package unnamed;

import com.solmero.android.account.register.ForgetPasswordActivity;


public final class ForgetPasswordSmsErrorRunnable implements Runnable {
  private final ForgetPasswordActivity activity;
  private final Throwable error;

  private ForgetPasswordSmsErrorRunnable(ForgetPasswordActivity activity, Throwable error) {
    this.activity = activity;
    this.error = error;
  }

  @Override
  public void run() {
    ForgetPasswordActivity.showSmsRequestError(activity, error);
  }

  public static Runnable create(ForgetPasswordActivity activity, Throwable error) {
    return new ForgetPasswordSmsErrorRunnable(activity, error);
  }
}
