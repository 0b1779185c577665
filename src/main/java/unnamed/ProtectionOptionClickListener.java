/*
 * Adapts a settings activity into a DialogInterface.OnClickListener, so a dialog's button clicks
 * reach the activity's static exit-dialog handler.
 */
package unnamed;

import android.content.DialogInterface;

import com.solmero.android.drprotection.settings.ProtectionSettingsActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public final class ProtectionOptionClickListener implements DialogInterface.OnClickListener {
    private final ProtectionSettingsActivity activity;

    private ProtectionOptionClickListener(ProtectionSettingsActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener create(ProtectionSettingsActivity activity) {
        return new ProtectionOptionClickListener(activity);
    }

    @Override
    @Instrumented
    public void onClick(DialogInterface dialog, int which) {
        VdsAgent.onClick(this, dialog, which);
        // The analytics hook runs first, and then the dialog and button constant are passed on
        // unchanged.
        ProtectionSettingsActivity.callOnExitDialogClick(activity, dialog, which);
    }
}
