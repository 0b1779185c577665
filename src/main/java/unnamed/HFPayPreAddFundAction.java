/*
 * Casts each value emitted to this RxJava Action1 to PreAddFund and forwards it to
 * HFPayActivity.dispatchPreAddFund with the activity given to create.
 */
package unnamed;

import com.solmero.android.payments.net.api_v2.content.PreAddFund;
import com.solmero.android.payments.ui.payment.HFPayActivity;


import rx.functions.Action1;

public final class HFPayPreAddFundAction implements Action1 { private final HFPayActivity activity;

  private HFPayPreAddFundAction(HFPayActivity activity) {
    this.activity = activity; 
  }

  public static Action1 create(HFPayActivity activity) {
    return new HFPayPreAddFundAction(activity);
  }

  @Override
  public void call(Object value) {
    // A value of another type throws ClassCastException at this cast.
    HFPayActivity.dispatchPreAddFund(this.activity, (PreAddFund) value);
  }
}
