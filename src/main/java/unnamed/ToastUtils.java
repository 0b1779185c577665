package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts shown from anywhere that holds a context.
 */
public class ToastUtils {

    public static void show(Context context, CharSequence message) {
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
