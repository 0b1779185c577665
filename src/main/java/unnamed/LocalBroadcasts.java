/*
 * Caches one LocalBroadcastManager, sends intents through it, and posts each sent intent to
 * EventBus as well.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 提供本地的广播功能
 */
@Deprecated
public class LocalBroadcasts {
    private static LocalBroadcastManager broadcastManager;

    /**
     * 获得当前 broadcastManager
     */
    public static LocalBroadcastManager getBroadcastManager(
            Context context) {
        // The first context passed creates the cached manager. Context arguments in later calls
        // are ignored.
        if (broadcastManager == null) {
            broadcastManager = LocalBroadcastManager.getInstance(context);
        }
        return broadcastManager;
    }

    public static void sendBroadcast(Context context, Intent i) {
        getBroadcastManager(context).sendBroadcast(i);
        // also post to EventBus
        EventBus.post(i);
    }
}
