package unnamed;

import com.solmero.android.account.register.ResetPasswordActivity;
import com.solmero.android.network.EmptyEntity;


import rx.functions.Func1;

/**
 * Maps an EmptyEntity through resetPassword. The mobile, captcha code and password
 * are fixed when the mapper is created.
 */
public final class ResetPasswordSubmitMapper implements Func1 {
  private final ResetPasswordActivity activity;
  private final String mobile;
  private final String captchaCode;
  private final String password;

  private ResetPasswordSubmitMapper(ResetPasswordActivity activity, String mobile, String captchaCode, String password) {
    this.activity = activity;
    this.mobile = mobile;
    this.captchaCode = captchaCode;
    this.password = password;
  }

  @Override
  public Object call(Object object) {
    // The argument order must match resetPassword. All three values are Strings, so a
    // swap would still compile.
    return ResetPasswordActivity.resetPassword(activity, mobile, captchaCode, password, (EmptyEntity) object);
  }

  public static Func1 create(ResetPasswordActivity activity, String mobile, String captchaCode, String password) {
    return new ResetPasswordSubmitMapper(activity, mobile, captchaCode, password);
  }
}
