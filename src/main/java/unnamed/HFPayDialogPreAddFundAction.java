/*
 * Casts each value emitted to this RxJava Action1 to PreAddFund and forwards it to
 * HFPayDialog.dispatchPreAddFund with the dialog given to create.
 */
package unnamed;

import com.solmero.android.payments.net.api_v2.content.PreAddFund;
import com.solmero.android.payments.ui.payment.HFPayDialog;


import rx.functions.Action1;

public final class HFPayDialogPreAddFundAction implements Action1 { private final HFPayDialog dialog;

  private HFPayDialogPreAddFundAction(HFPayDialog dialog) {
    this.dialog = dialog; 
  }

  public static Action1 create(HFPayDialog dialog) {
    return new HFPayDialogPreAddFundAction(dialog);
  }

  @Override
  public void call(Object value) {
    // A value of another type throws ClassCastException at this cast.
    HFPayDialog.dispatchPreAddFund(this.dialog, (PreAddFund) value);
  }
}
