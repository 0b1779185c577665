/*
 * Reads and writes string values in one private SharedPreferences file named by prefName, using
 * the context given at construction.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore2 {

        private static String pushPrefName = "PushSharePreference";
        private String prefName = "YueSuoPing";

        private Context context;

        public PreferenceStore2(final Context context) {
            this.context = context;
        }

        public String getValue(String key) {
            final SharedPreferences prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            // A missing key returns null.
            return prefs.getString(key, null);
        }

        public void putValue(String key, String value) {
            final SharedPreferences.Editor editor = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
            editor.putString(key, value);
            // commit writes synchronously on the calling thread and returns whether it succeeded,
            // a result ignored here.
            editor.commit();
        }
}
