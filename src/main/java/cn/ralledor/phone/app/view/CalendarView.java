/*
 * Lays out a Sunday-first grid of week rows covering the start-to-end range. Days outside the
 * range are grey and inert. Each in-range day shows its lunar label, and the marked day is
 * highlighted. Every setter rebuilds the whole grid, and nothing shows until both ends are set.
 */
package cn.ralledor.phone.app.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralledor.hbphone.util.DateUtil;

import java.util.Calendar;
import java.util.Locale;

/**
 * Month calendar of the days from the start day to the end day, by weeks; each day shows its lunar
 * label, the marked day is highlighted, and tapping a day reports it.
 */
public class CalendarView extends LinearLayout {
	/**
	 * Indexed by DAY_OF_WEEK - 1, so Sunday (1) takes the first character.
	 */
	private static final String WEEK = "日一二三四五六";
	/**
	 * 0 means unset.
	 */
	private long startDay;
	private long endDay;
	private int dianYear, dianMonth, dianDay;
	private OnDateChoiceListener listener;

	public interface OnDateChoiceListener {
		void onDateChoice(InnerDate date);
	}

	/** One day: its yyyy-MM-dd date, weekday (一 … 日) and lunar date. */
	public static class InnerDate {
		private final Calendar cal;

		InnerDate(Calendar cal) {
			// Cloned because build keeps advancing the same Calendar after creating the date.
			this.cal = (Calendar) cal.clone();
		}

		public String getFormatDate() {
			return String.format(Locale.US, "%04d-%02d-%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
					cal.get(Calendar.DAY_OF_MONTH));
		}

		public String getXingqi() {
			return String.valueOf(WEEK.charAt(cal.get(Calendar.DAY_OF_WEEK) - 1));
		}

		public String getNon() {
			return new DateUtil(cal).getLunarDate();
		}
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setStartDay(long millis) {
		startDay = millis;
		build();
	}

	public void setEndDay(long millis) {
		endDay = millis;
		build();
	}

	/** Marks a day (month 1-12); zeros mark none. */
	public void setDianDay(int year, int month, int day) {
		dianYear = year;
		dianMonth = month;
		dianDay = day;
		build();
	}

	public void setOnDateChoiceListener(OnDateChoiceListener listener) {
		this.listener = listener;
	}

	private void build() {
		removeAllViews();
		// Setting the start first, while end is still 0, shows nothing until the end is set.
		if (startDay == 0 || endDay < startDay) {
			return;
		}
		// Empty pieces from split("") are skipped by row, leaving seven header cells.
		addView(row(WEEK.split("")));
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(startDay);
		Calendar end = Calendar.getInstance();
		end.setTimeInMillis(endDay);
		Calendar cell = (Calendar) day.clone();
		// Steps back to the Sunday of the start's week: a Wednesday (DAY_OF_WEEK 4) moves back 3
		// days.
		cell.add(Calendar.DAY_OF_MONTH, 1 - day.get(Calendar.DAY_OF_WEEK));
		// Runs past the end until the next Sunday, so the last week is full; that Sunday ends the
		// loop.
		while (!cell.after(end) || cell.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
			if (cell.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
				// Each Sunday opens a new row. The first cell is always a Sunday, so a row exists
				// before the lookup below.
				addView(new LinearLayout(getContext()));
			}
			LinearLayout week = (LinearLayout) getChildAt(getChildCount() - 1);
			// Days before the start date or after the end instant are drawn but not selectable.
			// The start is trimmed to midnight so the start day itself counts.
			week.addView(cell(cell, !cell.before(trim(day)) && !cell.after(end)), weight());
			cell.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	private static Calendar trim(Calendar c) {
		Calendar t = (Calendar) c.clone();
		t.set(Calendar.HOUR_OF_DAY, 0);
		t.set(Calendar.MINUTE, 0);
		t.set(Calendar.SECOND, 0);
		t.set(Calendar.MILLISECOND, 0);
		return t;
	}

	private View cell(Calendar c, boolean selectable) {
		TextView tv = new TextView(getContext());
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, 12, 0, 12);
		// Grey cells have no lunar label and no click listener.
		if (!selectable) {
			tv.setText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
			tv.setTextColor(Color.LTGRAY);
			return tv;
		}
		tv.setText(c.get(Calendar.DAY_OF_MONTH) + "\n" + new DateUtil(c).getLabel());
		// The mark stores month 1-12 while Calendar counts from 0, hence the + 1.
		boolean dian = c.get(Calendar.YEAR) == dianYear && c.get(Calendar.MONTH) + 1 == dianMonth
				&& c.get(Calendar.DAY_OF_MONTH) == dianDay;
		tv.setTextColor(dian ? Color.WHITE : Color.DKGRAY);
		tv.setBackgroundColor(dian ? 0xff1e88e5 : Color.TRANSPARENT);
		// The date is captured per cell, so a tap reports that cell's day.
		final InnerDate date = new InnerDate(c);
		tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onDateChoice(date);
				}
			}
		});
		return tv;
	}

	private LinearLayout row(String[] texts) {
		LinearLayout row = new LinearLayout(getContext());
		for (String t : texts) {
			if (t.length() > 0) {
				TextView tv = new TextView(getContext());
				tv.setGravity(Gravity.CENTER);
				tv.setText(t);
				row.addView(tv, weight());
			}
		}
		return row;
	}

	private static LayoutParams weight() {
		// Zero width with weight 1 gives every cell in a row an equal share.
		return new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
	}
}
