/*
 * Dialog button listener bound to one ProtectionSettingsActivity: each click is first reported to
 * VdsAgent and then forwarded, with the dialog and button id, to
 * ProtectionSettingsActivity.callOnDisableDialogClick.
 */
package unnamed;

import android.content.DialogInterface;

import com.solmero.android.drprotection.settings.ProtectionSettingsActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public final class SettingsDialogClickListener implements DialogInterface.OnClickListener {
    private final ProtectionSettingsActivity activity;

    private SettingsDialogClickListener(ProtectionSettingsActivity protectionSettingsActivity) {
        this.activity = protectionSettingsActivity;
    }

    public static DialogInterface.OnClickListener create(ProtectionSettingsActivity protectionSettingsActivity) {
        return new SettingsDialogClickListener(protectionSettingsActivity);
    }

    @Override
    @Instrumented
    public void onClick(DialogInterface dialogInterface, int which) {
        VdsAgent.onClick(this, dialogInterface, which);
        // The static handler gets the activity captured by create; which is the platform button
        // id, e.g. DialogInterface.BUTTON_NEGATIVE is -2.
        ProtectionSettingsActivity.callOnDisableDialogClick(this.activity, dialogInterface, which);
    }
}
