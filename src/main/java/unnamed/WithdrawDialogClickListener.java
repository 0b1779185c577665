package unnamed;

import android.content.DialogInterface;

import com.solmero.android.payments.ui.payment.WithdrawActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 抽现对话框的点击事件转发.
 */
public final class WithdrawDialogClickListener implements DialogInterface.OnClickListener {
  private final WithdrawActivity activity;
  private final String bankName;

  private WithdrawDialogClickListener(final WithdrawActivity activity,
                                      final String bankName) {
    this.activity = activity;
    this.bankName = bankName;
  }

  public static DialogInterface.OnClickListener create(final WithdrawActivity activity,
                                                       final String bankName) {
    return new WithdrawDialogClickListener(activity, bankName);
  }

  @Override
  @Instrumented
  public void onClick(DialogInterface dialog, int which) {
    // The click is recorded with VdsAgent before it is forwarded. The bank name fixed at creation
    // goes to the activity unchanged, with the dialog and button.
    VdsAgent.onClick(this, dialog, which);
    WithdrawActivity.forwardConfirmDialogClick(activity, bankName, dialog, which);
  }
}
