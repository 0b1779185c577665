/*
 * Static wrappers over android.util.Log. d, debug and log write at debug level, i and info at info
 * level, warn at warning level, and e, error and logError at error level with the throwable's
 * stack trace.
 */
package unnamed;

import android.util.Log;

/**
 * The app's log, on top of android.util.Log.
 */
public class AppLogger {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    /**
     * String.valueOf turns a throwable with no message into the text "null" instead of failing.
     */
    public static void e(String tag, Throwable error) {
        Log.e(tag, String.valueOf(error.getMessage()), error);
    }

    public static void error(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }

    /**
     * Always logged under the fixed tag "AppLogger".
     */
    public static void logError(Throwable error) {
        Log.e("AppLogger", String.valueOf(error.getMessage()), error);
    }
}
