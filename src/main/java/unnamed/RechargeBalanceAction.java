/*
 * Casts each value emitted to this RxJava Action1 to Balance and passes it to
 * RechargeActivity.dispatchBalance with the activity given to create.
 */
package unnamed;

import com.solmero.android.payments.net.api_v2.content.Balance;
import com.solmero.android.payments.ui.payment.RechargeActivity;


import rx.functions.Action1;

public final class RechargeBalanceAction implements Action1 { private final RechargeActivity activity;

  private RechargeBalanceAction(RechargeActivity activity) {
    this.activity = activity; 
  }

  public static Action1 create(RechargeActivity activity) {
    return new RechargeBalanceAction(activity);
  }

  @Override
  public void call(Object value) {
    // A value of another type throws ClassCastException at this cast.
    RechargeActivity.dispatchBalance(this.activity, (Balance) value);
  }
}
