/*
 * Converts colour ints to uppercase hex text, with an optional leading hash.
 */
package unnamed;

import android.content.Context;

public class ColorUtils {
    public static String toHexString(int color, boolean addHash) {
        // Pads to six digits but never truncates, so alpha is kept. Example: 0xFF336699 gives
        // FF336699.
        String result = String.format("%06X", color);
        return addHash ? "#" + result : result;
    }

    public static String getColorHex(Context context, int colorRes, boolean addHash) {
        return toHexString(context.getResources().getColor(colorRes), addHash);
    }
}
