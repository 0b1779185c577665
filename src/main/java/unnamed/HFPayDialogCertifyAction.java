/*
 * Casts each value emitted to this RxJava Action1 to Certify and hands it to
 * HFPayDialog.dispatchCertify along with the dialog it was created for.
 */
package unnamed;

import com.solmero.android.payments.net.api_v2.content.Certify;
import com.solmero.android.payments.ui.payment.HFPayDialog;


import rx.functions.Action1;

public final class HFPayDialogCertifyAction implements Action1 { private final HFPayDialog dialog;

  private HFPayDialogCertifyAction(HFPayDialog dialog) {
    this.dialog = dialog; 
  }

  public static Action1 create(HFPayDialog dialog) {
    return new HFPayDialogCertifyAction(dialog);
  }

  @Override
  public void call(Object value) {
    // A value of another type throws ClassCastException here.
    HFPayDialog.dispatchCertify(this.dialog, (Certify) value);
  }
}
