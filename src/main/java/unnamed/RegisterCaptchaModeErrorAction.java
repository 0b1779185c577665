/*
 * RxJava error callback for the register screen. It casts the value to Throwable and forwards it,
 * with the activity captured at creation, to RegisterActivity.onCaptchaModeError.
 */
package unnamed;

import com.solmero.android.account.register.RegisterActivity;


import rx.functions.Action1;

public final class RegisterCaptchaModeErrorAction implements Action1 {
  private final RegisterActivity activity;

  private RegisterCaptchaModeErrorAction(RegisterActivity activity) {
    this.activity = activity;
  }

  @Override
  public void call(Object object) {
    RegisterActivity.onCaptchaModeError(activity, (Throwable) object);
  }

  public static Action1 create(RegisterActivity activity) {
    return new RegisterCaptchaModeErrorAction(activity);
  }
}
