/*
 * Holds the app's chosen locale, applies it to the shared Resources configuration and persists it
 * under a preference key so init can restore it at startup. ErrorMessageLoader reads getLocale to
 * choose its message table.
 */
package unnamed;

import android.content.res.Configuration;

import com.solmero.android.common.AppContext;

import java.util.Locale;

public class LocaleManager {
    private static Locale currentLocale;
    private static boolean localeSet;

    public static void init() {
        // Restores only while no locale is held; later calls just log the current one.
        if(currentLocale == null) {
            currentLocale = (Locale) PreferenceStore.getObject(AppContext.getContext(), "languageFilePath");

            if (currentLocale == null) {
                // Used when nothing was persisted, so a fresh install starts in simplified
                // Chinese.
                currentLocale = Locale.SIMPLIFIED_CHINESE;
            }

            localeSet = currentLocale != null;
            if (localeSet) {
                // Re-applies the restored locale to the resource configuration, which also writes
                // it back to preferences.
                setLocale(currentLocale);
            } else {
                currentLocale = Locale.getDefault();
            }
        }

        AppLogger.i("EM", "init locale: " + currentLocale);
    }

    public static void setLocale(Locale locale) {
        currentLocale = locale;

        localeSet = true;
        Configuration config = AppContext.getContext().getResources().getConfiguration();
        // Edits the Configuration held by the app Resources and pushes it back with
        // updateConfiguration, so resources loaded afterwards use the new locale.
        config.locale = locale;
        AppContext.getContext().getResources().updateConfiguration(
                config, AppContext.getContext().getResources().getDisplayMetrics());

        PreferenceStore.putObject(AppContext.getContext(), "languageFilePath", locale);
    }

    public static boolean isLocaleSet() {
        return localeSet;
    }

    public static Locale getLocale() {
        return currentLocale;
    }
}
