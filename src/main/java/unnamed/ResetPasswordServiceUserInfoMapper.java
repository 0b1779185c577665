package unnamed;

import com.solmero.android.account.register.ResetPasswordActivity;
import com.solmero.android.network.EmptyEntity;


import rx.functions.Func1;

/**
 * Stateless, so one shared instance serves every call. It maps an EmptyEntity through
 * loadServiceUserInfo.
 */
public final class ResetPasswordServiceUserInfoMapper implements Func1 {
  private static final ResetPasswordServiceUserInfoMapper instance = new ResetPasswordServiceUserInfoMapper();

  private ResetPasswordServiceUserInfoMapper() {
  }

  @Override
  public Object call(Object object) {
    return ResetPasswordActivity.loadServiceUserInfo((EmptyEntity) object);
  }

  public static Func1 getInstance() {
    return instance;
  }
}
