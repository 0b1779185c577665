/*
 * Stand-in for the Baidu location SDK's BDLocation, which is not served: one fix, made from an
 * Android Location.
 */
package com.baidu.location;

import android.location.Location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final float radius;

    BDLocation(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        radius = location.getAccuracy();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * The fix's accuracy in metres.
     */
    public float getRadius() {
        return radius;
    }
}
