/*
 * Shared, stateless mapper that captchaInit uses to turn each CaptchaModeEntity into its GeeTest
 * entity. The result goes to onGeeTestEntity, which treats null as a failed init.
 */
package unnamed;

import com.solmero.android.account.register.net.entity.CaptchaModeEntity;


import rx.functions.Func1;

final class CaptchaModeGeeTestMapper implements Func1 {
  private static final CaptchaModeGeeTestMapper instance = new CaptchaModeGeeTestMapper();

  private CaptchaModeGeeTestMapper() {
  }

  @Override
  public Object call(Object object) {
    return ((CaptchaModeEntity) object).getGeeTest();
  }

  public static Func1 getInstance() {
    return instance;
  }
}
