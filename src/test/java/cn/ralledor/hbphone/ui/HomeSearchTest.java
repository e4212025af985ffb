/*
 * Drives the home search screen through its city index, calendar, weather and schedule list
 * screens, and checks what each screen shows and what it writes back. Before every test, freshHome
 * resets the static AppConfig cities, presale days and ServerConfig.baseUrl, clears saved BusLine
 * rows and builds a new home activity, because these values outlive a single test. A picker is
 * opened by a click on the home screen and read with nextStarted. Its reply intent is then fed
 * back through backHome. The start city must be picked before the reach station, because the home
 * screen refuses a station click while the start city is empty.
 */
package cn.ralledor.hbphone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralledor.hbphone.AppTestBase;
import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.bean.BusLine;
import cn.ralledor.hbphone.bean.CityMessage;
import cn.ralledor.hbphone.config.AppConfig;
import cn.ralledor.hbphone.config.ServerConfig;
import cn.ralledor.hbphone.db.SqliteHandler;
import cn.ralledor.hbphone.util.DateUtil;
import cn.ralledor.hbphone.util.InputValidator2;
import cn.ralledor.phone.coach.order.ui.CanlendarActivity2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The home screen's search through its screens and the server stand-in.
 */
public class HomeSearchTest extends AppTestBase {

    /**
     * Holds the home activity built in freshHome; newIntent is delivered through this controller,
     * while views are reached through home().
     */
    private ActivityController<PhoneScheduleSearchActivity> home;

    @Before
    public void freshHome() {
        AppConfig.startCity = new CityMessage();
        AppConfig.reachCity = new CityMessage();
        AppConfig.locationCity = null;
        // Ten presale days is the row count and footer that
        // datePickerListsPresaleDaysWithLunarDays expects, and day(30) in the schedule test lies
        // past it.
        AppConfig.presaleDays = 10;
        ServerConfig.baseUrl = "http://www.app-host.example/";
        new SqliteHandler(BusLine.class).delete(null);
        // setup() takes the activity through create, start and resume, so its views accept clicks
        // straight away.
        home = Robolectric.buildActivity(PhoneScheduleSearchActivity.class).setup();
    }

    private PhoneScheduleSearchActivity home() {
        return home.get();
    }

    /** A picker's reply reaches the home screen as a new intent (singleTask). */
    private void backHome(Intent intent) {
        // Fails here if a picker started some screen other than the home activity, before that
        // intent could reach newIntent.
        assertEquals(PhoneScheduleSearchActivity.class.getName(), intent.getComponent().getClassName());
        home.newIntent(intent);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Gives today plus the given number of days as yyyy-MM-dd, the form the calendar sends back in
     * "dataday". Calendar.add rolls over month ends, so on the 30th of a 31-day month day(2) is
     * the 1st of the next month.
     */
    private static String day(int after) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, after);
        return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
    }

    /** The row of a hot city or station with that name. */
    private static View hotRow(CityIndexActivity index, String name) {
        LinearLayout hot = (LinearLayout) index.findViewById(R.id.ll_hot_city);
        // The hot cities fill in after a load, so the scan waits until the layout has children.
        waitFor(() -> hot.getChildCount() > 0);
        for (int i = 0; i < hot.getChildCount(); i++) {
            View row = hot.getChildAt(i).findViewById(R.id.municity);
            if (name.equals(((TextView) row).getText().toString())) {
                return row;
            }
        }
        // Throws instead of returning null, so a missing city fails with its own name.
        throw new AssertionError("no hot row " + name);
    }

    private void pickStart(String city) {
        // Clicking ll_homereach opens the index for the start city; startCityFromLettersAndSearch
        // checks this through cityidex 1.
        home().findViewById(R.id.ll_homereach).performClick();
        CityIndexActivity index = open(nextStarted(home()));
        hotRow(index, city).performClick();
        backHome(nextStarted(index));
    }

    private void pickReach(String station) {
        home().findViewById(R.id.ll_homestart).performClick();
        Intent pick = nextStarted(home());
        // ll_homestart opens the index for the reach station, marked by cityidex 2.
        assertEquals(2, pick.getIntExtra("cityidex", 0));
        CityIndexActivity index = open(pick);
        waitFor(() -> index.city_hot_list.getCount() > 0);
        for (int i = 0; i < index.city_hot_list.getCount(); i++) {
            // Stations are matched by the toString of each list item, so the name must equal that
            // text exactly.
            if (station.equals(index.city_hot_list.getItemAtPosition(i).toString())) {
                shadowOf(index.city_hot_list).performItemClick(i);
                Intent back = nextStarted(index);
                // A station reply carries stationplace "reach", a start-city reply carries
                // "start", and a saved-line reply carries "busline".
                assertEquals("reach", back.getStringExtra("stationplace"));
                backHome(back);
                return;
            }
        }
        throw new AssertionError("not reachable: " + station);
    }

    @Test
    public void startCityFromLettersAndSearch() {
        home().findViewById(R.id.ll_homereach).performClick();
        Intent pick = nextStarted(home());
        assertEquals(1, pick.getIntExtra("cityidex", 0));
        CityIndexActivity index = open(pick);
        // Waiting for the hot row makes sure the index has loaded before the letter list is
        // counted.
        hotRow(index, "武汉");
        waitFor(() -> index.city_hot_list.getCount() == 18);

        // the letter bar jumps to the first city of the letter and shows the letter
        View bar = index.findViewById(R.id.ll_hot_city_ListView);
        // The bar is treated as 26 equal letter bands from top to bottom, and 24.5/26 of its
        // height is the middle of the 25th band, Y. On a 520-pixel bar that is y = 490, inside the
        // band from 480 to 500.
        float y = bar.getHeight() * (24.5f / 26); // "Y"
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        assertEquals("Y", index.overlay.getText().toString());
        assertEquals(View.VISIBLE, index.overlay.getVisibility());
        // alphaIndexer gives the list position of the first city under a letter, so the item at
        // that position must be 宜昌.
        int first = ((Integer) index.alphaIndexer.get("Y")).intValue();
        assertEquals("宜昌", ((CityMessage) index.city_hot_list.getItemAtPosition(first)).getStartname());

        // typing searches the server by short pinyin
        index.et_station.setText("yc");
        ListView results = (ListView) index.findViewById(R.id.list_search_cityinfo);
        waitFor(() -> index.search_cityinfo.getVisibility() == View.VISIBLE && results.getCount() == 1);
        shadowOf(results).performItemClick(0);
        Intent back = nextStarted(index);
        assertEquals("start", back.getStringExtra("stationplace"));
        backHome(back);

        // The picked city's code, host and IP land in AppConfig.startCity. The weather arrives
        // later, so it is awaited instead of read at once.
        assertEquals("宜昌", text(home(), R.id.txtStartStation));
        assertEquals("420500", AppConfig.startCity.getCitycode());
        assertEquals("yichang.app-host.example", AppConfig.startCity.getUrl());
        assertEquals("127.0.1.2", AppConfig.startCity.getIP());
        waitFor(() -> text(home(), R.id.tv_weathe).contains("℃"));
    }

    @Test
    public void destinationNeedsStartCityThenListsReachableStations() {
        home().findViewById(R.id.ll_homestart).performClick();
        // With no start city, the click only shows a toast, so no activity is started.
        waitFor(() -> "出发城市不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(home()).getNextStartedActivity());

        pickStart("武汉");
        assertEquals("武汉", text(home(), R.id.txtStartStation));
        pickReach("宜昌东站");
        assertEquals("宜昌东站", text(home(), R.id.txtReachStation));
        // The station code of the chosen reach station is stored in AppConfig.reachCity.
        assertEquals("420501", AppConfig.reachCity.getStationcode());
    }

    @Test
    public void datePickerListsPresaleDaysWithLunarDays() {
        home().findViewById(R.id.lll_homedate).performClick();
        Intent pick = nextStarted(home());
        assertEquals("请选择日期", pick.getStringExtra("cantitle"));
        CanlendarActivity calendar = open(pick);
        ListView days = (ListView) calendar.findViewById(R.id.lv_calender_dialog);
        // Ten rows, matching presaleDays from freshHome, and the footer repeats that count.
        assertEquals(10, days.getCount());
        assertEquals("(预售10天)", text(calendar, R.id.tv_list_foot));
        assertEquals("取消选择", text(calendar, R.id.tv_calender_commit));

        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, 2);
        DateUtil lunar = new DateUtil(cal);
        // Row 2 is built fresh with a null convertView. It stands for today plus two days, so its
        // lunar label must match DateUtil for that same day.
        View row = days.getAdapter().getView(2, null, days);
        assertEquals(lunar.getLabel(), text(row, R.id.tv_calendar_lunar));
        row.performClick();
        Intent back = nextStarted(calendar);
        // Picking a day finishes the calendar and sends the date back as "dataday".
        assertTrue(calendar.isFinishing());
        assertEquals(day(2), back.getStringExtra("dataday"));
        backHome(back);

        assertEquals(day(2), text(home(), R.id.txtStartDate));
        // The home screen shows the lunar date followed by the weekday in parentheses, and the
        // weekday is taken from the same Calendar's DAY_OF_WEEK.
        assertEquals("农历" + lunar.getLunarDate() + " (" + InputValidator2.getWeekday(cal.get(Calendar.DAY_OF_WEEK))
                + ")", text(home(), R.id.tv_lunar_calendar));
    }

    @Test
    public void theOtherVersionsDatePickerTakesToday() {
        // A one-element array lets the anonymous listener count its calls, because a captured
        // local must be effectively final.
        int[] shown = {0};
        cn.ralledor.phone.app.util.DateSetListener listener = new cn.ralledor.phone.app.util.DateSetListener() {
            @Override
            public void updateDisplay(int year, int monthOfYear, int dayOfMonth) {
                shown[0]++;
            }
        };
        Calendar today = Calendar.getInstance();
        // today is taken whenever the clock ticks while it is checked
        for (int i = 0; i < 2000; i++) {
            listener.onDateSet(null, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        }
        // Each of the 2000 calls with today's fields must reach updateDisplay; one skipped call
        // would leave the count short.
        assertEquals(2000, shown[0]);
    }

    /**
     * Same as the Activity overload, but for an adapter row or any view.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void weatherOfTheStartCityByDate() {
        PhoneScheduleSearchActivity a = home();
        // The start station text is set to the same city handed to WeatherTask before the task
        // runs.
        a.txtStartStation.setText("武汉");
        new WeatherTask(a, "武汉").run();
        // dateWeathTmp is keyed by yyyy-MM-dd, which is why day(0) and day(3) look up its entries.
        waitFor(() -> a.dateWeathTmp.size() == 7);
        String today = text(a, R.id.tv_weathe);
        assertEquals(a.dateWeathTmp.get(day(0)), today);
        assertTrue(today.contains("℃"));

        // A message with what 99 and a date as obj switches the shown weather to that date's
        // entry.
        a.mHandler.sendMessage(Message.obtain(a.mHandler, 99, day(3)));
        waitFor(() -> text(a, R.id.tv_weathe).equals(a.dateWeathTmp.get(day(3))));

        // a city the service does not know leaves the weather empty
        a.txtStartStation.setText("拉萨");
        a.tv_weathe.setText("");
        new WeatherTask(a, "拉萨").run();
        // Idling the main looper runs any posted work, so an unknown city has had its chance to
        // write before the empty text is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("", text(a, R.id.tv_weathe));
    }

    @Test
    public void searchChecksInOrderThenListsSchedules() {
        // Counts toasts from here, since earlier toasts can remain; waiting for count plus one
        // keeps a stale latest toast from passing the check.
        int toasts = ShadowToast.shownToastCount();
        home().findViewById(R.id.tv_booking_tickets).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == toasts + 1);
        assertEquals("出发城市不能为空", ShadowToast.getTextOfLatestToast());

        pickStart("武汉");
        home().findViewById(R.id.tv_booking_tickets).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == toasts + 2);
        assertEquals("目的城市不能为空", ShadowToast.getTextOfLatestToast());
        // Picking the start city replaces the base URL set in freshHome with that city's host.
        assertEquals("http://wuhan.app-host.example/", ServerConfig.baseUrl);

        pickReach("宜昌东站");
        // Hands the date over the way the calendar would, as a new intent carrying "dataday".
        home.newIntent(new Intent().putExtra("dataday", day(1)));
        home().findViewById(R.id.tv_booking_tickets).performClick();
        Intent list = nextStarted(home());
        assertEquals(SearchSchedulerActivity.class.getName(), list.getComponent().getClassName());
        SearchSchedulerActivity schedules = open(list);
        assertEquals(4, schedules.lv_schedule.getCount());
        View first = schedules.lv_schedule.getAdapter().getView(0, null, schedules.lv_schedule);
        assertEquals("07:30", text(first, R.id.tv_schedule_time));
        assertEquals("武汉傅家坡客运站 → 宜昌东站", text(first, R.id.tv_schedule_stations));
        assertEquals("¥120.00", text(first, R.id.tv_schedule_price));
        assertEquals("余票 45", text(first, R.id.tv_schedule_seats));

        // the search is kept as a bus line
        waitFor(() -> new SqliteHandler(BusLine.class).query(false, null, null, null).size() == 1);
        BusLine line = (BusLine) new SqliteHandler(BusLine.class).query(false, null, null, null).get(0);
        assertEquals("武汉", line.getStartname());
        assertEquals("宜昌东站", line.getCityname());
        assertEquals("420501", line.getStationcode());

        // the list's date is changed through the calendar
        schedules.findViewById(R.id.tv_schedule_date).performClick();
        Intent pick = nextStarted(schedules);
        assertEquals("SearchSchedulerActivity", pick.getStringExtra("mycanlendar"));
        assertEquals(CanlendarActivity2.class.getName(), pick.getComponent().getClassName());
        // CanlendarActivity2 is not opened; its reply is handed straight to onNewIntent.
        schedules.onNewIntent(new Intent().putExtra("dataday", day(3)));
        waitFor(() -> day(3).equals(schedules.departDate) && schedules.lv_schedule.getCount() == 4);
        assertEquals(day(3), text(schedules, R.id.tv_schedule_date));

        // a day past the presale period has no schedules
        schedules.onNewIntent(new Intent().putExtra("dataday", day(30)));
        waitFor(() -> schedules.tv_schedule_empty.getVisibility() == View.VISIBLE);
        assertEquals(0, schedules.lv_schedule.getCount());
    }

    @Test
    public void savedBusLineSearchesAtOnce() {
        pickStart("武汉");
        pickReach("宜昌东站");
        home().findViewById(R.id.tv_booking_tickets).performClick();
        nextStarted(home());
        waitFor(() -> new SqliteHandler(BusLine.class).query(false, null, null, null).size() == 1);
        // Clearing both cities shows that the history row alone fills them again.
        AppConfig.startCity = new CityMessage();
        AppConfig.reachCity = new CityMessage();

        home().findViewById(R.id.ll_homereach).performClick();
        CityIndexActivity index = open(nextStarted(home()));
        LinearLayout history = (LinearLayout) index.findViewById(R.id.ll_history_record);
        assertEquals(1, history.getChildCount());
        View row = history.getChildAt(0).findViewById(R.id.municity);
        assertEquals("武汉—宜昌东站", ((TextView) row).getText().toString());
        row.performClick();
        Intent back = nextStarted(index);
        assertEquals("busline", back.getStringExtra("stationplace"));
        backHome(back);
        assertEquals("宜昌东站", text(home(), R.id.txtReachStation));
        // After a saved line is chosen, the home screen starts the schedule list by itself,
        // without a booking click.
        Intent list = nextStarted(home());
        assertEquals(SearchSchedulerActivity.class.getName(), list.getComponent().getClassName());
    }

    @Test
    public void timeoutLocatedCityBackAndMenu() {
        // The "daojishi" extra makes the home screen show a dialog, and its positive button closes
        // it.
        home.newIntent(new Intent().putExtra("daojishi", "daojishi"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("订单已超时", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !dialog.isShowing());

        // A located city name ending in 市 is shown without it, and its city code becomes the start
        // city.
        AppConfig.locationCity = "宜昌市";
        PhoneScheduleSearchActivity located = Robolectric.buildActivity(PhoneScheduleSearchActivity.class).setup().get();
        waitFor(() -> "宜昌".equals(text(located, R.id.txtStartStation)));
        assertEquals("420500", AppConfig.startCity.getCitycode());

        // The first back press is consumed and only shows a toast; the second press finishes the
        // activity.
        assertTrue(home().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次 退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home().isFinishing());
        home().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home().isFinishing());

        // Menu item Menu.FIRST + 1 on one home activity also finishes the second one, located.
        home().onOptionsItemSelected(new RoboMenuItem(Menu.FIRST + 1));
        assertTrue(located.isFinishing());
    }
}
