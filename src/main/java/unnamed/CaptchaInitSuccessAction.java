/*
 * RxJava success callback for CaptchaDialogController.loadCaptcha. It casts each emitted value to
 * GeeTestEntity and passes it to onGeeTestEntity, where a null value ends in onVerifyResult(false)
 * instead of a dialog.
 */
package unnamed;

import com.solmero.android.account.register.net.entity.GeeTestEntity;


import rx.functions.Action1;

final class CaptchaInitSuccessAction implements Action1 {
  private final CaptchaDialogController controller;

  private CaptchaInitSuccessAction(CaptchaDialogController controller) {
    this.controller = controller;
  }

  @Override
  public void call(Object object) {
    controller.onGeeTestEntity((GeeTestEntity) object);
  }

  public static Action1 create(CaptchaDialogController controller) {
    return new CaptchaInitSuccessAction(controller);
  }
}
