/*
 * Posted to the UI thread by onCaptchaInitError. It runs onInitFailed, which hides the loading
 * dialog and reports false without trying the request again.
 */
package unnamed;


final class CaptchaRetryRunnable implements Runnable {
  private final CaptchaDialogController controller;

  private CaptchaRetryRunnable(CaptchaDialogController controller) {
    this.controller = controller;
  }

  @Override
  public void run() {
    controller.onInitFailed();
  }

  public static Runnable create(CaptchaDialogController controller) {
    return new CaptchaRetryRunnable(controller);
  }
}
