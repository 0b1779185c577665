/*
 * Casts each value emitted to this RxJava Action1 to PayStatus and passes it to
 * RechargeResultActivity.deliverStatusResult, unlike RechargeResultStatusAction, which calls
 * deliverStatus.
 */
package unnamed;

import com.solmero.android.payments.net.api_v2.content.PayStatus;
import com.solmero.android.payments.ui.payment.RechargeResultActivity;


import rx.functions.Action1;

public final class RechargeResultSecondStatusAction implements Action1 { private final RechargeResultActivity activity;

  private RechargeResultSecondStatusAction(RechargeResultActivity activity) {
    this.activity = activity; 
  }

  public static Action1 create(RechargeResultActivity activity) {
    return new RechargeResultSecondStatusAction(activity);
  }

  @Override
  public void call(Object value) {
    // A value of another type throws ClassCastException at this cast.
    RechargeResultActivity.deliverStatusResult(this.activity, (PayStatus) value);
  }
}
