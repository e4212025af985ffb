/*
 * Lists calendar days from strings of the form date|weekday|lunar, where date is yyyy-MM-dd. A
 * month header starts on the first row of each month. The adapter is the click listener for every
 * row, and each row's tag holds its position. onClick uses that position to reread the item, send
 * the date and a lunar-plus-weekday label to the activity named by callerId, and finish the
 * calendar.
 */
package cn.ralledor.hbphone.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.ui.PhoneScheduleSearchActivity;
import cn.ralledor.hbphone.ui.SearchSchedulerActivity;
import cn.ralledor.hbphone.util.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * 日期选择列表：每行一天（日期|星期|农历），每月第一行带月份标题；
 * 点一天把 dataday 和 lunarday 送回调用的页面（callerId）并关闭日历
 */
public class CalenderListViewAdapter extends BaseAdapter implements View.OnClickListener {

	private final Context context;
	/**
	 * Only two exact class-name strings select a destination. Any other value just closes the
	 * calendar without sending a date.
	 */
	private final String callerId;
	private final List<String> items;
	private final LayoutInflater inflater;

	public CalenderListViewAdapter(Context context, String callerId, List<String> items) {
		this.context = context;
		this.callerId = callerId;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_calendar, parent, false);
			// The listener is attached once, when the row is created. Recycled rows keep it, and
			// only their tag changes.
			convertView.setOnClickListener(this);
		}
		String[] parts = items.get(position).split("\\|");
		// The first seven characters give the yyyy-MM prefix, so every date must be at least that
		// long.
		String month = parts[0].substring(0, 7);
		TextView tvMonth = (TextView) convertView.findViewById(R.id.tv_calendar_month);
		// A header appears when the previous item does not start with the same year-month prefix.
		// Items in date order therefore get one header per month.
		if (position == 0 || !items.get(position - 1).startsWith(month)) {
			// Turns the yyyy-MM prefix into yyyy年MM月 for the header.
			tvMonth.setText(month.replace("-", "年") + "月");
			tvMonth.setVisibility(View.VISIBLE);
		} else {
			tvMonth.setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.tv_calendar_date)).setText(parts[0]);
		((TextView) convertView.findViewById(R.id.tv_calendar_week)).setText(parts[1]);
		((TextView) convertView.findViewById(R.id.tv_calendar_lunar)).setText(parts.length > 2 ? parts[2] : "");
		// The position is stored on every bind, because a recycled row now shows a different item.
		convertView.setTag(Integer.valueOf(position));
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Each item needs at least two parts. The lunar text is recomputed from the date rather
		// than read from parts[2].
		String[] parts = items.get(((Integer) v.getTag()).intValue()).split("\\|");
		Class<?> target = null;
		if ("PhoneScheduleSearchActivity".equals(callerId)) {
			target = PhoneScheduleSearchActivity.class;
		} else if ("SearchSchedulerActivity".equals(callerId)) {
			target = SearchSchedulerActivity.class;
		}
		if (target != null) {
			Intent intent = new Intent(context, target);
			intent.putExtra("dataday", parts[0]);
			// The label is the lunar month and day from DateUtil followed by the weekday in
			// parentheses. An unparsable date gives an empty lunar part.
			intent.putExtra("lunarday", lunarOf(parts[0]) + " (" + parts[1] + ")");
			context.startActivity(intent);
		}
		// The calendar is finished even when no destination matched.
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}

	/** 日期的农历月日 */
	private static String lunarOf(String date) {
		Calendar cal = Calendar.getInstance();
		try {
			// A date that does not fit yyyy-MM-dd returns an empty string instead of throwing.
			cal.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
		} catch (ParseException e) {
			return "";
		}
		return new DateUtil(cal).getLunarDate();
	}
}
