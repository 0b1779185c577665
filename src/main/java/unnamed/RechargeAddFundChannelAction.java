/*
 * Casts each value emitted to this RxJava Action1 to AddFundChannel and forwards it to
 * RechargeActivity.dispatchAddFundChannel for the activity captured by create.
 */
package unnamed;

import com.solmero.android.payments.net.api_v2.content.AddFundChannel;
import com.solmero.android.payments.ui.payment.RechargeActivity;


import rx.functions.Action1;

// 充值渠道
public final class RechargeAddFundChannelAction implements Action1 { private final RechargeActivity activity;

  private RechargeAddFundChannelAction(RechargeActivity activity) {
    this.activity = activity; 
  }

  public static Action1 create(RechargeActivity activity) {
    return new RechargeAddFundChannelAction(activity);
  }

  @Override
  public void call(Object value) {
    // A value of another type throws ClassCastException at this cast.
    RechargeActivity.dispatchAddFundChannel(this.activity, (AddFundChannel) value);
  }
}
