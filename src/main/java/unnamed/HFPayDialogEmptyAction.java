/*
 * Casts each value emitted to this RxJava Action1 to EmptyEntity and passes it, with the held
 * dialog, to HFPayDialog.dispatchEmptyEntity.
 */
package unnamed;

import com.solmero.android.network.EmptyEntity;
import com.solmero.android.payments.ui.payment.HFPayDialog;


import rx.functions.Action1;

public final class HFPayDialogEmptyAction implements Action1 { private final HFPayDialog dialog;

  private HFPayDialogEmptyAction(HFPayDialog dialog) {
    this.dialog = dialog; 
  }

  public static Action1 create(HFPayDialog dialog) {
    return new HFPayDialogEmptyAction(dialog);
  }

  @Override
  public void call(Object value) {
    // The type is only checked at run time, so a wrong value fails with ClassCastException.
    HFPayDialog.dispatchEmptyEntity(this.dialog, (EmptyEntity) value);
  }
}
