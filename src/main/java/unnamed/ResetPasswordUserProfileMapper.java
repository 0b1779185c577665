/*
 * Func1 that holds an AccessToken from an earlier step and, for each UserProfileEntity it
 * receives, returns ResetPasswordActivity.combineUserInfo of the two. The token travels with the
 * profile without any activity reference.
 */
package unnamed;

import com.solmero.android.account.register.ResetPasswordActivity;
import com.solmero.android.account.register.net.entity.AccessToken;
import com.solmero.android.account.register.net.entity.UserProfileEntity;


import rx.functions.Func1;

public final class ResetPasswordUserProfileMapper implements Func1 {
  private final AccessToken token;

  private ResetPasswordUserProfileMapper(AccessToken token) {
    this.token = token;
  }

  @Override
  public Object call(Object object) {
    return ResetPasswordActivity.combineUserInfo(token, (UserProfileEntity) object);
  }

  public static Func1 create(AccessToken token) {
    return new ResetPasswordUserProfileMapper(token);
  }
}
