package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The id that the liveness licence is fetched for: one per install, kept in preferences.
 */
public class LicenseUtils {
    private static final String PREFS = "liveness_license";
    private static final String KEY_ID = "license_id";

    public static String getLicenseId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_ID, id).apply();
        }
        return id;
    }
}
