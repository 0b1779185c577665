/*
 * Sets up process-wide services. Every call to setup stores the application context. Only the
 * first call also starts locale handling, sets the key file that RsaEncryptor uses, configures and
 * starts push messaging with the given click handler, and starts counting started activities. When
 * that count drops to zero the app is marked as in the background, and onAppResumed uses the mark
 * to show the protection screen once when the app returns.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.solmero.android.common.AppContext;

/**
 * Brings the app's services up once per process: the context, the language, the server's public
 * key for what the app encrypts, and push messages with the handler of their actions. onAppResumed shows the account protection when the app comes
 * back from the background.
 */
public class BaseBootstrap {
    private static boolean started;
    private static boolean inBackground;
    private static int startedActivities;

    protected static synchronized void setup(Context context, CustomActionHandler handler) {
        Application application = (Application) context.getApplicationContext();
        // Stored on every call, even repeated ones, because it comes before the guard.
        AppContext.setContext(application);
        // synchronized together with this flag makes the rest of setup run once per process, even
        // when several components call it.
        if (started) {
            return;
        }
        started = true;
        LocaleManager.init();
        RsaEncryptor.setKeyFile("rsa_public_key");
        PushManager.getInstance().setup(new PushConfig(application, AppConfig.getChannelId())
                .setClickHandler(handler)
                .setResourcePackageName(application.getPackageName())
                .setAppKeyAndSecret(AppConfig.getValue("UMENG_APPKEY"), AppConfig.getValue("UMENG_MESSAGE_SECRET")));
        PushManager.getInstance().start(application);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                // Paired starts and stops keep the count equal to the number of started
                // activities. When moving between two activities the new one starts before the old
                // one stops, so the count doesn't touch zero in between.
                startedActivities++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
                // This only sets the mark, when the count reaches zero. The mark is cleared by
                // onAppResumed, so a later start alone does not clear it.
                inBackground = startedActivities == 0;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static void onAppResumed(Activity activity) {
        // The mark is consumed here, so the protection shows once per return from the background,
        // however many activities resume.
        if (inBackground) {
            inBackground = false;
            ProtectionHelper.showIfNeeded(activity);
        }
    }
}
