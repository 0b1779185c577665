/*
 * Static helpers: openWebPage starts WebViewActivity on a URL with a title, share forwards to
 * ShareUtils, and loadShareConfig reads three share-channel config keys and two string resources.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.solmero.android.component.WebViewActivity;

import mafia.R;

public class ShareLauncher
{
    public static void openWebPage(Activity activity,
                                   String url, String title)
    {
        WebViewActivity.start(activity, url,
                title, false, false);
    }

    public static void share(final Activity activity, String title, String desc,
                             String url, String iconUrl)
    {
        // ShareUtils takes url, iconUrl, desc, title, so the arguments are reordered here.
        ShareUtils.shareToDefault(activity, url, iconUrl, desc, title);
    }


    public static void loadShareConfig(Context context, String channelName, int monitorMode)
    {
        ConfigReader.readConfig(context, "weibo_appid");
        ConfigReader.readConfig(context, "weixin_appid");
        ConfigReader.readConfig(context, "qq_appid");
        context.getString(R.string.sharesdk_default_desc);
        context.getString(R.string.app_name);
    }
}
