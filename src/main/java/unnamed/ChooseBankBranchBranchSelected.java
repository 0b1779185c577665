/*
 * Adapts an RxJava Action1 to the bank branch screen. Each emitted value is cast to BankBranch and
 * handed, with the activity captured by create, to ChooseBankBranchActivity.setBranchResult.
 */
package unnamed;

import com.solmero.android.payments.net.api_v2.content.BankBranch;
import com.solmero.android.payments.ui.bank.ChooseBankBranchActivity;


import rx.functions.Action1;

public final class ChooseBankBranchBranchSelected implements Action1 { private final ChooseBankBranchActivity activity;

  private ChooseBankBranchBranchSelected(ChooseBankBranchActivity activity) {
    this.activity = activity; 
  }

  public static Action1 create(ChooseBankBranchActivity activity) {
    return new ChooseBankBranchBranchSelected(activity);
  }

  @Override
  public void call(Object value) {
    // Any value other than a BankBranch throws ClassCastException here, while null passes the cast
    // unchanged.
    ChooseBankBranchActivity.setBranchResult(this.activity, (BankBranch) value);
  }
}
