/*
 * Dialog button listener that holds a VerifyFingerprintActivity and routes each click, with its
 * dialog and button index, to that activity's static dispatchStageDialogButton.
 */
package unnamed;

import android.content.DialogInterface;

import com.solmero.android.drprotection.fingerprint.VerifyFingerprintActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public final class FingerprintDialogPositiveListener implements DialogInterface.OnClickListener {
    private final VerifyFingerprintActivity activity;

    private FingerprintDialogPositiveListener(VerifyFingerprintActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener create(VerifyFingerprintActivity activity) {
        return new FingerprintDialogPositiveListener(activity);
    }

    @Override
    @Instrumented
    public void onClick(DialogInterface dialogInterface, int i) {
        // VdsAgent is told of the click first, then the activity handles it; both receive the same
        // dialog and button index.
        VdsAgent.onClick(this, dialogInterface, i);
        VerifyFingerprintActivity.dispatchStageDialogButton(activity, dialogInterface, i);
    }
}
