/*
 * Fills the city index page from the query reply, a map with "hot" and "list" entries. In start
 * mode (cityidex 1) the full list uses CityListAdapter over CityMessage items. Otherwise each
 * station becomes an ItemMap row shown through MapAdapter, with its CityMessage kept under
 * "station". Clicks on either list or on a hot station end in back, which reopens the schedule
 * search page with a "start" or "reach" marker.
 */
package cn.ralledor.hbphone.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.bean.CityMessage;
import cn.ralledor.hbphone.config.AppConfig;
import cn.ralledor.hbphone.ui.adapter.MapAdapter;
import cn.ralledor.hbphone.ui.handler.ResultHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 城市索引页的热门与全部列表：出发城市（按字母，带字母导航）或出发城市可到达的站点；
 * 点一个城市或站点回到首页
 */
class CityQueryListener extends ResultHandler implements View.OnClickListener, AdapterView.OnItemClickListener {

	private final CityIndexActivity activity;

	CityQueryListener(CityIndexActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected void onStart() {
		// The progress bar is shown for the whole request and hidden again in onFinish.
		activity.pb.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onFinish() {
		activity.pb.setVisibility(View.GONE);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onSuccess(Object obj) {
		Map<String, List<CityMessage>> reply = (Map<String, List<CityMessage>>) obj;
		// A missing entry becomes an empty list, so the loops and the empty check below still
		// work.
		List<CityMessage> hot = reply.get("hot") == null ? new ArrayList<CityMessage>() : reply.get("hot");
		List<CityMessage> all = reply.get("list") == null ? new ArrayList<CityMessage>() : reply.get("list");
		boolean start = CityIndexActivity.cityidex == 1;

		LinearLayout hotLayout = (LinearLayout) activity.findViewById(R.id.ll_hot_city);
		// Old hot entries are removed first, so a repeated reply does not add them twice.
		hotLayout.removeAllViews();
		for (CityMessage city : hot) {
			View view = LayoutInflater.from(activity).inflate(R.layout.item_leftview_cityinfo, hotLayout, false);
			TextView name = (TextView) view.findViewById(R.id.municity);
			name.setText(start ? city.getStartname() : city.getCityname());
			name.setTag(city);
			// 出发城市由页面自己处理（municity 带 CityMessage），站点在这里处理
			name.setOnClickListener(start ? activity : this);
			hotLayout.addView(view);
		}

		if (start) {
			activity.city_hot_list.setAdapter(new CityListAdapter(activity, all));
		} else {
			List<Map> rows = new ArrayList<Map>();
			for (CityMessage station : all) {
				ItemMap row = new ItemMap(activity);
				row.put("cityname", station.getCityname());
				row.put("qp", station.getQp());
				row.put("jp", station.getJp());
				row.put("sf", station.getSf());
				row.put("station", station);
				rows.add(row);
			}
			activity.city_hot_list.setAdapter(new MapAdapter(activity, rows, R.layout.item_chosecity,
					new String[] { "cityname", "qp", "jp", "sf" }, new int[] { R.id.municity, R.id.sstreet,
							R.id.city }));
		}
		activity.city_hot_list.setOnItemClickListener(this);
		// The no-data text shows only when both lists are empty; 0 hot and 5 full entries hide it.
		activity.tv_no_city_data.setVisibility(all.isEmpty() && hot.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A CityMessage item is taken as a start city. Any other item is taken as a station row
		// map, whose "station" entry holds the CityMessage.
		Object item = parent.getItemAtPosition(position);
		if (item instanceof CityMessage) {
			AppConfig.startCity = (CityMessage) item;
			back("start");
		} else {
			chooseStation((CityMessage) ((Map) item).get("station"));
		}
	}

	@Override
	public void onClick(View v) {
		chooseStation((CityMessage) v.getTag());
	}

	private void chooseStation(CityMessage station) {
		// The fields are copied into the existing reachCity object rather than replacing it.
		AppConfig.reachCity.setCityname(station.getCityname());
		AppConfig.reachCity.setJp(station.getJp());
		AppConfig.reachCity.setQp(station.getQp());
		AppConfig.reachCity.setStationcode(station.getStationcode());
		back("reach");
	}

	private void back(String stationplace) {
		Intent intent = new Intent(activity, PhoneScheduleSearchActivity.class);
		intent.putExtra("stationplace", stationplace);
		activity.startActivity(intent);
		// Calling finish after startActivity removes the index page, so going back does not return
		// to it.
		activity.overridePendingTransition(R.anim.from_left_in, R.anim.from_right_out);
		activity.finish();
	}
}
