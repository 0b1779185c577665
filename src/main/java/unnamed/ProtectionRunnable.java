/*
 * Runs the settings activity's static finish-with-result method, so that call can be posted as a
 * Runnable.
 */
package unnamed;

import com.solmero.android.drprotection.settings.ProtectionSettingsActivity;

public final class ProtectionRunnable implements Runnable {
    private final ProtectionSettingsActivity activity;

    private ProtectionRunnable(ProtectionSettingsActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(ProtectionSettingsActivity activity) {
        return new ProtectionRunnable(activity);
    }

    @Override
    public void run() {
        // Passes the activity held since construction.
        ProtectionSettingsActivity.callFinishWithResult(activity);
    }
}
