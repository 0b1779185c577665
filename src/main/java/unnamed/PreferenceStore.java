/*
 * Preferences are opened by name in private mode. Objects are serialized to "object_" plus the key
 * in the files folder, written first to a ".tmp" sibling and renamed over the stored file only
 * after a complete write.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.solmero.android.common.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The app's shared preferences, and serializable objects kept in files under the app's files
 * folder.
 */
public class PreferenceStore {
    /**
     * File name of the app's own preferences, used by the no-argument getPreferences.
     */
    private static final String APP_PREFERENCES = "drPreferences";

    public static SharedPreferences getPreferences() {
        // Uses AppContext's context, so callers need no context of their own.
        return getPreferences(AppContext.getContext(), APP_PREFERENCES);
    }

    public static SharedPreferences getPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getDefaultPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(AppContext.getContext());
    }

    /**
     * Null deletes the object. Failures are logged and leave the old value.
     */
    public static void putObject(Context context, String key, Object value) {
        File file = objectFile(context, key);
        if (value == null) {
            file.delete();
            return;
        }
        // A failed or partial write stays in the temp file, leaving the stored file untouched.
        File tmp = new File(file.getPath() + ".tmp");
        try {
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp))) {
                // A value that is not Serializable throws NotSerializableException, which is
                // caught and logged.
                out.writeObject(value);
            }
            if (!tmp.renameTo(file)) {
                // Sends a failed rename into the catch block, so the temp file is removed.
                throw new IOException("rename failed");
            }
        } catch (Exception e) {
            tmp.delete();
            AppLogger.error("PreferenceStore", "can't save " + key, e);
        }
    }

    /**
     * Null when nothing is stored under the key or it can't be read.
     */
    public static Object getObject(Context context, String key) {
        File file = objectFile(context, key);
        // A missing object returns null without logging.
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            AppLogger.error("PreferenceStore", "can't read " + key, e);
            return null;
        }
    }

    private static File objectFile(Context context, String key) {
        // The key goes into the file name as given, so put and get with the same key use the same
        // file.
        return new File(context.getFilesDir(), "object_" + key);
    }
}
