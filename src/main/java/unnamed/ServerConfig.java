package unnamed;

import android.content.Context;
import android.content.res.Configuration;

/**
 * The server that the network layer talks to, with its error messages, and the app's own language
 * across configuration changes.
 */
public class ServerConfig {

    public static void setBaseUrl(Context context, String url) {
        UrlUtils.setBaseUrl(url + "/");
        ErrorMessageLoader.loadMessages();
    }

    /**
     * The system resets the locale on a configuration change; the language the app chose is put
     * back.
     */
    public static void onConfigChanged(Context context, Configuration newConfig) {
        if (LocaleManager.isLocaleSet()) {
            LocaleManager.setLocale(LocaleManager.getLocale());
        }
    }
}
