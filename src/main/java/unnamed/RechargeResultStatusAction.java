/*
 * Casts each value emitted to this RxJava Action1 to PayStatus and passes it to
 * RechargeResultActivity.deliverStatus for the activity captured by create.
 */
package unnamed;

import com.solmero.android.payments.net.api_v2.content.PayStatus;
import com.solmero.android.payments.ui.payment.RechargeResultActivity;


import rx.functions.Action1;

// 充值结果页
public final class RechargeResultStatusAction implements Action1 { private final RechargeResultActivity activity;

  private RechargeResultStatusAction(RechargeResultActivity activity) {
    this.activity = activity; 
  }

  public static Action1 create(RechargeResultActivity activity) {
    return new RechargeResultStatusAction(activity);
  }

  @Override
  public void call(Object value) {
    // A value of another type throws ClassCastException at this cast.
    RechargeResultActivity.deliverStatus(this.activity, (PayStatus) value);
  }
}
