/*
 * Relays the result count of a finished Filter run to ChooseBankBranchActivity.updateSelectTipsFor
 * for the activity captured when the listener was created.
 */
package unnamed;

import android.widget.Filter;

import com.solmero.android.payments.ui.bank.ChooseBankBranchActivity;


public final class ChooseBankBranchFilterListener implements Filter.FilterListener { private final ChooseBankBranchActivity activity;

  private ChooseBankBranchFilterListener(ChooseBankBranchActivity activity) {
    this.activity = activity; 
  }

  public static Filter.FilterListener create(ChooseBankBranchActivity activity) {
    return new ChooseBankBranchFilterListener(activity);
  }

  @Override
  public void onFilterComplete(int count) {
    // The count is whatever the Filter reports, so it is zero when nothing matched.
    ChooseBankBranchActivity.updateSelectTipsFor(this.activity, count);
  }
}
