/*
 * Casts each value emitted to this RxJava Action1 to BankAmountMaxLimit and forwards it to
 * RechargeActivity.dispatchAmountLimit with the activity given to create.
 */
package unnamed;

import com.solmero.android.payments.net.api_v2.content.BankAmountMaxLimit;
import com.solmero.android.payments.ui.payment.RechargeActivity;


import rx.functions.Action1;

public final class RechargeBankMaxLimitAction implements Action1 { private final RechargeActivity activity;

  private RechargeBankMaxLimitAction(RechargeActivity activity) {
    this.activity = activity; 
  }

  public static Action1 create(RechargeActivity activity) {
    return new RechargeBankMaxLimitAction(activity);
  }

  @Override
  public void call(Object value) {
    // A value of another type throws ClassCastException at this cast.
    RechargeActivity.dispatchAmountLimit(this.activity, (BankAmountMaxLimit) value);
  }
}
