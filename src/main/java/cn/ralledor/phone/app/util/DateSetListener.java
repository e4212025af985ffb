/*
 * Checks a date picked in a DatePickerDialog against a sales window that runs from today through
 * today plus presaleDays minus one. It shows a toast when the date falls outside and passes only
 * dates inside to updateDisplay.
 */
package cn.ralledor.phone.app.util;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.widget.DatePicker;

import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.hbphone.config.AppConfig;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 
 * 日期选择的监听类
 * 
 */

public abstract class DateSetListener implements DatePickerDialog.OnDateSetListener {

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {

		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");

		Calendar selectCalendar = Calendar.getInstance();// 获得默认的当前日期
		// monthOfYear is zero-based, as Calendar expects. The time of day stays as it was when
		// selectCalendar was created, a moment before nowdate, so picking the last sellable day
		// still passes the upper check.
		selectCalendar.set(year, monthOfYear, dayOfMonth);
		Date selectdate = selectCalendar.getTime();// 取出选中的日期

		// presaleDays counts today as the first sellable day.
		int afterbuyday = AppConfig.presaleDays;// 可售后天数

		Calendar calendar = Calendar.getInstance();// 获得默认的当前日期
		Date nowdate = calendar.getTime();// 取出当前日期

		// 取出最后可售日期
		Date afterselectdate = dateAdd(nowdate, afterbuyday);

		// 选中的日期小于最小可售日期（按天比较，今天可选）
		if (dayFormat.format(selectdate).compareTo(dayFormat.format(nowdate)) < 0) {

			MyApplication.toast("查询日期不可小于最小可售日期:"+dayFormat.format(nowdate));
		} else if (selectdate.getTime() > afterselectdate.getTime()) {
			// 选中的时间大于最大可售日期
			MyApplication.toast("查询日期不可大于最大可售日期:" + dayFormat.format(afterselectdate));

		} else {

			updateDisplay(year, monthOfYear, dayOfMonth);
		}

	}

	// 日期计算
	private Date dateAdd(Date date, int dayNumber) {

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Today counts as day one. With presaleDays 10, the last date is nine days after today.
		calendar.add(Calendar.DAY_OF_MONTH, dayNumber - 1);

		return calendar.getTime();

	}

	/**
	 * Called only for dates inside the window, with the picker's zero-based month.
	 */
	public abstract void updateDisplay(int year, int monthOfYear,
			int dayOfMonth);
}
