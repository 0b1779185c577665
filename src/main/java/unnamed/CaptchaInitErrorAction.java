/*
 * RxJava error callback for CaptchaDialogController.loadCaptcha. It casts the untyped value to
 * Throwable and hands it to onCaptchaInitError, which posts the failure path to the UI thread.
 */
package unnamed;


import rx.functions.Action1;

final class CaptchaInitErrorAction implements Action1 {
  private final CaptchaDialogController controller;

  private CaptchaInitErrorAction(CaptchaDialogController controller) {
    this.controller = controller;
  }

  @Override
  public void call(Object object) {
    controller.onCaptchaInitError((Throwable) object);
  }

  public static Action1 create(CaptchaDialogController controller) {
    return new CaptchaInitErrorAction(controller);
  }
}
