/*
 * Error callback for the register screen's SMS send after a GeeTest check. It casts the value to
 * Throwable and passes it to RegisterActivity.onGeeTestSmsCaptchaError with the captured activity.
 */
package unnamed;

import com.solmero.android.account.register.RegisterActivity;


import rx.functions.Action1;

public final class RegisterGeeTestSmsErrorAction implements Action1 {
  private final RegisterActivity activity;

  private RegisterGeeTestSmsErrorAction(RegisterActivity activity) {
    this.activity = activity;
  }

  @Override
  public void call(Object object) {
    RegisterActivity.onGeeTestSmsCaptchaError(activity, (Throwable) object);
  }

  public static Action1 create(RegisterActivity activity) {
    return new RegisterGeeTestSmsErrorAction(activity);
  }
}
