/*
 * Turns paths into full URLs against a shared static base URL.
 */
package unnamed;

import android.text.TextUtils;

public class UrlUtils {

    private static String baseUrl;

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void setBaseUrl(String baseUrl) {
        UrlUtils.baseUrl = baseUrl;
    }

    public static String buildUrl(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String url = "";
        // Absolute http and https links are returned unchanged. Other paths lose one leading slash
        // and are appended to baseUrl, so a base ending in a slash plus "/a/b" gives base + "a/b".
        if (path.startsWith("http://") || path.startsWith("https://")) {
            url = path;
        } else {
            if(path.charAt(0) == '/'){
                path = path.substring(1);
            }
            url = getBaseUrl() + path;
        }

        return url;
    }
}
