/*
 * Casts each value emitted to this RxJava Action1 to AddFund and forwards it to
 * RechargeActivity.dispatchAddFund with the activity given to create.
 */
package unnamed;

import com.solmero.android.payments.net.api_v2.content.AddFund;
import com.solmero.android.payments.ui.payment.RechargeActivity;


import rx.functions.Action1;

public final class RechargeAddFundAction implements Action1 { private final RechargeActivity activity;

  private RechargeAddFundAction(RechargeActivity activity) {
    this.activity = activity; 
  }

  public static Action1 create(RechargeActivity activity) {
    return new RechargeAddFundAction(activity);
  }

  @Override
  public void call(Object value) {
    // A value of another type throws ClassCastException at this cast.
    RechargeActivity.dispatchAddFund(this.activity, (AddFund) value);
  }
}
