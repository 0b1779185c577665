/*
 * Casts each value emitted to this RxJava Action1 to BankAccountDetails and passes it to
 * HFPayActivity.dispatchAccountDetails with the activity captured by create.
 */
package unnamed;

import com.solmero.android.payments.net.api_v2.content.BankAccountDetails;
import com.solmero.android.payments.ui.payment.HFPayActivity;


import rx.functions.Action1;

public final class HFPayBankDetailsAction implements Action1 { private final HFPayActivity activity;

  private HFPayBankDetailsAction(HFPayActivity activity) {
    this.activity = activity; 
  }

  public static Action1 create(HFPayActivity activity) {
    return new HFPayBankDetailsAction(activity);
  }

  @Override
  public void call(Object value) {
    // A value of any other type makes this cast throw ClassCastException.
    HFPayActivity.dispatchAccountDetails(this.activity, (BankAccountDetails) value);
  }
}
