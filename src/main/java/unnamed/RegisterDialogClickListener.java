/*
 * Dialog click listener that reports each click to the GrowingIO VdsAgent and then forwards the
 * dialog and the int to RegisterActivity.onDialogClick. By the DialogInterface contract, that int
 * is a button constant such as BUTTON_POSITIVE, or an item index in list dialogs.
 */
package unnamed;

import android.content.DialogInterface;

import com.solmero.android.account.register.RegisterActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;


public final class RegisterDialogClickListener implements DialogInterface.OnClickListener {
  private final RegisterActivity activity;

  private RegisterDialogClickListener(RegisterActivity activity) {
    this.activity = activity;
  }

  @Override
  @Instrumented
  public void onClick(DialogInterface dialogInterface, int value) {
    VdsAgent.onClick(this, dialogInterface, value);
    RegisterActivity.onDialogClick(activity, dialogInterface, value);
  }

  public static DialogInterface.OnClickListener create(RegisterActivity activity) {
    return new RegisterDialogClickListener(activity);
  }
}
