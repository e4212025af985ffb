/*
 * Shows a list of presale dates starting today, each with its weekday and a label, in a window
 * without a title. The header text, the footer button text and a mode value passed to the adapter
 * come from Intent extras. onCreate computes the date range, turns it into strings with
 * buildDateItems and hands them to CalenderListViewAdapter. The footer button's listener is given
 * this activity, and finish adds a zoom-out exit animation.
 */
package cn.ralledor.hbphone.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.config.AppConfig;
import cn.ralledor.hbphone.ui.adapter.CalenderListViewAdapter;
import cn.ralledor.hbphone.util.DateUtil;
import cn.ralledor.hbphone.util.InputValidator2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CanlendarActivity extends Activity {
	private Context context;
	private TextView tv_head;
	private TextView tv_calender_commit;
	private TextView tv_list_foot;
	private ListView lv_calender_dialog;
	private SimpleDateFormat sdf;
	private String start;
	private String end;
	private int afterday;
	private List findDates;
	ArrayList items;

	/**
	 * Each entry is one string in the form yyyy-MM-dd|weekday|label, joined with '|'. The list is
	 * also stored in the items field before it is returned.
	 */
	private ArrayList buildDateItems(List dates) {
		// 组合日期、星期等信息
		items = new ArrayList();
		for (Date date : (List<Date>) dates) {

			String dateF = sdf.format(date);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			String weekOfDate = InputValidator2.getWeekday(calendar
					.get(Calendar.DAY_OF_WEEK));
			DateUtil dateUtil = new DateUtil(calendar);
			String saleDays = dateUtil.getLabel();
			String item = dateF + "|" + weekOfDate + "|" + saleDays;
			items.add(item);
		}
		return items;
	}

	public void dismiss() {
		this.finish();
	}

	@Override
	public void finish() {
		super.finish();
		// overridePendingTransition is called right after super.finish so the zoomout animation
		// applies to this exit.
		overridePendingTransition(R.anim.zoomout, 0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_canlendar);

		try {
			sdf = new SimpleDateFormat("yyyy-MM-dd");

			Calendar now = Calendar.getInstance();
			start = sdf.format(now.getTime());

			// 默认先要来出几天的
			afterday = AppConfig.presaleDays;

			// The end offset is afterday - 1 (for example 6 when presaleDays is 7). Since start is
			// today, the range counts today as the first of the afterday days.
			end = DateUtil.getDateAfterDays(afterday - 1);
			// 获得时间列表
			findDates = DateUtil.getDatesBetween(sdf.parse(start), sdf.parse(end));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// 接收数据封装到items当中。
		Intent intent = this.getIntent();
		// cantitle fills the header and canfoot the commit button text. mycanlendar is passed to
		// the adapter unchanged.
		String cantitle = intent.getStringExtra("cantitle");
		String canfoot = intent.getStringExtra("canfoot");
		String ifcanlendar = intent.getStringExtra("mycanlendar");

		ArrayList items = buildDateItems(findDates);

		lv_calender_dialog = (ListView) findViewById(R.id.lv_calender_dialog);
		tv_calender_commit = (TextView) findViewById(R.id.tv_calender_commit);
		tv_head = (TextView) findViewById(R.id.tv_head_calender);
		tv_list_foot = (TextView) findViewById(R.id.tv_list_foot);
		tv_list_foot.setText("(" + "预售" + afterday + "天)");

		tv_head.setText(cantitle);

		tv_calender_commit.setText(canfoot);
		CalenderListViewAdapter adapter = new CalenderListViewAdapter(this,
				ifcanlendar, items);
		lv_calender_dialog.setDividerHeight(0);// ListView的Item之间不要分割线
		lv_calender_dialog.setAdapter(adapter);
		tv_calender_commit.setOnClickListener(new DismissClickListener(this));

	}

}
