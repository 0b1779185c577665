/*
 * Error callback for the plain SMS captcha request. It casts the untyped value to Throwable and
 * forwards it, with the activity captured by create, to ForgetPasswordActivity.onSmsCaptchaError.
 */
package unnamed;

import com.solmero.android.account.register.ForgetPasswordActivity;


import rx.functions.Action1;

public final class ForgetPasswordSmsCaptchaErrorAction implements Action1 {
  private final ForgetPasswordActivity activity;

  private ForgetPasswordSmsCaptchaErrorAction(ForgetPasswordActivity activity) {
    this.activity = activity;
  }

  @Override
  public void call(Object object) {
    ForgetPasswordActivity.onSmsCaptchaError(activity, (Throwable) object);
  }

  public static Action1 create(ForgetPasswordActivity activity) {
    return new ForgetPasswordSmsCaptchaErrorAction(activity);
  }
}
