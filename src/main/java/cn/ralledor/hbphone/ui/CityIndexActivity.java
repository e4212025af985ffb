/*
 * Lets the user pick a start city (mode 1) or a destination station (mode 2). Searches typed into
 * et_station go to CityIndexServer, and results come back through the handler field. Results are
 * turned into string maps by reflection and shown in a filterable MapAdapter. Later keystrokes
 * that extend the last searched keyword are filtered locally instead of searched again. A pick,
 * whether from results or history, is written into AppConfig before PhoneScheduleSearchActivity is
 * opened and this screen finishes.
 */
package cn.ralledor.hbphone.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.bean.BusLine;
import cn.ralledor.hbphone.bean.CityMessage;
import cn.ralledor.hbphone.config.AppConfig;
import cn.ralledor.hbphone.db.SqliteHandler;
import cn.ralledor.hbphone.server.CityIndexServer;
import cn.ralledor.hbphone.ui.adapter.MapAdapter;
import cn.ralledor.hbphone.ui.handler.ResultHandler;
import cn.ralledor.hbphone.ui.view.MyLetterListView;

import com.ta.annotation.TAInject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 城市集合的索引页
 */
public class CityIndexActivity extends BaseActivity implements TextWatcher {
	/**
	 * Static, so every instance shares the mode. 1 means choose a start city and 2 means choose a
	 * destination station. initData sets it from the "cityidex" intent extra, with 1 as the
	 * default.
	 */
	static int cityidex;
	private LinearLayout ll_hot_city;
	private LinearLayout ll_history_record;// 历史记录的线性布局
	/**
	 * The prefix of the last keyword sent to the server. Its starting value makes ordinary first
	 * input miss the startsWith test, so the first search of two or more characters always goes to
	 * the server.
	 */
	private String lastKeyword = "-+";
	private WindowManager windowManager;

	@TAInject
	RelativeLayout ll_hot_cityinfo;
	@TAInject
	private ListView list_search_cityinfo;
	@TAInject
	RelativeLayout search_cityinfo_bg;
	@TAInject
	ListView city_hot_list;
	@TAInject
	TextView btn_cancle_edt;
	@TAInject
	RelativeLayout search_cityinfo;
	@TAInject
	TextView overlay;
	OverlayThread overlayThread;
	@TAInject
	TextView tv_myonetitle;
	@TAInject
	EditText et_station;
	@TAInject
	private TextView tv_qp;

	@TAInject
	TextView tv_no_city_data;
	@TAInject
	private TextView tv_history_title;
	/**
	 * The raw start-city and station result lists, read by setupAdapter and onTextChanged. Only
	 * their sizes and contents are checked here.
	 */
	List cityMessages;
	List stationMessages;
	private int[] to;
	ProgressBar pb;
	Handler simplehandler;

	/**
	 * True while the search background or result panel has replaced the hot-city panel. The cancel
	 * button uses it to know whether that panel must be restored.
	 */
	boolean bgFlag = false;
	private CityIndexServer cityIndexServer;
	MapAdapter adapter;
	MyLetterListView ll_hot_city_ListView;
	/**
	 * Filled by the CityListAdapter constructor. alphaIndexer maps each sort key to the first
	 * position that has it. sections holds the key only at those first positions.
	 */
	HashMap alphaIndexer;
	String[] sections;

	@SuppressWarnings("unchecked")
	private List toMapList(List sqls) {
		// 将实体类转换成Map
		List mapList = new ArrayList();
		for (int i = 0; i < sqls.size(); i++) {
			// 实例化ItemMap 继承自HashMap
			HashMap map = new ItemMap(CityIndexActivity.this);
			Object sql = sqls.get(i);// 源对象
			Field[] fields = sql.getClass().getDeclaredFields();
			for (int j = 0; j < fields.length; j++) {
				// Lets private bean fields be read.
				fields[j].setAccessible(true);
				String key = fields[j].getName();
				String value = "";
				try {
					value = String.valueOf(fields[j].get(sql));
				} catch (Exception e) {
					e.printStackTrace();
				}
				map.put(key, value);// 取得字段
			}
			mapList.add(map);
		}
		return mapList;
	}

	// 保存搜索结果中选中的城市或站点并跳转到班次查询
	static void openScheduleSearch(CityIndexActivity activity, int position) {
		Intent intent = new Intent(activity, PhoneScheduleSearchActivity.class);
		Map item = (Map) activity.adapter.getItem(position);
		if (cityidex == 1) {
			intent.putExtra("stationplace", "start");
			AppConfig.startCity.setCitycode((String) item.get("citycode"));
			AppConfig.startCity.setIP((String) item.get("IP"));
			AppConfig.startCity.setQp((String) item.get("qp"));
			AppConfig.startCity.setJp((String) item.get("jp"));
			AppConfig.startCity.setSf((String) item.get("sf"));
			AppConfig.startCity.setStartname((String) item.get("startname"));
			AppConfig.startCity.setUrl((String) item.get("url"));
		} else if (cityidex == 2) {
			intent.putExtra("stationplace", "reach");
			AppConfig.reachCity.setCityname((String) item.get("cityname"));
			AppConfig.reachCity.setJp((String) item.get("jp"));
			AppConfig.reachCity.setQp((String) item.get("qp"));
			AppConfig.reachCity.setStationcode((String) item.get("stationcode"));
		}
		activity.startActivity(intent);
		activity.finish();
	}

	static void enableBgFlag(CityIndexActivity activity) {
		activity.bgFlag = true;
	}

	/**
	 * Mode 1 shows the three newest BusLine records by descending id and loads a first city page
	 * of 30. Mode 2 shows only history whose citycode matches the chosen start city, then loads
	 * the stations reachable from it. The database is closed before any network call.
	 */
	private void showHistoryRecords() {
		// 显示历史记录
		List<BusLine> buslines = null;
		SqliteHandler sh = new SqliteHandler(BusLine.class);
		switch (cityidex) {
		case 1:
			setTitleBar(getString(R.string.phone_station_start), R.drawable.selector_bottom_back,
					R.drawable.selector_top_home);

			// 取前三条
			buslines = sh.query(true, null, "id" + " DESC", "3");
			sh.close();

			// 加载城市列表
			cityIndexServer.queryCityList("1", "30", new CityQueryListener(CityIndexActivity.this));
			break;
		case 2:
			setTitleBar(getString(R.string.phone_station_end), R.drawable.selector_bottom_back,
					R.drawable.selector_top_home);
			tv_history_title.setText("历史记录");
			search_cityinfo.setVisibility(View.GONE);
			buslines = sh.query(true, "citycode=" + AppConfig.startCity.getCitycode(), "id" + " DESC", "3");
			sh.close();
			tv_no_city_data.setVisibility(View.GONE);
			ll_hot_city_ListView.setVisibility(View.GONE);
			// 加载可到达的站点
			cityIndexServer.queryStationList(AppConfig.startCity.getCitycode(), AppConfig.startCity.getUrl(),
					AppConfig.startCity.getIP(), new CityQueryListener(CityIndexActivity.this));
			break;
		default:
			break;
		}
		// Each row carries its BusLine as a tag. The municity branch of setListenerAction reads
		// that tag back.
		for (BusLine ub : buslines) {
			View view = LayoutInflater.from(this).inflate(R.layout.item_leftview_cityinfo, null);
			TextView temv_cityname = (TextView) view.findViewById(R.id.municity);
			if (cityidex == 1) {
				temv_cityname.setText(ub.getStartname() + "—" + ub.getCityname());
			} else {
				temv_cityname.setText(ub.getCityname());
			}
			temv_cityname.setTag(ub);
			temv_cityname.setOnClickListener(this);
			ll_history_record.addView(view);
		}
	}

	/**
	 * Picks the source list, its map keys and the row layout by mode. When the matching result
	 * list is null, the adapter gets a null list.
	 */
	final void setupAdapter() {

		if (cityidex == 1) {
			to = new int[] { R.id.municity, R.id.sstreet, R.id.city };
		} else if (cityidex == 2) {
			to = new int[] { R.id.municity, R.id.sstreet, R.id.city };
		}

		List list = null;
		String[] from = null;
		if (cityidex == 1) {
			if (cityMessages != null) {
				list = toMapList(cityMessages);
				from = new String[] { "startname", "qp", "jp", "sf" };
			}
		} else if (cityidex == 2) {
			if (stationMessages != null) {
				list = toMapList(stationMessages);
				from = new String[] { "cityname", "qp", "jp", "sf" };
			}
		}

		try {
			if (cityidex == 1) {
				adapter = new MapAdapter(this, list, R.layout.item_station_list, from, to);
			} else if (cityidex == 2) {
				adapter = new MapAdapter(this, list, R.layout.item_chosecity, from, to);
			}
			list_search_cityinfo.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setListenerAction(View view) {
		// The cancel button clears the search field. If the search view had taken over the screen,
		// it also brings the hot-city panel back.
		switch (view.getId()) {
		case R.id.btn_cancle_edt:
			et_station.setText("");
			btn_cancle_edt.setVisibility(View.GONE);
			tv_no_city_data.setVisibility(View.GONE);

			if (bgFlag) {
				search_cityinfo_bg.setVisibility(View.GONE);
				search_cityinfo.setVisibility(View.GONE);
				ll_hot_cityinfo.setVisibility(View.VISIBLE);
				bgFlag = false;
			}
			break;
		// Tapping the field re-sends lastKeyword, not the text it currently holds.
		case R.id.et_station:
			btn_cancle_edt.setVisibility(View.GONE);
			requestCityInfo();
			break;
		case R.id.municity:
			Object tag = view.getTag();
			// A history BusLine fills both the start city and the destination, so the next screen
			// gets "busline". A CityMessage tag replaces the start city object as a whole.
			if (tag instanceof BusLine) {
				// 历史记录
				BusLine u = (BusLine) tag;
				AppConfig.startCity.setCitycode(u.getCitycode());
				AppConfig.startCity.setIP(u.getIP());
				AppConfig.startCity.setStartname(u.getStartname());
				AppConfig.startCity.setUrl(u.getUrl());
				AppConfig.reachCity.setCityname(u.getCityname());
				AppConfig.reachCity.setStationcode(u.getStationcode());
				Intent intent = new Intent(CityIndexActivity.this, PhoneScheduleSearchActivity.class);
				intent.putExtra("stationplace", "busline");
				startActivity(intent);
				overridePendingTransition(R.anim.from_left_in, R.anim.from_right_out);
				finish();
			} else if (tag instanceof CityMessage) {
				// 站点
				AppConfig.startCity = (CityMessage) tag;
				Intent intent = new Intent(CityIndexActivity.this, PhoneScheduleSearchActivity.class);
				intent.putExtra("stationplace", "start");
				startActivity(intent);
				overridePendingTransition(R.anim.from_left_in, R.anim.from_right_out);
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public final void initData() {
		// 初始化数据
		cityidex = getIntent().getIntExtra("cityidex", 1);
		// The order matters here. The listeners and cityIndexServer must exist before
		// showHistoryRecords, which starts the network queries.
		et_station.addTextChangedListener(this);
		// 监听搜索框输入数据
		ll_hot_city_ListView.setOnTouchingLetterChangedListener(new CityLetterListener(this));
		// 字母导航
		pb.setVisibility(View.INVISIBLE);
		cityIndexServer = new CityIndexServer();
		overlayThread = new OverlayThread(this);
		overlay = (TextView) LayoutInflater.from(this).inflate(R.layout.overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		// The letter overlay floats in its own window. It is neither touchable nor focusable, so
		// touches pass through to the list beneath it. onDestroy removes it again.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlay, lp);

		simplehandler = new Handler();
		showHistoryRecords();
	}

	@Override
	public void afterTextChanged(Editable arg0) {
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		// Reads the field itself rather than the CharSequence argument. The text is trimmed, so
		// input made only of spaces counts as empty.
		int number = list_search_cityinfo.getCount();
		String inputinfo = et_station.getText().toString().trim();
		if (TextUtils.isEmpty(inputinfo)) {
			search_cityinfo_bg.setVisibility(View.GONE);
			tv_no_city_data.setVisibility(View.GONE);
			pb.setVisibility(View.GONE);
			btn_cancle_edt.setVisibility(View.GONE);
		}
		// One character only shows the search background and runs no search.
		if (inputinfo.length() == 1) {
			bgFlag = true;
			search_cityinfo_bg.setVisibility(View.VISIBLE);
			tv_myonetitle.setVisibility(View.VISIBLE);
			btn_cancle_edt.setVisibility(View.VISIBLE);
			tv_no_city_data.setVisibility(View.GONE);
			ll_hot_cityinfo.setVisibility(View.GONE);
			search_cityinfo.setVisibility(View.GONE);
			pb.setVisibility(View.GONE);

		}

		if (inputinfo.length() > 1) {
			if (cityidex == 1) {
				// Local filtering applies only when the new text extends the last keyword and a
				// cached, non-empty list exists. A list of exactly 100 equals the full page asked
				// for in requestCityInfo, so it is searched again instead. For example, after "be"
				// returns 40 cities, typing "bei" filters those 40 locally.
				if (inputinfo.startsWith(lastKeyword) && cityMessages != null && cityMessages.size() != 0
						&& cityMessages.size() != 100) {
					bgFlag = true;
					ll_hot_cityinfo.setVisibility(View.GONE);
					search_cityinfo_bg.setVisibility(View.GONE);
					search_cityinfo.setVisibility(View.VISIBLE);
					setupAdapter();
					adapter.getFilter().filter(et_station.getText().toString());
					btn_cancle_edt.setVisibility(View.VISIBLE);
				} else {
					lastKeyword = inputinfo;
					handler.sendEmptyMessage(CitySearchHandler.MSG_SEARCH);
				}
			} else {
				if (inputinfo.startsWith(lastKeyword) && stationMessages != null && stationMessages.size() != 0
						&& stationMessages.size() != 15) {
					bgFlag = true;
					ll_hot_cityinfo.setVisibility(View.GONE);
					search_cityinfo_bg.setVisibility(View.GONE);
					search_cityinfo.setVisibility(View.VISIBLE);
					setupAdapter();
					adapter.getFilter().filter(et_station.getText().toString());
					btn_cancle_edt.setVisibility(View.VISIBLE);
				} else {
					lastKeyword = inputinfo;
					handler.sendEmptyMessage(CitySearchHandler.MSG_SEARCH);
				}
			}
		}

		// This runs on every keystroke and installs a fresh listener each time.
		list_search_cityinfo.setOnItemClickListener(new CitySearchItemClickListener(this));
	}

	/**
	 * Searches with lastKeyword, not the field's current text. Start mode asks
	 * for page "1" with 100 cities. Destination mode searches within the chosen start city.
	 */
	public final void requestCityInfo() {
		// 请求接口
		if (cityidex == 1) {
			// 请求100个城市
			cityIndexServer.searchCity(lastKeyword, "1", "100", (ResultHandler) handler);
		} else {
			CityMessage ub = AppConfig.startCity;
			cityIndexServer.searchStation(lastKeyword, ub.getCitycode(), ub.getUrl(), ub.getIP(), (ResultHandler) handler);
		}

	}

	@Override
	protected void onDestroy() {
		// Removes the overlay window added in initData. Without this, the view would stay attached
		// to the window manager after the activity is gone.
		windowManager.removeView(overlay);
		search_cityinfo.setVisibility(View.GONE);
		search_cityinfo_bg.setVisibility(View.GONE);
		ll_hot_cityinfo.setVisibility(View.VISIBLE);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Back first closes an open result panel. It finishes the activity only when no panel is
		// showing, and it always consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (search_cityinfo.getVisibility() == View.GONE) {
				finish();
			} else {
				search_cityinfo.setVisibility(View.GONE);
				search_cityinfo_bg.setVisibility(View.GONE);
				ll_hot_cityinfo.setVisibility(View.VISIBLE);
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Created when the field is declared, so it already exists before initData. requestCityInfo
	 * casts it to ResultHandler.
	 */
	private Handler handler = new CitySearchHandler(this);
}
