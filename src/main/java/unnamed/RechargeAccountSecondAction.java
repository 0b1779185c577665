/*
 * Casts each value emitted to this RxJava Action1 to Account, like RechargeAccountAction, but
 * routes it to RechargeActivity.dispatchAccountResult instead.
 */
package unnamed;

import com.solmero.android.payments.net.api_v2.content.Account;
import com.solmero.android.payments.ui.payment.RechargeActivity;


import rx.functions.Action1;

// 账户
public final class RechargeAccountSecondAction implements Action1 { private final RechargeActivity activity;

  private RechargeAccountSecondAction(RechargeActivity activity) {
    this.activity = activity; 
  }

  public static Action1 create(RechargeActivity activity) {
    return new RechargeAccountSecondAction(activity);
  }

  @Override
  public void call(Object value) {
    // A value of another type throws ClassCastException at this cast.
    RechargeActivity.dispatchAccountResult(this.activity, (Account) value);
  }
}
