/*
 * Map screen that geocodes the bus station named in AppConfig and hands the result to
 * StationGeoCodeListener, while forwarding the activity's pause, resume and destroy events to the
 * MapView.
 */
package cn.ralledor.hbphone.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.config.AppConfig;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCoder;

public class BMapActivity extends Activity {

	private MapView mapView;
	private GeoCoder mSearch;
	BaiduMap mBaiduMap;
	private String stationDataCity;
	private String stationLongName;
	public boolean autoLocate = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bmap);

		// Station city and full name are read once from static AppConfig fields, so they have to
		// be set before this activity starts.
		stationDataCity = AppConfig.stationCity;
		stationLongName = AppConfig.stationLongName;
		mapView = (MapView) findViewById(R.id.bmapView);

		// 获取地图控制器
		mBaiduMap = mapView.getMap();
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(new StationGeoCodeListener(this));
		Log.v("mSystem", "客运站所在位置" + stationLongName);
		// The geocode uses the station's city and full name. Results go to
		// StationGeoCodeListener.
		mSearch.geocode(new GeoCodeOption().city(stationDataCity)
				.address(stationLongName));

	}

	@Override
	protected void onDestroy() {
		// 在activity执行onDestroy时执行mapView.onDestroy()，实现地图生命周期管理
		mapView.onDestroy();
		// The geocoder is released after the map view and before the base class finishes
		// destruction.
		mSearch.destroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// 在activity执行onPause时执行mapView.onPause()，实现地图生命周期管理
		mapView.onPause();
		

		super.onPause();

	}

	@Override
	protected void onResume() {
		// 在activity执行onResume时执行mapView. onResume ()，实现地图生命周期管理
		mapView.onResume();
		
		super.onResume();
	}
}
