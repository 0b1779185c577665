/*
 * Success callback for the register screen's SMS send that needs no GeeTest check. Each emitted
 * value is cast to SmsCaptchaEntity and passed to RegisterActivity.onSmsCaptchaSent with the
 * mobile and captcha code fixed at creation.
 */
package unnamed;

import com.solmero.android.account.register.RegisterActivity;
import com.solmero.android.account.register.net.entity.SmsCaptchaEntity;


import rx.functions.Action1;

public final class RegisterSmsSentAction implements Action1 {
  private final RegisterActivity activity;
  private final String mobile;
  private final String captchaCode;

  private RegisterSmsSentAction(RegisterActivity activity, String mobile, String captchaCode) {
    this.activity = activity;
    this.mobile = mobile;
    this.captchaCode = captchaCode;
  }

  @Override
  public void call(Object object) {
    // mobile must come before captchaCode. Both are Strings, so a swap would still compile.
    RegisterActivity.onSmsCaptchaSent(activity, mobile, captchaCode, (SmsCaptchaEntity) object);
  }

  public static Action1 create(RegisterActivity activity, String mobile, String captchaCode) {
    return new RegisterSmsSentAction(activity, mobile, captchaCode);
  }
}
