/*
 * Runs when the trade password alert is dismissed by any means and passes the dialog to
 * dismissDialog on its manager. That call dismisses the dialog and notifies the listener with
 * onCancelled.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * 资金密码提示框关闭事件的监听.
 */
final class DismissDialogListener implements DialogInterface.OnDismissListener {
  private final TradePasswordDialogManager dialogManager;

  private DismissDialogListener(final TradePasswordDialogManager dialogManager) {
    this.dialogManager = dialogManager;
  }

  public static DialogInterface.OnDismissListener create(final TradePasswordDialogManager dialogManager) {
    return new DismissDialogListener(dialogManager);
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    dialogManager.dismissDialog(dialog);
  }
}
