/*
 * Each method builds a Toast with Toast.makeText and shows it at once. Forms without a duration
 * use LENGTH_SHORT, and int ids must name string resources.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts of a message or a string resource.
 */
public class PlainToast {

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** duration is Toast.LENGTH_SHORT or Toast.LENGTH_LONG. */
    public static void show(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    public static void show(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }

    public static void showRes(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
