/*
 * Shared, stateless cancel listener that dismisses whichever dialog was cancelled;
 * CaptchaDialogController attaches it to every GeeTest dialog it builds.
 */
package unnamed;

import android.content.DialogInterface;


final class CaptchaCancelListener implements DialogInterface.OnCancelListener {
  private static final CaptchaCancelListener instance = new CaptchaCancelListener();

  private CaptchaCancelListener() {
  }

  @Override
  public void onCancel(DialogInterface dialogInterface) {
    dialogInterface.dismiss();
  }

  public static DialogInterface.OnCancelListener getInstance() {
    return instance;
  }
}
