package unnamed;

import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a file from the app's assets.
 */
public class ResourceReader {

    /**
     * The asset's text in UTF-8, or null when it can't be read.
     */
    public static String readString(Resources resources, String assetName) {
        try (InputStream in = resources.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            AppLogger.error("ResourceReader", "can't read " + assetName, e);
            return null;
        }
    }
}
