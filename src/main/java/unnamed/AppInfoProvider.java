package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app and device, as JSON for a page: name, version, channel, client type and OS version.
 */
public class AppInfoProvider {

    public static String getInfo(Context context) {
        try {
            return new JSONObject()
                    .put("appName", AppConfig.getAppName())
                    .put("appVersion", AppConfig.getAppVersion(context))
                    .put("channelId", AppConfig.getChannelId())
                    .put("clientType", AppConfig.getClientType())
                    .put("osVersion", AppConfig.getOsVersion())
                    .toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
