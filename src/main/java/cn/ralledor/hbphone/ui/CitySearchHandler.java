/*
 * Serves two roles for the city index page. Message 1000 triggers the city or station search
 * request, and the same handler then receives that request's result. A successful list is stored
 * as cities or stations according to the mode, the adapter is rebuilt and filtered, and the search
 * panel replaces the hot panel.
 */
package cn.ralledor.hbphone.ui;

import android.os.Message;
import android.view.View;
import android.widget.ListView;

import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.ui.handler.ResultHandler;

import java.util.List;

/**
 * 城市/站点搜索：消息 1000 发出请求，结果显示在搜索列表里
 */
class CitySearchHandler extends ResultHandler {

	static final int MSG_SEARCH = 1000;

	private final CityIndexActivity activity;

	CitySearchHandler(CityIndexActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MSG_SEARCH) {
			activity.requestCityInfo();
		} else {
			// Every other message goes to ResultHandler's own dispatch, which calls the hooks
			// below.
			super.handleMessage(msg);
		}
	}

	@Override
	protected void onStart() {
		// The no-data text is hidden while loading and set again from the result.
		activity.tv_no_city_data.setVisibility(View.GONE);
		activity.pb.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onFinish() {
		activity.pb.setVisibility(View.GONE);
	}

	@Override
	protected void onSuccess(Object obj) {
		List list = (List) obj;
		if (CityIndexActivity.cityidex == 1) {
			activity.cityMessages = list;
		} else {
			activity.stationMessages = list;
		}
		activity.setupAdapter();
		// 请求发出后又输入了字，结果按当前输入再筛一次
		activity.adapter.getFilter().filter(activity.et_station.getText().toString().trim());
		ListView results = (ListView) activity.findViewById(R.id.list_search_cityinfo);
		results.setOnItemClickListener(new CitySearchItemClickListener(activity));
		activity.ll_hot_cityinfo.setVisibility(View.GONE);
		activity.search_cityinfo_bg.setVisibility(View.GONE);
		activity.search_cityinfo.setVisibility(View.VISIBLE);
		activity.btn_cancle_edt.setVisibility(View.VISIBLE);
		// An empty result shows the no-data text inside the search panel.
		activity.tv_no_city_data.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
		CityIndexActivity.enableBgFlag(activity);
	}
}
