/*
 * Forwards each value emitted to this RxJava Action1 to the static HFPayDialog.dispatchPayStatus,
 * cast to PayStatus. Unlike the other dialog actions, it passes the HFPayDialog.DialogStatusPoller
 * given to create instead of a dialog.
 */
package unnamed;

import com.solmero.android.payments.net.api_v2.content.PayStatus;
import com.solmero.android.payments.ui.payment.HFPayDialog;


import rx.functions.Action1;

/**
 * Passes each emitted item to HFPayDialog.DialogStatusPoller.handlePayStatus, holding the callback
 * strongly.
 */
public final class HFPayDialogStatusAction implements Action1 { private final HFPayDialog.DialogStatusPoller callback;

  private HFPayDialogStatusAction(HFPayDialog.DialogStatusPoller callback) {
    this.callback = callback; 
  }

  public static Action1 create(HFPayDialog.DialogStatusPoller callback) {
    return new HFPayDialogStatusAction(callback);
  }

  @Override
  public void call(Object value) {
    // A value that is not a PayStatus throws ClassCastException before the dispatch runs.
    HFPayDialog.dispatchPayStatus(this.callback, (PayStatus) value);
  }
}
