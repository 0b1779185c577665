/*
 * Forwards editor actions from a TextView to ChooseBankBranchActivity.dispatchSearchAction,
 * together with the activity given to create, so the listener itself makes no decisions.
 */
package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

import com.solmero.android.payments.ui.bank.ChooseBankBranchActivity;


public final class ChooseBankBranchEditorListener implements TextView.OnEditorActionListener { private final ChooseBankBranchActivity activity;

  private ChooseBankBranchEditorListener(ChooseBankBranchActivity activity) {
    this.activity = activity; 
  }

  public static TextView.OnEditorActionListener create(ChooseBankBranchActivity activity) {
    return new ChooseBankBranchEditorListener(activity);
  }

  @Override
  public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
    // The activity's boolean is returned as is, and under the Android contract true tells the
    // TextView that the action was consumed.
    return ChooseBankBranchActivity.dispatchSearchAction(this.activity, view, actionId, event);
  }
}
