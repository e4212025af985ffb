// Stand-in for the Baidu map SDK's BaiduMap: records the center and the markers it is given.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    private LatLng center;
    private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();

    BaiduMap() {
    }

    public void setMapStatus(MapStatusUpdate update) {
        center = update.target;
    }

    public void addOverlay(OverlayOptions options) {
        if (options instanceof MarkerOptions) {
            markers.add((MarkerOptions) options);
        }
    }

    public void clear() {
        markers.clear();
    }

    public LatLng getCenter() {
        return center;
    }

    public List<MarkerOptions> getMarkers() {
        return markers;
    }
}
