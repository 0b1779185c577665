package unnamed;

import com.solmero.android.account.register.ForgetPasswordActivity;
import com.solmero.android.account.register.net.entity.SmsCaptchaEntity;


import rx.functions.Action1;

/**
 * Success callback for the SMS send that went through the GeeTest check. The mobile, challenge,
 * seccode and validate are all fixed at creation.
 */
public final class ForgetPasswordGeeTestSmsSentAction implements Action1 {
  private final ForgetPasswordActivity activity;
  private final String mobile;
  private final String challenge;
  private final String seccode;
  private final String validate;

  private ForgetPasswordGeeTestSmsSentAction(ForgetPasswordActivity activity, String mobile, String challenge, String seccode, String validate) {
    this.activity = activity;
    this.mobile = mobile;
    this.challenge = challenge;
    this.seccode = seccode;
    this.validate = validate;
  }

  @Override
  public void call(Object object) {
    // The arguments must stay in this order: mobile, challenge, seccode, validate, then the
    // entity. They are all Strings, so a swap would still compile.
    ForgetPasswordActivity.onGeeTestSmsCaptchaSent(activity, mobile, challenge, seccode, validate, (SmsCaptchaEntity) object);
  }

  public static Action1 create(ForgetPasswordActivity activity, String mobile, String challenge, String seccode, String validate) {
    return new ForgetPasswordGeeTestSmsSentAction(activity, mobile, challenge, seccode, validate);
  }
}
