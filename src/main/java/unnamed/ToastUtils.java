package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts shown from any thread that holds a context; they show on the main thread.
 */
public class ToastUtils {

    public static void show(Context context, CharSequence message) {
        final Context application = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(
                () -> Toast.makeText(application, message, Toast.LENGTH_SHORT).show());
    }

    public static void show(Context context, int resId) {
        show(context, context.getText(resId));
    }

    public static void showFormatted(Context context, int resId, Object... args) {
        show(context, context.getString(resId, args));
    }
}
