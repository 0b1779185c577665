package unnamed;

import android.content.SharedPreferences;

/**
 * The signed-in user's gesture pattern, kept in the user's preferences (null: none set).
 * Only what the payments web view asks of it.
 */
public class PatternPoint {
    private static final String KEY = "gesturePattern";
    private static final PatternPoint instance = new PatternPoint();

    public static PatternPoint getInstance() {
        return instance;
    }

    public String getPattern() {
        SharedPreferences prefs = UserSession.getUserPreferences();
        return prefs == null ? null : prefs.getString(KEY, null);
    }

    public void reset() {
        SharedPreferences prefs = UserSession.getUserPreferences();
        if (prefs != null) {
            prefs.edit().remove(KEY).apply();
        }
    }
}
