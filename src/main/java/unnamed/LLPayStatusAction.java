/*
 * Casts each value emitted to this RxJava Action1 to PayStatus and passes it to
 * LLPayWebViewActivity.dispatchPayStatus together with the activity given to create.
 */
package unnamed;

import com.solmero.android.payments.net.api_v2.content.PayStatus;
import com.solmero.android.payments.ui.payment.LLPayWebViewActivity;


import rx.functions.Action1;

public final class LLPayStatusAction implements Action1 { private final LLPayWebViewActivity activity;

  private LLPayStatusAction(LLPayWebViewActivity activity) {
    this.activity = activity; 
  }

  public static Action1 create(LLPayWebViewActivity activity) {
    return new LLPayStatusAction(activity);
  }

  @Override
  public void call(Object value) {
    // A value that is not a PayStatus throws ClassCastException here.
    LLPayWebViewActivity.dispatchPayStatus(this.activity, (PayStatus) value);
  }
}
