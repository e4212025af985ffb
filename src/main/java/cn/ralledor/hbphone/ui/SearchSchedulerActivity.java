/*
 * Lists bus schedules from AppConfig.startCity to AppConfig.reachCity. Results arrive either as
 * JSON text in the launching intent or from querySchedules. Both paths end in showSchedules, which
 * parses the text into string maps, replaces schedules and refreshes the adapter. Tapping the date
 * opens the calendar. Tapping a row converts it to the shared WebScheduleVo and opens the order
 * page once the prepare data succeeds.
 */
package cn.ralledor.hbphone.ui;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.bean.CityMessage;
import cn.ralledor.hbphone.config.AppConfig;
import cn.ralledor.hbphone.server.TicketServer;
import cn.ralledor.hbphone.ui.handler.ResultHandler;
import cn.ralledor.hbphone.view.LoadingDialog;
import cn.ralledor.phone.app.util.BaseHandler;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.order.business.OrderServer;
import cn.ralledor.phone.coach.order.ui.CanlendarActivity2;
import cn.ralledor.phone.coach.order.ui.OrderActivity;
import cn.ralledor.phone.coach.ticket.bean.WebScheduleVo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 班次列表：首页查询的结果，每行一个班次（发车时间、起止站、票价、余票）；
 * 可换出发日期重新查询，选中班次进入填写订单
 */
public class SearchSchedulerActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/** 班次查询应答（JSON 数组文本） */
	static final String EXTRA_SCHEDULES = "schedules";

	@TAInject
	TextView tv_schedule_date; // 出发日期，点击换日期
	TextView tv_schedule_empty;
	ListView lv_schedule;

	/**
	 * The date of the list now shown, or null when the intent carried none.
	 */
	String departDate;
	/**
	 * showSchedules replaces this list rather than changing it. The adapter reads this field on
	 * every call, so it sees the new list after notifyDataSetChanged.
	 */
	List<Map<String, String>> schedules = new ArrayList<Map<String, String>>();
	/** 最近选中的班次 */
	Map<String, String> chosenSchedule;

	private TicketServer ticketServer;
	private LoadingDialog pd;
	private final ScheduleAdapter adapter = new ScheduleAdapter();

	@Override
	public void initData() {
		// Both cities must be set before this screen opens, because the title reads names from
		// them.
		CityMessage start = AppConfig.startCity;
		CityMessage reach = AppConfig.reachCity;
		setTitleBar(start.getStartname() + "—" + reach.getCityname(), R.drawable.selector_bottom_back,
				R.drawable.selector_top_home);
		ticketServer = new TicketServer();
		pd = new LoadingDialog(this, ticketServer);
		lv_schedule.setAdapter(adapter);
		lv_schedule.setOnItemClickListener(this);
		showIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent returning the newest intent.
		setIntent(intent);
		showIntent(intent);
	}

	/** 带着查询结果来就显示它，只带日期（日历选的）就按该日期重新查询 */
	private void showIntent(Intent intent) {
		String date = intent.getStringExtra("dataday");
		String json = intent.getStringExtra(EXTRA_SCHEDULES);
		// JSON takes priority over a date. An intent with neither leaves the list as it is.
		if (json != null) {
			showSchedules(date, json);
		} else if (!TextUtils.isEmpty(date)) {
			querySchedules(date);
		}
	}

	void querySchedules(final String date) {
		CityMessage start = AppConfig.startCity;
		// A null url or IP is sent as an empty string.
		String url = start.getUrl() == null ? "" : start.getUrl();
		String ip = start.getIP() == null ? "" : start.getIP();
		ticketServer.querySchedule(date, start.getCitycode(), url, ip, AppConfig.reachCity.getCityname(),
				new ResultHandler(this) {
					@Override
					protected void onStart() {
						pd.show();
					}

					@Override
					protected void onFinish() {
						pd.dismiss();
					}

					@Override
					protected void onSuccess(Object obj) {
						// The date captured at call time goes with the result, so the header
						// matches this query even if another one started since.
						showSchedules(date, (String) obj);
					}
				});
	}

	void showSchedules(String date, String json) {
		departDate = date;
		tv_schedule_date.setText(date == null ? "" : date);
		// Each schedule becomes a map from field name to string value, which is the form the
		// adapter reads.
		List<Map<String, String>> list = new Gson().fromJson(json, new TypeToken<List<Map<String, String>>>() {
		}.getType());
		// A null parse result becomes an empty list, so neither the adapter nor the empty text
		// ever sees null.
		schedules = list == null ? new ArrayList<Map<String, String>>() : list;
		adapter.notifyDataSetChanged();
		if (schedules.isEmpty()) {
			// Without a date the text is 没有班次; with a date D it is 没有D的班次.
			tv_schedule_empty.setText("没有" + (date == null ? "" : date + "的") + "班次");
			tv_schedule_empty.setVisibility(View.VISIBLE);
		} else {
			tv_schedule_empty.setVisibility(View.GONE);
		}
	}

	@Override
	public void setListenerAction(View v) {
		switch (v.getId()) {
		case R.id.tv_schedule_date:
			// The mycanlendar extra identifies this screen to the calendar.
			Intent intent = new Intent(this, CanlendarActivity2.class);
			intent.putExtra("cantitle", "请选择日期");
			intent.putExtra("canfoot", "取消选择");
			intent.putExtra("mycanlendar", "SearchSchedulerActivity");
			startActivity(intent);
			overridePendingTransition(R.anim.push_up_in, R.anim.push_fade_out);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position is used as a direct index into schedules.
		chooseSchedule(schedules.get(position));
	}

	/**
	 * 选中一个班次，取其购票规则与保险后交给填写订单页（cn.ralledor.phone.coach.order.ui.OrderActivity）
	 */
	void chooseSchedule(Map<String, String> schedule) {
		chosenSchedule = schedule;
		// The map is round-tripped through JSON, so its keys must match WebScheduleVo's field
		// names for their values to land in it.
		AppLiveData.mWebScheduleVo = new Gson().fromJson(new Gson().toJson(schedule), WebScheduleVo.class);
		AppLiveData.cityMessage = AppConfig.startCity; // the order is checked on the start city's server
		// The order page opens only after findPrepareData succeeds, and its success value is not
		// used here.
		new OrderServer().findPrepareData(AppLiveData.mWebScheduleVo, new BaseHandler<String>() {
			@Override
			protected void handleSuccessMessage(String isInsure) {
				startActivity(new Intent(SearchSchedulerActivity.this, OrderActivity.class));
			}

			@Override
			protected void handleFailMessage(String msg) {
				MyApplication.postMessage(msg);
			}

			@Override
			protected void mHandleMessage(Message msg) {
			}

			@Override
			protected void dialogShow(String message) {
				pd.show();
			}

			@Override
			protected void dialogDissmiss(String message) {
				pd.dismiss();
			}
		});
	}

	/** 班次行 */
	private class ScheduleAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return schedules.size();
		}

		@Override
		public Object getItem(int position) {
			return schedules.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated once and then reused through convertView.
			if (convertView == null) {
				convertView = LayoutInflater.from(SearchSchedulerActivity.this).inflate(R.layout.item_schedule,
						parent, false);
			}
			Map<String, String> s = schedules.get(position);
			text(convertView, R.id.tv_schedule_time, s.get("departtime"));
			// Concatenated fields show a missing key as the word null.
			text(convertView, R.id.tv_schedule_stations, s.get("departstation") + " → " + s.get("reachstation"));
			text(convertView, R.id.tv_schedule_price, "¥" + s.get("discountprice"));
			text(convertView, R.id.tv_schedule_seats, "余票 " + s.get("residualnumber"));
			text(convertView, R.id.tv_schedule_code, s.get("code") + "  " + s.get("bustype"));
			return convertView;
		}

		private void text(View row, int id, String value) {
			((TextView) row.findViewById(id)).setText(value);
		}
	}
}
