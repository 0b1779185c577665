/*
 * Casts each value emitted to this RxJava Action1 to PayStatus and forwards it to
 * HFPayActivity.dispatchPayStatus for the activity captured by create.
 */
package unnamed;

import com.solmero.android.payments.net.api_v2.content.PayStatus;
import com.solmero.android.payments.ui.payment.HFPayActivity;


import rx.functions.Action1;

public final class HFPayStatusAction implements Action1 { private final HFPayActivity activity;

  private HFPayStatusAction(HFPayActivity activity) {
    this.activity = activity; 
  }

  public static Action1 create(HFPayActivity activity) {
    return new HFPayStatusAction(activity);
  }

  @Override
  public void call(Object value) {
    // A value of another type throws ClassCastException at this cast.
    HFPayActivity.dispatchPayStatus(this.activity, (PayStatus) value);
  }
}
