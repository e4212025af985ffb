/*
 * The constructor converts a Gregorian date to its lunar year, month, day and leap flag by
 * counting days from the base day and walking the table, first year by year and then month by
 * month. The getters and name methods only read those four fields. Two static helpers give the
 * date a number of days from today and every day between two dates.
 */
package cn.ralledor.hbphone.util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

/**
 * 公历转农历（1900-2100 年的农历表），以及售票日期的计算
 */
public class DateUtil {

	/**
	 * One entry per lunar year from 1900: bits 15..4 mark months 1..12 of 30 days (else 29),
	 * bits 3..0 give the leap month (0 = none) and bit 16 marks a leap month of 30 days.
	 */
	private static final int[] LUNAR_INFO = {
			0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
			0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x18da3, 0x095b0, 0x14977,
			0x04970, 0x0a4b0, 0x1b0b6, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
			0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
			0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
			0x06ca0, 0x0b550, 0x15355, 0x04db0, 0x025b0, 0x18573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
			0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
			0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
			0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x1ad47, 0x0ab60, 0x09570,
			0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096e5, 0x092e0,
			0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
			0x0a950, 0x0b4a0, 0x0bca4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x05270, 0x0a930,
			0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4f0, 0x05260, 0x0ea65, 0x0d520,
			0x0daa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
			0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0,
			0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0,
			0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4,
			0x092d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0,
			0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160,
			0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252,
			0x0d520,
	};

	/** 农历 1900 年正月初一 = 公历 1900-01-31 */
	private static final long BASE_DAY = dayNumber(1900, 0, 31);

	private static final String[] MONTH_NAMES = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十",
			"冬", "腊" };

	private static final String[] DAY_TENS = { "初", "十", "廿", "三" };

	private static final String[] DAY_UNITS = { "十", "一", "二", "三", "四", "五", "六", "七", "八", "九" };

	private int year;
	private int month;
	private int day;
	private boolean leap;

	public DateUtil(Calendar cal) {
		// The offset is whole days after the base day, computed from calendar fields only, so the
		// Calendar's time of day and zone do not matter.
		int offset = (int) (dayNumber(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH)) - BASE_DAY);
		if (offset < 0) {
			throw new IllegalArgumentException("农历只支持 1900-01-31 以后的日期");
		}
		int y = 1900;
		// Subtracts whole lunar years while the offset still covers one. Afterwards the offset is
		// below yearDays(y), which guarantees that the month walk below stops within year y.
		for (int days; y < 1900 + LUNAR_INFO.length && offset >= (days = yearDays(y)); y++) {
			offset -= days;
		}
		if (y >= 1900 + LUNAR_INFO.length) {
			throw new IllegalArgumentException("农历只支持到 2100 年");
		}
		int leapMonth = leapMonth(y);
		int m = 1;
		boolean inLeap = false;
		while (true) {
			// After the month m that equals the leap month comes its leap copy, and then m+1. With
			// leap month 4, for example, the order is 1, 2, 3, 4, leap 4, 5.
			int days = inLeap ? leapDays(y) : monthDays(y, m);
			if (offset < days) {
				break;
			}
			offset -= days;
			if (!inLeap && m == leapMonth) {
				inLeap = true;
			} else {
				inLeap = false;
				m++;
			}
		}
		year = y;
		month = m;
		// The offset counts from zero, so the day is one more: the base day gives lunar month 1
		// day 1, and the next day gives offset 1, which is below any month length, so month 1 day
		// 2.
		day = offset + 1;
		leap = inLeap;
	}

	/** Days since 1970-01-01 of a Gregorian date (month zero-based), free of time zones. */
	private static long dayNumber(int y, int m, int d) {
		Calendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		c.clear();
		c.set(y, m, d);
		// c.clear() zeroes the time of day, so the millisecond count is an exact multiple of a day
		// and the division is exact, also before 1970.
		return c.getTimeInMillis() / 86400000L;
	}

	private static int leapMonth(int y) {
		return LUNAR_INFO[y - 1900] & 0xf;
	}

	private static int leapDays(int y) {
		return leapMonth(y) == 0 ? 0 : ((LUNAR_INFO[y - 1900] & 0x10000) != 0 ? 30 : 29);
	}

	private static int monthDays(int y, int m) {
		// 0x10000 >> m selects bit 16 - m, so month 1 reads bit 15 and month 12 reads bit 4.
		return (LUNAR_INFO[y - 1900] & (0x10000 >> m)) != 0 ? 30 : 29;
	}

	private static int yearDays(int y) {
		// A year's length is its twelve months plus the leap month, which adds 0 when there is
		// none.
		int sum = leapDays(y);
		for (int m = 1; m <= 12; m++) {
			sum += monthDays(y, m);
		}
		return sum;
	}

	public int getLunarYear() {
		return year;
	}

	public int getLunarMonth() {
		return month;
	}

	public int getLunarDay() {
		return day;
	}

	public boolean isLeapMonth() {
		return leap;
	}

	/** 农历月份，如 "闰四月"、"腊月" */
	public String getMonthName() {
		return (leap ? "闰" : "") + MONTH_NAMES[month - 1] + "月";
	}

	/** 农历日，如 "初一"、"十五"、"廿三"、"三十" */
	public String getDayName() {
		if (day == 10) {
			return "初十";
		}
		if (day == 20) {
			return "二十";
		}
		if (day == 30) {
			return "三十";
		}
		// day/10 picks the prefix and day%10 picks the digit: 1 gives 初一, 15 gives 十五 and 23 gives
		// 廿三. Days 10, 20 and 30 are caught above because 十 for digit 0 would double them.
		return DAY_TENS[day / 10] + DAY_UNITS[day % 10];
	}

	/** 农历月日，如 "腊月初八" */
	public String getLunarDate() {
		return getMonthName() + getDayName();
	}

	/** 日历每天的农历标注：初一标月份，其余标日 */
	public String getLabel() {
		return day == 1 ? getMonthName() : getDayName();
	}

	/** 今天之后 days 天的日期，yyyy-MM-dd */
	public static String getDateAfterDays(int days) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
	}

	/** start 到 end 之间（含两端）的每一天 */
	public static List<Date> getDatesBetween(Date start, Date end) {
		List<Date> dates = new ArrayList<Date>();
		Calendar cal = Calendar.getInstance();
		cal.setTime(start);
		// Each date keeps start's time of day, and the loop runs while the date is not after end.
		// An end earlier in the day than start therefore leaves out that last day, and a start
		// after end gives an empty list.
		while (!cal.getTime().after(end)) {
			dates.add(cal.getTime());
			cal.add(Calendar.DAY_OF_MONTH, 1);
		}
		return dates;
	}
}
