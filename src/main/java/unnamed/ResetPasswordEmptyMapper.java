package unnamed;

import com.solmero.android.account.register.ResetPasswordActivity;
import com.solmero.android.network.EmptyEntity;


import rx.functions.Func1;

/**
 * Stateless, so one shared instance serves every call. It maps an EmptyEntity through
 * mapEmptyEntity.
 */
public final class ResetPasswordEmptyMapper implements Func1 {
  private static final ResetPasswordEmptyMapper instance = new ResetPasswordEmptyMapper();

  private ResetPasswordEmptyMapper() {
  }

  @Override
  public Object call(Object object) {
    return ResetPasswordActivity.mapEmptyEntity((EmptyEntity) object);
  }

  public static Func1 getInstance() {
    return instance;
  }
}
