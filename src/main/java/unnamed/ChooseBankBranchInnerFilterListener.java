/*
 * Relays a finished Filter's result count to ChooseBankBranchActivity$1.refreshBranchTipsFor, with
 * the ChooseBankBranchActivity$1 instance given to create as the target.
 */
package unnamed;

import android.widget.Filter;

import com.solmero.android.payments.ui.bank.ChooseBankBranchActivity$1;


public final class ChooseBankBranchInnerFilterListener implements Filter.FilterListener { private final ChooseBankBranchActivity$1 target;

  private ChooseBankBranchInnerFilterListener(ChooseBankBranchActivity$1 target) {
    this.target = target; 
  }

  public static Filter.FilterListener create(ChooseBankBranchActivity$1 target) {
    return new ChooseBankBranchInnerFilterListener(target);
  }

  @Override
  public void onFilterComplete(int count) {
    // The Filter calls this once filtering completes, and the count may be zero.
    ChooseBankBranchActivity$1.refreshBranchTipsFor(this.target, count);
  }
}
