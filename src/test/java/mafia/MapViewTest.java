/*
 * Checks that a map view follows the device's GPS fixes. With fine location granted and the GPS
 * provider enabled, two simulated fixes are fed in two seconds apart. The text in the view's first
 * child must then show the latest fix with its accuracy, while the status line keeps the first fix
 * as its target.
 */
package mafia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapViewTest {

    /** The map turns to the device's first fix and keeps showing the latest. */
    @Test
    public void mapShowsTheDevicesLocation() throws Exception {
        // Both the permission and the enabled GPS provider are set before the view is created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        DRMapView map = new DRMapView(activity);
        map.on(new JSONObject("{\"name\":\"map\"}"));

        shadowOf(manager).simulateLocation(fix(31.2304, 121.4737));
        // Two seconds of main looper time pass between the fixes, so the first is handled and time
        // has moved on before the second arrives.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        shadowOf(manager).simulateLocation(fix(31.2310, 121.4740));
        shadowOf(Looper.getMainLooper()).idle();
        String shown = ((TextView) map.getChildAt(0)).getText().toString();
        // The second fix, 31.2310 and 121.4740, is expected as 31.231 and 121.474, without
        // trailing zeros, and the accuracy of 12 is expected as ±12.0 m.
        assertTrue(shown, shown.contains("my location: 31.231, 121.474 (±12.0 m)"));
        assertTrue(shown, shown.contains("status: target 31.2304, 121.4737"));
    }

    /**
     * Builds a GPS fix with a fixed 12 m accuracy and the current time.
     */
    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(12);
        location.setTime(System.currentTimeMillis());
        // Provider, accuracy, wall-clock time and elapsed realtime are all set, which
        // Location.isComplete requires.
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        return location;
    }
}
