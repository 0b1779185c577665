/*
 * Success callback for the SMS send that needs no GeeTest check. The mobile and captcha code are
 * fixed at creation, and each emitted value is cast to SmsCaptchaEntity and passed with them to
 * ForgetPasswordActivity.onSmsCaptchaSent.
 */
package unnamed;

import com.solmero.android.account.register.ForgetPasswordActivity;
import com.solmero.android.account.register.net.entity.SmsCaptchaEntity;


import rx.functions.Action1;

public final class ForgetPasswordSmsSentAction implements Action1 {
  private final ForgetPasswordActivity activity;
  private final String mobile;
  private final String captchaCode;

  private ForgetPasswordSmsSentAction(ForgetPasswordActivity activity, String mobile, String captchaCode) {
    this.activity = activity;
    this.mobile = mobile;
    this.captchaCode = captchaCode;
  }

  @Override
  public void call(Object object) {
    // mobile must come before captchaCode. Both are Strings, so a swap would still compile.
    ForgetPasswordActivity.onSmsCaptchaSent(activity, mobile, captchaCode, (SmsCaptchaEntity) object);
  }

  public static Action1 create(ForgetPasswordActivity activity, String mobile, String captchaCode) {
    return new ForgetPasswordSmsSentAction(activity, mobile, captchaCode);
  }
}
