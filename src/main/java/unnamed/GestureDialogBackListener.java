/*
 * Dialog button listener that carries an UnlockGestureActivity and a MyEditText: each click is
 * reported to VdsAgent and then forwarded with both to
 * UnlockGestureActivity.forwardForgetDialogClick, along with the dialog and the pressed button.
 */
package unnamed;

import android.content.DialogInterface;

import com.solmero.android.drprotection.gesture.UnlockGestureActivity;
import com.solmero.android.widgets.MyEditText;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public final class GestureDialogBackListener implements DialogInterface.OnClickListener {
    private final UnlockGestureActivity activity;
    private final MyEditText text;

    private GestureDialogBackListener(UnlockGestureActivity activity, MyEditText editText) {
        this.activity = activity;
        this.text = editText;
    }

    public static DialogInterface.OnClickListener create(UnlockGestureActivity activity, MyEditText myEditText) {
        return new GestureDialogBackListener(activity, myEditText);
    }

    @Override
    @Instrumented
    public void onClick(DialogInterface dialogInterface, int which) {
        VdsAgent.onClick(this, dialogInterface, which);
        // which is the platform button id (for example DialogInterface.BUTTON_POSITIVE is -1),
        // passed through unchanged for the handler to inspect.
        UnlockGestureActivity.forwardForgetDialogClick(this.activity, this.text, dialogInterface, which);
    }
}
