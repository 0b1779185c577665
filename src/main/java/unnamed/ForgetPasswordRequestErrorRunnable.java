/*
 * Runnable that keeps an activity and an error captured at creation and, when run, hands both to
 * ForgetPasswordActivity.showRequestError. Wrapping them this way lets the call be posted to the
 * UI thread and run later.
 */
package unnamed;

import com.solmero.android.account.register.ForgetPasswordActivity;


public final class ForgetPasswordRequestErrorRunnable implements Runnable {
  private final ForgetPasswordActivity activity;
  private final Throwable error;

  private ForgetPasswordRequestErrorRunnable(ForgetPasswordActivity activity, Throwable error) {
    this.activity = activity;
    this.error = error;
  }

  @Override
  public void run() {
    ForgetPasswordActivity.showRequestError(activity, error);
  }

  public static Runnable create(ForgetPasswordActivity activity, Throwable error) {
    return new ForgetPasswordRequestErrorRunnable(activity, error);
  }
}
