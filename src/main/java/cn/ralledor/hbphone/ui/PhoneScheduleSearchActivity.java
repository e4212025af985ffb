/*
 * Runs the phone home screen, where a user picks a start city, a destination city and a departure
 * date, then queries the bus schedule. initData stores the screen size in AppConfig, creates the
 * servers and loading dialog, shows today's date with its lunar date and weekday, and starts a
 * weather lookup for the start city. Choices made on the city and calendar screens come back
 * through onNewIntent as extras, while the chosen cities themselves are read from
 * AppConfig.startCity and AppConfig.reachCity. searchTickets checks the three fields, points
 * ServerConfig.baseUrl at the start city's server, then calls TicketServer.querySchedule and runs
 * a SearchTask through TaskExecutor.
 */
package cn.ralledor.hbphone.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.bean.CityMessage;
import cn.ralledor.hbphone.config.AppConfig;
import cn.ralledor.hbphone.config.ServerConfig;
import cn.ralledor.hbphone.server.CityIndexServer;
import cn.ralledor.hbphone.server.TicketServer;
import cn.ralledor.hbphone.util.DateUtil;
import cn.ralledor.hbphone.util.ExitUtil;
import cn.ralledor.hbphone.util.InputValidator2;
import cn.ralledor.hbphone.util.MenuUtil;
import cn.ralledor.hbphone.util.TaskExecutor;
import cn.ralledor.hbphone.view.LoadingDialog;
import cn.ralledor.hbphone.view.LoadingDialog2;

import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 手机版首页
 * 描述： 手机版首页
 */
@SuppressLint("ResourceAsColor")
public class PhoneScheduleSearchActivity extends BaseActivity {

    /**
     * Message code that initData sends to the LocationHandler when AppConfig.locationCity is not
     * empty.
     */
    private static final int MSG_LOCAL_CITY = 0x6f;
    private String startDate;


    private String startStation;

    private String reachStation;

    private com.lidroid.xutils.HttpUtils httpUtils;


    @TAInject
    private LinearLayout ll_homereach; // 出发城市控件
    @TAInject
    private LinearLayout ll_homestart; // 到达城市控件

    @TAInject
    private FrameLayout lll_homedate; // 出发日期控件

    @TAInject
    private Button tv_booking_tickets; // 查询时刻表

    @TAInject
    private TextView tv_seach_order; // 查询订单
    @TAInject
    private TextView tv_vip_bus365; // 会员

    @TAInject
    private TextView tv_home_share; // 手机分享

    @TAInject
    private TextView tv_home_more; // 更多内容

    @TAInject
    private TextView tv_seach_station; // 车站查询

    @TAInject
    private TextView tv_home_help; // 帮助中心

    /**
     * Date string from the "dataday" extra in onNewIntent; it is shown in txtStartDate and also
     * sent to mHandler as DateHandler.MSG_DATE.
     */
    private String dataday; // 返回的时间

    private TextView tv_lunar_calendar; // 农历显示控件


    /**
     * Today's date as read in initData; mMonth is zero-based like Calendar.MONTH, so it is printed
     * as mMonth + 1.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    private Map dateMap = new HashMap();
    private List mList = new ArrayList();


    private String stationplace = "start";


    /**
     * 根据activityClass打开一个新页面
     */
    @SuppressLint("NewApi")
    private void openActivity(Class activityClass) {
        // A null class is ignored, so callers need no check of their own.
        if (activityClass == null) {
            return;
        }
        startActivity(new Intent(this, activityClass));
        // overridePendingTransition only affects the startActivity call just made, so it has to
        // follow it directly.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    public final void initData() {
        Log.v("mSystem", "首页的" + getTaskId());
        // Display.getWidth and getHeight give the default display's size in pixels; it is kept in
        // AppConfig for other screens to read.
        Display display = getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHigh = display.getHeight();
        AppConfig.screenWidth = screenWidth;
        AppConfig.screenHeight = screenHigh;
        setTitle(getString(R.string.home_title));
        // An empty located city leaves the start field at the "请选择" placeholder; otherwise a
        // MSG_LOCAL_CITY message is handed to the LocationHandler.
        locationCity = AppConfig.locationCity;
        cityIndexServer = new CityIndexServer();
        ticketServer = new TicketServer();
        pd = new LoadingDialog(this, ticketServer);
        // The text "请选择" means no city has been chosen yet; it is drawn in the hint color and
        // bold.
        String stationText = txtStartStation.getText().toString().trim();
        if (stationText.equals("请选择")) {
            txtStartStation.setTextColor(getResources().getColor(R.color.text_hint));
            txtStartStation.getPaint().setFakeBoldText(true);
        }

        if (TextUtils.isEmpty(locationCity)) {
            txtStartStation.setText("请选择");
            txtStartStation.setTextColor(getResources().getColor(R.color.text_hint));
            txtStartStation.getPaint().setFakeBoldText(true);
        } else {
            Message msg1 = Message.obtain();
            msg1.what = MSG_LOCAL_CITY;
            handler.sendMessage(msg1);
        }
        // The destination field gets the same placeholder styling as the start field.
        stationText = (String) txtReachStation.getText();
        if (stationText.equals("请选择")) {
            txtReachStation.setTextColor(getResources().getColor(R.color.text_hint));
            txtReachStation.getPaint().setFakeBoldText(true);
        }
        // myCalendar holds today and is reused below for the weekday and the lunar date.
        myCalendar = Calendar.getInstance();
        mYear = myCalendar.get(Calendar.YEAR);
        mMonth = myCalendar.get(Calendar.MONTH);
        mDay = myCalendar.get(Calendar.DAY_OF_MONTH);
        // Clears the weather text before a new lookup starts for the current start city.
        tv_weathe.setText("");
        loadWeather(txtStartStation.getText().toString());
        // Builds yyyy-MM-dd with zero padding, e.g. mMonth 2 and mDay 5 give "-03-05" after the
        // year; a month or day of 10 or more is printed as is.
        sourceTime = mYear + "-" // 原始出发时间
                + ((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)) + "-"
                + ((mDay < 10) ? "0" + mDay : mDay);
        txtStartDate.setText(sourceTime);

        // Sets the calendar to the same year, month and day that were just printed, so the weekday
        // and lunar date below describe that date.
        myCalendar.set(Calendar.YEAR, mYear);
        myCalendar.set(Calendar.MONTH, mMonth);
        myCalendar.set(Calendar.DAY_OF_MONTH, mDay);
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday;
        // InputValidator2.getWeekday turns it into display text.
        String dayOfWeek = InputValidator2.getWeekday(myCalendar
                .get(Calendar.DAY_OF_WEEK));
        DateUtil dateUtil = new DateUtil(myCalendar);
        String beijingLunarCalendar = dateUtil.getLunarDate();
        // Shows the lunar date followed by the weekday in full-width parentheses.
        tv_lunar_calendar.setText("农历 " + beijingLunarCalendar + "   （" + dayOfWeek
                + "）");
    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item id Menu.FIRST + 1 is the one onOptionsItemSelected matches to exit the app.
        menu.add(Menu.NONE, Menu.FIRST + 1, 0, "退出").setIcon(
                R.drawable.menu_exit);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
            // Back on this screen calls ExitUtil.exit instead of finishing the activity, and the
            // key is reported as handled by returning true.
            case KeyEvent.KEYCODE_BACK:
                ExitUtil.exit(this);
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Each extra is applied only when it is non-empty, so an intent that carries just one of
        // them changes only that part of the screen.
        dataday = intent.getStringExtra("dataday");

        String lunarDay = intent.getStringExtra("lunarday");
        if (!TextUtils.isEmpty(dataday)) {
            txtStartDate.setText(dataday);
            // The new date also goes to mHandler as DateHandler.MSG_DATE, with the date string in
            // obj.
            Message mes = Message.obtain();
            mes.what = DateHandler.MSG_DATE;
            mes.obj = dataday;
            mHandler.sendMessage(mes);
        }
        if (!TextUtils.isEmpty(lunarDay)) {
            tv_lunar_calendar.setText("农历" + lunarDay);
        }
        String place = intent.getStringExtra("stationplace"); // 放回的省市

        String timedeadline = intent.getStringExtra("daojishi"); // 返回的倒计时

        // The timeout dialog is built on every new intent but shown only when the "daojishi" extra
        // equals "daojishi"; its single 确定 button is handled by TimeoutDialogListener.
        tipDialog = new LoadingDialog2(this, "", "订单已超时",
                new String[]{"确定"}, new View.OnClickListener[]{new TimeoutDialogListener(this)});
        if (!TextUtils.isEmpty(timedeadline)
                && timedeadline.equals("daojishi")) {
            tipDialog.showDialog();
        }

        if (!TextUtils.isEmpty(place)) {

            // "start" sets the start city and reloads weather, "reach" sets only the destination,
            // and "busline" sets both and starts a search at once.
            if ("start".equals(place)) {
                txtStartStation.setText(AppConfig.startCity.getStartname());
                String starts = AppConfig.startCity.getStartname();
                Log.v("SysLog", AppConfig.startCity.getStartname());
                Log.v("SysLog", starts.substring(0, starts.length() - 1));
                txtStartStation.setTextColor(getResources().getColor(
                        R.color.black_text));
                txtStartStation.getPaint().setFakeBoldText(true);
                tv_weathe.setText("");
                loadWeather(txtStartStation.getText().toString());
            } else if ("reach".equals(place)) {
                txtReachStation.setText(AppConfig.reachCity.getCityname());
                txtReachStation.setTextColor(getResources().getColor(
                        R.color.black_text));
                txtReachStation.getPaint().setFakeBoldText(true);

            } else if ("busline".equals(place)) {
                txtReachStation.setText(AppConfig.reachCity.getCityname());
                txtStartStation.setText(AppConfig.startCity.getStartname());
                tv_weathe.setText("");
                loadWeather(txtStartStation.getText().toString());
                txtReachStation.setTextColor(getResources().getColor(
                        R.color.black_text));
                txtStartStation.setTextColor(getResources().getColor(
                        R.color.black_text));

                txtStartStation.getPaint().setFakeBoldText(true);
                txtReachStation.getPaint().setFakeBoldText(true);

                // With both cities taken from the chosen bus line, the query runs right away with
                // whatever date the date field holds.
                searchTickets();

            }

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case Menu.FIRST + 1:// 退出
                MenuUtil.exitApp();
                break;
        }
        // Returns false even after handling exit, so normal menu processing continues.
        return false;
    }


    private List weathers;

    ArrayList arrayList;

    private Calendar myCalendar;

    private void loadWeather(String city) {
        // Blank city names are skipped; otherwise a WeatherTask for the city is run through the
        // shared TaskExecutor.
        if (TextUtils.isEmpty(city) || "".equals(city)) {
            return;
        }
        TaskExecutor.getInstance().execute(new WeatherTask(this, city));
    }


    /**
     * 查询车票
     */
    private void searchTickets() {
        // The checks run in the order start city, destination, date; only the first one that fails
        // posts its message.
        startDate = txtStartDate.getText().toString().trim();
        startStation = txtStartStation.getText().toString().trim();
        reachStation = txtReachStation.getText().toString().trim();
        if ("".equals(startStation) || "请选择".equals(startStation)) {
            MyApplication.postMessage("出发城市不能为空");
        } else {
            // Runs as soon as a start city is present, even when a later check fails, so
            // ServerConfig.baseUrl follows the chosen start city.
            updateServerUrl();
            if ("".equals(reachStation) || "请选择".equals(reachStation)) {
                MyApplication.postMessage("目的城市不能为空");
            } else {
                if ("".equals(startDate)) {
                    MyApplication.postMessage("始发日期不能为空");
                } else {
                    // A start city with no city code asks the user to pick again; a null url or IP
                    // is passed as an empty string.
                    CityMessage sCity = AppConfig.startCity;
                    if (!TextUtils.isEmpty(sCity.getCitycode())) {
                        String url = sCity.getUrl();
                        String ip = sCity.getIP();
                        url = (url == null) ? "" : url;
                        ip = (ip == null) ? "" : ip;
                        // Schedule results arrive through ScheduleCallback, and a SearchTask is
                        // started alongside the query.
                        ticketServer.querySchedule(startDate, sCity.getCitycode(), url,
                                ip, reachStation, new ScheduleCallback(this));
                        TaskExecutor.getInstance().execute(
                                new SearchTask(this));
                    } else {
                        MyApplication.postMessage("请重新选择出发城市");
                    }
                }

            }
        }
    }

    /**
     * 根据出发城市更新请求地址
     */
    private static void updateServerUrl() {
        String serverUrl = "http://" + AppConfig.startCity.getUrl() + "/";
        if (serverUrl.length() <= 15) {
            return;
        }
        // Only a changed URL replaces the global base URL and calls
        // MyApplication.requestNotice("008|012"); repeated calls for the same city do nothing.
        if (!ServerConfig.baseUrl.equals(serverUrl)) {
            ServerConfig.baseUrl = serverUrl;
            MyApplication.requestNotice("008|012");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecks the server URL each time the screen comes to the front, since a start city may
        // have been picked on another screen.
        updateServerUrl();
    }

    @Override
    @SuppressLint("NewApi")
    public void setListenerAction(View v) {

        switch (v.getId()) {
            case R.id.tv_booking_tickets:
                searchTickets();
                break;
            // ll_homereach opens CityIndexActivity with cityidex 1, while ll_homestart uses
            // cityidex 2 and first needs a real start city in the text field.
            case R.id.ll_homereach:
                Intent it = new Intent(PhoneScheduleSearchActivity.this,
                        CityIndexActivity.class);
                it.putExtra("cityidex", 1);
                startActivity(it);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.ll_homestart:
                String startText = txtStartStation.getText().toString().trim();
                if (TextUtils.isEmpty(startText) || "请选择".equals(startText)) {
                    MyApplication.postMessage("出发城市不能为空");
                    return;
                }
                if (!"".equals(txtStartStation.getText().toString().trim())) {
                    Intent itstart = new Intent(PhoneScheduleSearchActivity.this,
                            CityIndexActivity.class);
                    itstart.putExtra("cityidex", 2);
                    startActivity(itstart);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    MyApplication.postMessage("您还没有选择出发城市");
                }

                break;
            // The calendar opens only when the date field has text; it gets its title, its footer
            // text and this class name as extras.
            case R.id.lll_homedate:
                if (!TextUtils.isEmpty(txtStartDate.getText().toString().trim())) {
                    Intent intent = new Intent(PhoneScheduleSearchActivity.this,
                            CanlendarActivity.class);
                    intent.putExtra("cantitle", "请选择日期");
                    intent.putExtra("canfoot", "取消选择");
                    intent.putExtra("mycanlendar", "PhoneScheduleSearchActivity");
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_up_in,
                            R.anim.push_fade_out);
                }

                break;

            case R.id.tv_seach_order: // 查询订单
                // AppConfig.isVip chooses between VipFindOrderActivity and SearchOrderActivity.
                if (!AppConfig.isVip) {
                    openActivity(SearchOrderActivity.class);
                } else {
                    openActivity(VipFindOrderActivity.class);
                }
                break;

            case R.id.tv_vip_bus365:// 会员
                openActivity(MyBus365Activity.class);
                break;

            case R.id.tv_home_share: // 分享
                openActivity(ShareToActivity.class);
                break;
            case R.id.tv_home_more: // 更多内容
                openActivity(MoreContentActivity.class);
                break;
            case R.id.tv_seach_station: // 站车查询
                openActivity(StationActivity.class);
                break;

            case R.id.tv_home_help: // 帮助中心
                openActivity(HelpActivity.class);
                break;

        }
    }

    /**
     * Created in initData; searchTickets calls querySchedule on it, so initData must run before
     * any search.
     */
    TicketServer ticketServer;
    LoadingDialog pd;
    LoadingDialog2 tipDialog;
    String locationCity;
    TextView txtStartStation, tv_weathe,txtReachStation, txtStartDate;
    CityIndexServer cityIndexServer;
    /**
     * Today's date as yyyy-MM-dd, set in initData.
     */
    String sourceTime;

    Map dateWeathTmp = new HashMap();
    /**
     * mHandler takes date changes as DateHandler.MSG_DATE and handler takes MSG_LOCAL_CITY; both
     * are built with this activity.
     */
    Handler mHandler = new DateHandler(this);
    Handler handler = new LocationHandler(this);
}
