/*
 * Stand-in for the Hero framework's HeroLocationView, which is not served. The real view shows
 * a map from a map SDK that is not served either; this one shows the map's state as text: the
 * centre (from "coordinate" {"la", "lo"} or a(la, lo)), whether the device location is shown, and
 * the last location and map status that the app handed the map. Keys: the shared view keys and
 * coordinate.
 */
package com.hero;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class HeroLocationView extends FrameLayout {
    /**
     * The map.
     */
    protected LocationMap a;
    /**
     * The map's view.
     */
    protected TextView b;
    /**
     * The centre shown, {latitude, longitude}; null until one is set.
     */
    protected double[] e;

    public HeroLocationView(Context context) {
        super(context);
        b = new TextView(context);
        b.setGravity(Gravity.CENTER);
        addView(b, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        a = new LocationMap();
        a.show();
    }

    public void on(JSONObject json) throws JSONException {
        HeroView.on(this, json);
        if (json.has("coordinate")) {
            JSONObject coordinate = json.getJSONObject("coordinate");
            a(coordinate.optDouble("la"), coordinate.optDouble("lo"));
        }
    }

    /**
     * Shows the map where it is, when no centre has been set yet.
     */
    protected void a() {
        if (e == null) {
            e = new double[] {0, 0};
            a.show();
        }
    }

    /**
     * Centres the map on latitude la, longitude lo.
     */
    protected void a(double la, double lo) {
        e = new double[] {la, lo};
        a.show();
    }

    /**
     * Releases the map; runs when the view leaves the window.
     */
    protected void c() {
        a.setMyLocationEnabled(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        c();
    }

    /**
     * The map's state, which the app drives as it would the map SDK's map.
     */
    public class LocationMap {
        private boolean myLocationEnabled;
        private Object myLocationData;
        private Object mapStatus;

        public void setMyLocationEnabled(boolean enabled) {
            myLocationEnabled = enabled;
            show();
        }

        public void setMyLocationData(Object data) {
            myLocationData = data;
            show();
        }

        public void animateMapStatus(Object status) {
            mapStatus = status;
            show();
        }

        void show() {
            StringBuilder text = new StringBuilder();
            text.append(e == null ? "map" : "map at " + e[0] + ", " + e[1]);
            if (myLocationEnabled) {
                text.append("\nmy location: ").append(myLocationData == null ? "locating" : myLocationData);
            }
            if (mapStatus != null) {
                text.append("\nstatus: ").append(mapStatus);
            }
            b.setText(text);
            Log.d(HeroView.TAG, text.toString().replace('\n', ' '));
        }
    }
}
