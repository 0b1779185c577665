/*
 * Casts each value emitted to this RxJava Action1 to WeChatPrePay and forwards it to
 * RechargeActivity.dispatchWeChatPay for the activity captured by create.
 */
package unnamed;

import com.solmero.android.payments.net.api_v2.content.WeChatPrePay;
import com.solmero.android.payments.ui.payment.RechargeActivity;


import rx.functions.Action1;

// 微信支付
public final class RechargeWeChatPrePayAction implements Action1 { private final RechargeActivity activity;

  private RechargeWeChatPrePayAction(RechargeActivity activity) {
    this.activity = activity; 
  }

  public static Action1 create(RechargeActivity activity) {
    return new RechargeWeChatPrePayAction(activity);
  }

  @Override
  public void call(Object value) {
    // A value of another type throws ClassCastException at this cast.
    RechargeActivity.dispatchWeChatPay(this.activity, (WeChatPrePay) value);
  }
}
