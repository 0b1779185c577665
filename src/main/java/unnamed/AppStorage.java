package unnamed;

import com.solmero.android.common.AppContext;

/**
 * Where the app keeps its own files on external storage.
 */
public class AppStorage {
    public static String baseDir = String.valueOf(AppContext.getContext().getExternalFilesDir(null));
}
