/*
 * Error callback for the register screen's plain SMS captcha request. It casts the value to
 * Throwable and forwards it, with the captured activity, to RegisterActivity.onSmsCaptchaError.
 */
package unnamed;

import com.solmero.android.account.register.RegisterActivity;


import rx.functions.Action1;

public final class RegisterSmsCaptchaErrorAction implements Action1 {
  private final RegisterActivity activity;

  private RegisterSmsCaptchaErrorAction(RegisterActivity activity) {
    this.activity = activity;
  }

  @Override
  public void call(Object object) {
    RegisterActivity.onSmsCaptchaError(activity, (Throwable) object);
  }

  public static Action1 create(RegisterActivity activity) {
    return new RegisterSmsCaptchaErrorAction(activity);
  }
}
