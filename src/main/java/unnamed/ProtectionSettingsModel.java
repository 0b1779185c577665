/*
 * Saves and reads the account protection option in shared preferences. Setting an option also
 * saves or clears the current user's phone and a device token, which depend on that option.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

// Protection options: 0 = none, 1 = gesture, 2 = fingerprint
public class ProtectionSettingsModel implements ProtectionSettingsContract.ProtectionModel {
    private Context appContext;

    public ProtectionSettingsModel(Context context) {
        appContext = context.getApplicationContext();
    }

    @Override
    public int getProtectionOption() {
        SharedPreferences sp = PreferenceStore.getPreferences();
        // When nothing is stored, the option is 0.
        int option = sp.getInt("drprotection_key_account_protection_option",
                0);
        return option;
    }

    @Override
    public void setProtectionOption(int option) {
        // Any value other than 0, 1 or 2 throws before anything is written.
        if (option != 2 &&
                option != 1 &&
                option != 0) {
            throw new RuntimeException("保存的账号保护方式只能是TYPE_NO_PROTECTION,TYPE_GESTURE和TYPE_FINGERPRINT三者其一");
        }

        // Option 0 clears the last user ID and token to empty strings; options 1 and 2 store the
        // current user's phone and device alias, so a current user must exist.
        boolean noLastUserId = (option == 0);
        PreferenceStore.getPreferences().edit()
                .putInt("drprotection_key_account_protection_option", option)
                .putString("drprotection_key_account_protection_last_userid", noLastUserId ? "" : UserSession.getCurrentUser().getPhone())
                .apply();
        String token = noLastUserId ? "" : UserSession.getDeviceAlias();
        // The token is written synchronously through commit, while the preferences above are
        // written in the background through apply.
        PreferenceUtil.putString("drprotection_key_user_token", token);
    }

    @Override
    public boolean isFingerprintSupported() {
        return FingerprintAuthenticator.isHardwareAvailable(appContext);
    }
}
