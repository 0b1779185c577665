package unnamed;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/** Resource reads that work on every API level. */
public class ResourceCompat {
    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }
}
