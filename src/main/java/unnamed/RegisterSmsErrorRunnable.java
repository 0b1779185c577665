/*
 * Runnable that holds an activity and the SMS request error captured at creation. Running it
 * passes both to RegisterActivity.showSmsRequestError, so the report can be posted to another
 * thread.
 */
package unnamed;

import com.solmero.android.account.register.RegisterActivity;


public final class RegisterSmsErrorRunnable implements Runnable {
  private final RegisterActivity activity;
  private final Throwable error;

  private RegisterSmsErrorRunnable(RegisterActivity activity, Throwable error) {
    this.activity = activity;
    this.error = error;
  }

  @Override
  public void run() {
    RegisterActivity.showSmsRequestError(activity, error);
  }

  public static Runnable create(RegisterActivity activity, Throwable error) {
    return new RegisterSmsErrorRunnable(activity, error);
  }
}
