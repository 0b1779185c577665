/*
 * Shows the device position using the Baidu location client together with the superclass field a.
 * on() first lets the superclass handle the message. It then passes a go position to a(la, lo)
 * when the position has both la and lo. When no coordinate key is given and the superclass field e
 * is null, it enables the my-location layer and calls startLocation. Each fix then flows to
 * MapLocationListener, which updates the location data and recenters only on the first fix. The
 * c() override stops the client and detaches the listener.
 */
package mafia;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.hero.HeroLocationView;

import org.json.JSONException;
import org.json.JSONObject;

public class DRMapView extends HeroLocationView {
    public MapLocationListener listener = new MapLocationListener();
    LocationClient locationClient;
    /**
     * Cleared after the first fix and never set back, so later fixes update the data but do not
     * recenter.
     */
    boolean locateOnce = true;

    public DRMapView(Context context) {
        super(context);
    }

    private void startLocation() {
        locationClient = new LocationClient(getContext());
        locationClient.registerLocationListener(listener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // Requests bd09ll latitude/longitude with GPS on and a new fix every 1000 ms.
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    @Override
    protected void c() {
        super.c();
        // locationClient is null until startLocation has run; a view that never started locating
        // only runs the superclass's c().
        if(locationClient != null) {
            locationClient.unRegisterLocationListener(listener);
            locationClient.stop();
        }
    }

    @Override
    public void on(JSONObject json) throws JSONException {
        if(json.has("zoomLevel")) {
        }
        super.on(json);

        if(json.has("go")) {
            JSONObject pos = json.getJSONObject("go");
            if(pos.has("la") && pos.has("lo")) {
                // optDouble gives NaN when la or lo is not numeric.
                a(pos.optDouble("la"), pos.optDouble("lo"));
            }
        }

        // A message with a coordinate key never starts tracking; otherwise tracking starts only
        // while e is null.
        if(!json.has("coordinate")) {
            if(e == null) {
                a();
                a.setMyLocationEnabled(true);
                startLocation();
            }
        }
    }

    public class MapLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Fixes are dropped while b is null.
            if (location != null && b != null) {
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        .direction(100).latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                a.setMyLocationData(locData);
                if (locateOnce) {
                    locateOnce = false;
                    LatLng center = new LatLng(location.getLatitude(), location.getLongitude());
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(center);
                    a.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                }
            }
        }
    }
}
