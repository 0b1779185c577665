/*
 * Success callback for the register screen's SMS send after a GeeTest check. The mobile and the
 * three GeeTest values are fixed at creation, and each emitted value is cast to SmsCaptchaEntity
 * and passed with them to RegisterActivity.onGeeTestSmsCaptchaSent.
 */
package unnamed;

import com.solmero.android.account.register.RegisterActivity;
import com.solmero.android.account.register.net.entity.SmsCaptchaEntity;


import rx.functions.Action1;

public final class RegisterGeeTestSmsSentAction implements Action1 {
  private final RegisterActivity activity;
  private final String mobile;
  private final String challenge;
  private final String seccode;
  private final String validate;

  private RegisterGeeTestSmsSentAction(RegisterActivity activity, String mobile, String challenge, String seccode, String validate) {
    this.activity = activity;
    this.mobile = mobile;
    this.challenge = challenge;
    this.seccode = seccode;
    this.validate = validate;
  }

  @Override
  public void call(Object object) {
    // The arguments must stay in this order: mobile, challenge, seccode, validate, then the
    // entity. A swap of the Strings would still compile.
    RegisterActivity.onGeeTestSmsCaptchaSent(activity, mobile, challenge, seccode, validate, (SmsCaptchaEntity) object);
  }

  /**
   * CaptchaDialogListener.onValidated delivers challenge, validate, seccode, while create takes
   * challenge, seccode, validate. A caller passing them straight through must swap the last two.
   */
  public static Action1 create(RegisterActivity activity, String mobile, String challenge, String seccode, String validate) {
    return new RegisterGeeTestSmsSentAction(activity, mobile, challenge, seccode, validate);
  }
}
