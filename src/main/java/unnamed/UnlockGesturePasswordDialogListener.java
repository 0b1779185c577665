/*
 * Dialog button listener carrying an UnlockGestureActivity and a MyEditText; each click is
 * reported to VdsAgent and then forwarded to UnlockGestureActivity.forwardPasswordDialogClick with
 * both, plus the dialog and the button id.
 */
package unnamed;

import android.content.DialogInterface;

import com.solmero.android.drprotection.gesture.UnlockGestureActivity;
import com.solmero.android.widgets.MyEditText;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public final class UnlockGesturePasswordDialogListener implements DialogInterface.OnClickListener {
    private final UnlockGestureActivity activity;
    private final MyEditText text;

    private UnlockGesturePasswordDialogListener(UnlockGestureActivity activity, MyEditText text) {
        this.activity = activity;
        this.text = text;
    }

    public static DialogInterface.OnClickListener create(UnlockGestureActivity unlockGestureActivity, MyEditText myEditText) {
        return new UnlockGesturePasswordDialogListener(unlockGestureActivity, myEditText);
    }

    @Override
    @Instrumented
    public void onClick(DialogInterface dialogInterface, int which) {
        VdsAgent.onClick(this, dialogInterface, which);
        // Arguments keep this order: activity, edit text, dialog, which; the static handler
        // reaches the activity only through this call.
        UnlockGestureActivity.forwardPasswordDialogClick(this.activity, this.text, dialogInterface, which);
    }
}
