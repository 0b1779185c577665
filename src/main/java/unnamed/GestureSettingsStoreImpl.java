/*
 * Persists the gesture lock settings. saveGesture stores the pattern, sets the protection option
 * to 1, and records the session user's phone and device alias as last user id and token, which
 * AccountLoginPresenter reads back. clearSettings removes these keys.
 */
package unnamed;

import java.util.List;

public class GestureSettingsStoreImpl implements GestureCreateContract.GestureSettingsStore {
    @Override
    public void clearSettings() {
        PreferenceStore.getPreferences().edit()
                .remove("drprotection_key_account_protection_last_userid")
                .remove("drprotection_key_account_protection_option")
                .remove("drprotection_key_user_token")
                .apply();
        // loadUserInfo reads the token through PreferenceUtil, so the token is removed there as
        // well as from PreferenceStore.
        PreferenceUtil.remove("drprotection_key_user_token");
    }

    @Override
    public void saveGesture(List<Integer> pattern) {
        GesturePattern.saveGesturePattern(pattern);
        PreferenceStore.getPreferences().edit()
                .putInt("drprotection_key_account_protection_option", 1)
                .putString("drprotection_key_account_protection_last_userid", UserSession.getCurrentUser
                        ().getPhone())
                .apply();
        PreferenceUtil.putString("drprotection_key_user_token",
                UserSession.getDeviceAlias());
    }
}
