package unnamed;

import java.util.UUID;

/**
 * A random id made on the first call and kept in the app's preferences, so it stays the same
 * across starts.
 */
public class UuidUtils {
    private static final String KEY = "drUuid";

    public static synchronized String getUuid() {
        String uuid = PreferenceStore.getPreferences().getString(KEY, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            PreferenceStore.getPreferences().edit().putString(KEY, uuid).apply();
        }
        return uuid;
    }
}
