// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), which can't be had here.
// Registration gives an id computed from the app id, key and device, kept in the app's preferences.
package com.xiaomi.mipush.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

public class MiPushClient {
    private static final String PREFS = "mipush";

    @SuppressLint("HardwareIds")
    public static void registerPush(Context context, String appId, String appKey) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String regId = UUID.nameUUIDFromBytes((appId + ":" + appKey + ":" + device).getBytes()).toString();
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("regId", regId).apply();
    }

    public static String getRegId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("regId", null);
    }
}
