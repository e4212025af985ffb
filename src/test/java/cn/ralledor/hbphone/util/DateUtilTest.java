/*
 * Checks DateUtil's lunar conversion. A Gregorian calendar goes into the constructor, and
 * getLunarDate, getLunarYear and getLabel read back the lunar month and day text, the lunar year
 * and the short calendar label. The cases cover new years, a leap month and the first date of the
 * table. A last test counts the dates returned by getDatesBetween.
 */
package cn.ralledor.hbphone.util;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

/**
 * Gregorian to lunar on known dates: new years, a leap month, the ends of the table.
 */
public class DateUtilTest {

    private static DateUtil lunar(int y, int m, int d) {
        // The month argument is 1-based, and one is subtracted because GregorianCalendar months
        // count from 0.
        return new DateUtil(new GregorianCalendar(y, m - 1, d));
    }

    @Test
    public void knownDates() {
        // The first date here is the earliest new year that the conversion table covers.
        assertEquals("正月初一", lunar(1900, 1, 31).getLunarDate());
        assertEquals("正月初一", lunar(2024, 2, 10).getLunarDate());
        assertEquals("正月初一", lunar(2000, 2, 5).getLunarDate());
        assertEquals("八月十五", lunar(2023, 9, 29).getLunarDate());
        assertEquals("腊月廿九", lunar(2025, 1, 28).getLunarDate());
        // A Gregorian date in the days just before lunar new year still belongs to the previous
        // lunar year.
        assertEquals(2024, lunar(2025, 1, 28).getLunarYear());
        assertEquals("五月初五", lunar(2008, 6, 8).getLunarDate());
    }

    @Test
    public void leapMonth() {
        // 2023 has a leap second month: 3-22 starts it, 4-20 starts the third month
        assertEquals("闰二月初一", lunar(2023, 3, 22).getLunarDate());
        assertEquals("二月三十", lunar(2023, 3, 21).getLunarDate());
        assertEquals("三月初一", lunar(2023, 4, 20).getLunarDate());
        // getLabel gives the month name on the first day of a month and the day name on other
        // days.
        assertEquals("三月", lunar(2023, 4, 20).getLabel());
        assertEquals("初二", lunar(2023, 4, 21).getLabel());
    }

    @Test
    public void presaleDates() {
        // Calendar months count from 0, so 11 is December and 0 is January; days 30 and 31 plus
        // days 1 and 2 make 4 dates, so both ends are counted.
        Calendar start = new GregorianCalendar(2026, 11, 30);
        Calendar end = new GregorianCalendar(2027, 0, 2);
        assertEquals(4, DateUtil.getDatesBetween(start.getTime(), end.getTime()).size());
    }
}
