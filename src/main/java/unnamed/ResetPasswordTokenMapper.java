/*
 * Func1 that casts its input to AccessToken and returns ResetPasswordActivity.mapAccessToken
 * applied to it and the activity fixed at creation. Because the raw Func1 type is used, the result
 * is an untyped Object.
 */
package unnamed;

import com.solmero.android.account.register.ResetPasswordActivity;
import com.solmero.android.account.register.net.entity.AccessToken;


import rx.functions.Func1;

public final class ResetPasswordTokenMapper implements Func1 {
  private final ResetPasswordActivity activity;

  private ResetPasswordTokenMapper(ResetPasswordActivity activity) {
    this.activity = activity;
  }

  @Override
  public Object call(Object object) {
    return ResetPasswordActivity.mapAccessToken(activity, (AccessToken) object);
  }

  public static Func1 create(ResetPasswordActivity activity) {
    return new ResetPasswordTokenMapper(activity);
  }
}
