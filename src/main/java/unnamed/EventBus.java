/*
 * Process-wide static wrapper around one Otto Bus. Posting, registering and unregistering all go
 * through it.
 */
package unnamed;

import android.content.Intent;

import com.solmero.android.common.AppContext;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public class EventBus
{
    /**
     * ThreadEnforcer.MAIN makes Otto reject calls made off the main thread.
     */
    private static Bus bus = new Bus(ThreadEnforcer.MAIN, "core");

    public static void post(Object event)
    {
        bus.post(event);
    }

    /**
     * Convenient method to broadcast the event with a single string.
     */
    public static void broadcastEvent(String action, String event)
    {
        Intent intent = new Intent(action);
        if (event != null)
        {
            intent.putExtra("event", event);
        }

        // LocalBroadcasts.sendBroadcast also posts the intent to this bus, so subscribers receive
        // it once from there and once from the next line.
        LocalBroadcasts.sendBroadcast(AppContext.getContext(), intent);
        bus.post(intent);
    }

    public static void register(Object receiver)
    {
        bus.register(receiver);
    }

    public static void unregister(Object receiver)
    {
        bus.unregister(receiver);
    }
}
