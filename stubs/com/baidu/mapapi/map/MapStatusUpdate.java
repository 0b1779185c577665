/*
 * Stand-in for the Baidu map SDK's MapStatusUpdate, which is not served: the status that the map
 * is to move to.
 */
package com.baidu.mapapi.map;

public class MapStatusUpdate {
    public final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return String.valueOf(status);
    }
}
