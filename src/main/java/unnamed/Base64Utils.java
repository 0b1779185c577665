/*
 * Wraps Android Base64 so that encoding and decoding both use the URL-safe alphabet with no line
 * wrapping, which keeps the output of one valid input for the other.
 */
package unnamed;

import android.util.Base64;

public class Base64Utils {

    public static byte[] encode(byte[] input) {
        return Base64.encode(input, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    public static String encodeToString(byte[] input) {
        return Base64.encodeToString(input, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    public static byte[] decode(byte[] encoded) {
        return android.util.Base64.decode(encoded, Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
