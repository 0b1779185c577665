package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.solmero.android.common.AppContext;

import java.io.File;

/**
 * The app's build settings (SDK app ids, channels): the manifest's application meta-data.
 */
public class ConfigReader {

    /**
     * The meta-data value under key as text, or null when the manifest has none.
     */
    public static String readConfig(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getValue(String key) {
        return readConfig(AppContext.getContext(), key);
    }

    /**
     * The app's own files folder on external storage, or its internal one when there is none.
     */
    public static String getStoragePath(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }
}
