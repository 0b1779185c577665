/*
 * Callback that casts each emitted value to Boolean and passes it to
 * RegisterActivity.onCaptchaModeResult, together with the activity and the sendAfter flag fixed at
 * creation. The stream feeding it, for example one mapped by CaptchaModeGeetestFilter, must emit
 * Booleans.
 */
package unnamed;

import com.solmero.android.account.register.RegisterActivity;


import rx.functions.Action1;

public final class RegisterCaptchaInitResultAction implements Action1 {
  private final RegisterActivity activity;
  private final boolean sendAfter;

  private RegisterCaptchaInitResultAction(RegisterActivity activity, boolean sendAfter) {
    this.activity = activity;
    this.sendAfter = sendAfter;
  }

  @Override
  public void call(Object object) {
    RegisterActivity.onCaptchaModeResult(activity, sendAfter, (Boolean) object);
  }

  public static Action1 create(RegisterActivity activity, boolean sendAfter) {
    return new RegisterCaptchaInitResultAction(activity, sendAfter);
  }
}
