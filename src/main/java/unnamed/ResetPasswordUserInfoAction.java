/*
 * Subscriber callback that casts each emitted value to UserInfoEntity and passes it to
 * ResetPasswordActivity.onUserInfo with the activity fixed at creation. A value of any other type
 * fails the cast with ClassCastException.
 */
package unnamed;

import com.solmero.android.account.register.ResetPasswordActivity;
import com.solmero.android.account.register.net.entity.UserInfoEntity;


import rx.functions.Action1;

public final class ResetPasswordUserInfoAction implements Action1 {
  private final ResetPasswordActivity activity;

  private ResetPasswordUserInfoAction(ResetPasswordActivity activity) {
    this.activity = activity;
  }

  @Override
  public void call(Object object) {
    ResetPasswordActivity.onUserInfo(activity, (UserInfoEntity) object);
  }

  public static Action1 create(ResetPasswordActivity activity) {
    return new ResetPasswordUserInfoAction(activity);
  }
}
