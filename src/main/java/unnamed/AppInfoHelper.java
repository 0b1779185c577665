/*
 * Passes the context to AppInfoProvider and returns the app information it gives back.
 */
package unnamed;

import android.content.Context;

public class AppInfoHelper
{
    /**
     * 获取当前app的信息
     */
    public static String getAppInfo(Context context)
    {
        return AppInfoProvider.getInfo(context);
    }
}
