/*
 * Dialog button listener holding only an UnlockGestureActivity: every click goes to VdsAgent first
 * and then to UnlockGestureActivity.forwardExitDialogClick with the activity, dialog and button
 * id.
 */
package unnamed;

import android.content.DialogInterface;

import com.solmero.android.drprotection.gesture.UnlockGestureActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public final class GestureDialogCancelListener implements DialogInterface.OnClickListener {
    private final UnlockGestureActivity activity;

    private GestureDialogCancelListener(UnlockGestureActivity unlockGestureActivity) {
        this.activity = unlockGestureActivity;
    }

    public static DialogInterface.OnClickListener create(UnlockGestureActivity unlockGestureActivity) {
        return new GestureDialogCancelListener(unlockGestureActivity);
    }

    @Override
    @Instrumented
    public void onClick(DialogInterface dialogInterface, int which) {
        VdsAgent.onClick(this, dialogInterface, which);
        // Unlike the other gesture dialog listeners, no edit text is forwarded; the handler gets
        // just the activity, the dialog and which.
        UnlockGestureActivity.forwardExitDialogClick(this.activity, dialogInterface, which);
    }
}
