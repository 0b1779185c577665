/*
 * Reads, writes and removes string values in the shared preferences from PreferenceStore.
 */
package unnamed;

public class PreferenceUtil {

    public static String getString(String key) {
        // Returns null when the key is absent.
        return PreferenceStore.getPreferences().getString(key, null);
    }
    
    public static boolean putString(String key, String value) {
        // commit writes synchronously and returns whether the write succeeded.
        return PreferenceStore.getPreferences().edit().putString(key, value).commit();
    }

    public static void remove(String key) {
        // apply writes in the background and returns nothing.
        PreferenceStore.getPreferences().edit().remove(key).apply();
    }
}
