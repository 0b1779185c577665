package unnamed;

import com.solmero.android.account.register.ResetPasswordActivity;
import com.solmero.android.network.EmptyEntity;


import rx.functions.Func1;

/**
 * Maps an EmptyEntity to the result of loginWithNewPassword, using the activity and the mobile
 * fixed at creation.
 */
public final class ResetPasswordLoginMapper implements Func1 {
  private final ResetPasswordActivity activity;
  private final String mobile;

  private ResetPasswordLoginMapper(ResetPasswordActivity activity, String mobile) {
    this.activity = activity;
    this.mobile = mobile;
  }

  @Override
  public Object call(Object object) {
    // The item must be an EmptyEntity, or the cast throws.
    return ResetPasswordActivity.loginWithNewPassword(activity, mobile, (EmptyEntity) object);
  }

  public static Func1 create(ResetPasswordActivity activity, String mobile) {
    return new ResetPasswordLoginMapper(activity, mobile);
  }
}
