package unnamed;

import com.solmero.android.account.register.RegisterActivity;


import rx.functions.Action1;

/**
 * Error callback for the register GeeTest SMS request. The item it receives must be a Throwable.
 */
public final class RegisterErrorActionC implements Action1 {
  private final RegisterActivity activity;

  private RegisterErrorActionC(RegisterActivity activity) {
    this.activity = activity;
  }

  @Override
  public void call(Object object) {
    RegisterActivity.onGeeTestSmsCaptchaError(activity, (Throwable) object);
  }

  public static Action1 create(RegisterActivity activity) {
    return new RegisterErrorActionC(activity);
  }
}
