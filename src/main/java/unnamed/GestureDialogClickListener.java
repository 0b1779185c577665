/*
 * Dialog button listener that holds a CreateGestureActivity and routes each click, with its dialog
 * and button index, to the activity's static forwardDialogClick.
 */
package unnamed;

import android.content.DialogInterface;

import com.solmero.android.drprotection.gesture.CreateGestureActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public final class GestureDialogClickListener implements DialogInterface.OnClickListener {
    private final CreateGestureActivity activity;

    private GestureDialogClickListener(CreateGestureActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener create(CreateGestureActivity activity) {
        return new GestureDialogClickListener(activity);
    }

    @Override
    @Instrumented
    public void onClick(DialogInterface dialogInterface, int i) {
        // VdsAgent is told of the click before the activity acts on it.
        VdsAgent.onClick(this, dialogInterface, i);
        CreateGestureActivity.forwardDialogClick(activity, dialogInterface, i);
    }
}
