package unnamed;

import android.util.Log;

/**
 * Debug log lines of the modules.
 */
public class DebugLogger {
    public static void log(String message) {
        Log.d("DebugLogger", message);
    }
}
