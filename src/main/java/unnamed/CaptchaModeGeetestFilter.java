/*
 * Shared, stateless function that reduces a CaptchaModeEntity to its isGeetest flag. The flag is
 * returned boxed as an Object because the raw Func1 type is used.
 */
package unnamed;

import com.solmero.android.account.register.net.entity.CaptchaModeEntity;


import rx.functions.Func1;

public final class CaptchaModeGeetestFilter implements Func1 {
  private static final CaptchaModeGeetestFilter instance = new CaptchaModeGeetestFilter();

  private CaptchaModeGeetestFilter() {
  }

  @Override
  public Object call(Object object) {
    return ((CaptchaModeEntity) object).isGeetest();
  }

  public static Func1 getInstance() {
    return instance;
  }
}
