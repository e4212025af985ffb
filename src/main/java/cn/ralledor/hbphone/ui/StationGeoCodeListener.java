/*
 * Receives the geocoding answer for a station address. On success it puts a single marker at the
 * location and recentres the map there. A null result or any error code only shows a long toast,
 * and reverse geocoding results are ignored.
 */
package cn.ralledor.hbphone.ui;

import android.widget.Toast;

import cn.ralledor.hbphone.R;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

/**
 * The station's place: marked on the map and centred; an address not found is told.
 */
class StationGeoCodeListener implements OnGetGeoCoderResultListener {

    private final BMapActivity activity;

    StationGeoCodeListener(BMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // The null check comes before the error read, so a missing result never reaches the field
        // access.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(activity, "抱歉，未能找到客运站的位置", Toast.LENGTH_LONG).show();
            return;
        }
        // Clearing first leaves only the newest station marker on the map.
        activity.mBaiduMap.clear();
        activity.mBaiduMap.addOverlay(new MarkerOptions().position(result.getLocation())
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.bmap_marker)));
        activity.mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
    }
}
