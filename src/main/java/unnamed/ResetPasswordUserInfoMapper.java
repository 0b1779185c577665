/*
 * Its input is the EmptyEntity from a finished request, and its output is whatever loadUserInfo
 * returns. That output is untyped because the raw Func1 interface is used.
 */
package unnamed;

import com.solmero.android.account.register.ResetPasswordActivity;
import com.solmero.android.network.EmptyEntity;


import rx.functions.Func1;

/**
 * Maps an EmptyEntity through loadUserInfo using the activity fixed at creation.
 */
public final class ResetPasswordUserInfoMapper implements Func1 {
  /**
   * The screen given to loadUserInfo on every call. The mapper keeps it for as long as the mapper
   * itself is held.
   */
  private final ResetPasswordActivity activity;

  private ResetPasswordUserInfoMapper(ResetPasswordActivity activity) {
    this.activity = activity;
  }

  @Override
  public Object call(Object object) {
    return ResetPasswordActivity.loadUserInfo(activity, (EmptyEntity) object);
  }

  public static Func1 create(ResetPasswordActivity activity) {
    return new ResetPasswordUserInfoMapper(activity);
  }
}
