/*
 * Casts each value emitted to this RxJava Action1 to BankAccountDetails and passes it to
 * RechargeActivity.dispatchBoundCard for the activity captured by create.
 */
package unnamed;

import com.solmero.android.payments.net.api_v2.content.BankAccountDetails;
import com.solmero.android.payments.ui.payment.RechargeActivity;


import rx.functions.Action1;

public final class RechargeBankDetailsAction implements Action1 { private final RechargeActivity activity;

  private RechargeBankDetailsAction(RechargeActivity activity) {
    this.activity = activity; 
  }

  public static Action1 create(RechargeActivity activity) {
    return new RechargeBankDetailsAction(activity);
  }

  @Override
  public void call(Object value) {
    // A value of another type throws ClassCastException at this cast.
    RechargeActivity.dispatchBoundCard(this.activity, (BankAccountDetails) value);
  }
}
