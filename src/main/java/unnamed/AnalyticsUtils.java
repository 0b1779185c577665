/*
 * Calls to trackEvent return without doing anything, whatever context or event id is passed.
 */
package unnamed;

import android.content.Context;

public class AnalyticsUtils {

    public static void trackEvent(Context context, String eventId) {
    }

}
