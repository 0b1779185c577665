package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.solmero.android.common.AppContext;

/**
 * What the app tells the server about itself and the device.
 */
public class AppConfig {
    /** True in a debuggable build. */
    public static boolean isDebugMode() {
        return (AppContext.getContext().getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private static final String CLIENT_TYPE = "android";

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAppName() {
        Context context = AppContext.getContext();
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /**
     * The version name, or "" when the package can't be read.
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * A value the app is built with: the manifest's meta-data under key, or null.
     */
    public static String getValue(String key) {
        return ConfigReader.getValue(key);
    }

    /**
     * The version code, or 0 when the package can't be read.
     */
    /** The referral code that a registration names, from the app's config. */
    public static String getReferralCode() {
        return getValue("referral_code");
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getClientType() {
        return CLIENT_TYPE;
    }

    /**
     * The channel the app was built for: the manifest's meta-data "channelId".
     */
    public static String getChannelId() {
        return getValue("channelId");
    }

    /**
     * "" where the system doesn't give apps the IMEI.
     */
    public static String getImei() {
        try {
            TelephonyManager manager = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(AppContext.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Closes the system keyboard that the view's window shows.
     */
    public static void hideSoftInput(Activity activity, View view) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
