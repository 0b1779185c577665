/*
 * Casts each value emitted to this RxJava Action1 to Account and passes it to
 * RechargeActivity.dispatchAccount for the activity captured by create.
 */
package unnamed;

import com.solmero.android.payments.net.api_v2.content.Account;
import com.solmero.android.payments.ui.payment.RechargeActivity;


import rx.functions.Action1;

public final class RechargeAccountAction implements Action1 { private final RechargeActivity activity;

  private RechargeAccountAction(RechargeActivity activity) {
    this.activity = activity; 
  }

  public static Action1 create(RechargeActivity activity) {
    return new RechargeAccountAction(activity);
  }

  @Override
  public void call(Object value) {
    // A value of another type throws ClassCastException at this cast.
    RechargeActivity.dispatchAccount(this.activity, (Account) value);
  }
}
