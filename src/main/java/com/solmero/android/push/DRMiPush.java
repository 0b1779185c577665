/*
 * Adapts the Xiaomi push SDK to the PushProvider interface. setup registers with MiPushClient only
 * when the code runs in the app's main process, and it keeps the config's click handler in a
 * static field. getRegistrationId reads the id that the SDK holds, and start does nothing.
 * isMainProcess decides which process is the main one by matching the current pid and the package
 * name against the running processes.
 */
package com.solmero.android.push;

import android.app.ActivityManager;
import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import unnamed.CustomActionHandler;
import unnamed.PushConfig;
import unnamed.PushProvider;

/**
 * 适配小米推送
 */
public class DRMiPush implements PushProvider {

    @Override
    public void setup(final PushConfig config) {
        // Other processes of the same app also run setup, so registration is limited to the
        // process whose name equals the package name.
        if (isMainProcess(config.getApplication())) {
            MiPushClient.registerPush(config.getApplication(), config.getAppSecretAlt(),
                config.getAppKeyAlt());
        }
        // A null handler leaves any handler stored by an earlier setup call in place.
        if (config.getClickHandler() != null) {
            callback = config.getClickHandler();
        }
    }

    /**
     * this is a PushMessageReceiver subclass
     */
    public static class MiMessageReceiver extends PushMessageReceiver {
    }

    @Override
    public String getRegistrationId(final Context context) {
        return MiPushClient.getRegId(context);
    }

    @Override
    public void start(Context context) {

    }

    /**
     * This field is static, so it is shared by every instance and keeps the last non-null handler
     * from setup.
     */
    private static CustomActionHandler callback = null;

    private boolean isMainProcess(final Context context) {
        final ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningAppProcessInfo> runAppProcessList = manager.getRunningAppProcesses();
        final String packageName = context.getPackageName();
        final int context_pid = android.os.Process.myPid();
        boolean result = false;
        for (ActivityManager.RunningAppProcessInfo info : runAppProcessList) {
            // The main process is the entry with this pid whose process name is exactly the
            // package name; if no entry matches, the result is false.
            if (info.pid == context_pid && packageName.equals(info.processName)) {
                result = true;
                break;
            }

        }

        return result;
    }
}
