/*
 * Button handler for the trade password alert. It holds no state, so a single shared instance
 * serves every alert. Each click is recorded with VdsAgent, and then the dialog is dismissed
 * whichever button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 资金密码提示框的按钮点击事件, 关闭对话框.
 */
final class DismissDialogClickListener implements DialogInterface.OnClickListener {
  private static final DismissDialogClickListener instance = new DismissDialogClickListener();

  private DismissDialogClickListener() {}

  public static DialogInterface.OnClickListener getInstance() {
    return instance;
  }

  @Override
  @Instrumented
  public void onClick(DialogInterface dialog, int which) {
    VdsAgent.onClick(this, dialog, which);
    TradePasswordDialogManager.dismissOnClick(dialog, which);
  }
}
