/*
 * Casts each value emitted to this RxJava Action1 to SavingBank and forwards it to
 * RechargeActivity.dispatchSavingBank with the activity given to create.
 */
package unnamed;

import com.solmero.android.payments.net.api_v2.content.SavingBank;
import com.solmero.android.payments.ui.payment.RechargeActivity;


import rx.functions.Action1;

public final class RechargeSavingBankAction implements Action1 { private final RechargeActivity activity;

  private RechargeSavingBankAction(RechargeActivity activity) {
    this.activity = activity; 
  }

  public static Action1 create(RechargeActivity activity) {
    return new RechargeSavingBankAction(activity);
  }

  @Override
  public void call(Object value) {
    // A value of another type throws ClassCastException at this cast.
    RechargeActivity.dispatchSavingBank(this.activity, (SavingBank) value);
  }
}
