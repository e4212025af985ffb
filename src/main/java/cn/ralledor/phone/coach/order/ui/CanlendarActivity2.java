/*
 * Shows a calendar picker as an overlay and hands the chosen date back to whichever screen opened
 * it, named by the "mycanlendar" extra. onCreate limits the range to the presale window, marks the
 * date already held in AppLiveData.yangLiDate and wires the date listener. A pick either goes in a
 * new Intent to one of the two search screens or is written into AppLiveData for the home screen.
 * Both paths end in finish, which plays the slide-out animation.
 */
package cn.ralledor.phone.coach.order.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.config.AppConfig;
import cn.ralledor.phone.app.view.CalendarView;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.hbphone.ui.PhoneScheduleSearchActivity;
import cn.ralledor.hbphone.ui.SearchSchedulerActivity;

//日历选择
public class CanlendarActivity2 extends Activity {
    CalendarView calendarView;
    private LinearLayout outside_linear;
    private String fromString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.canlendaractivity2);
        calendarView = (CalendarView) findViewById(R.id.calendar_view);
        outside_linear = (LinearLayout) findViewById(R.id.calendar_outside);
        fromString = getIntent().getStringExtra("mycanlendar");

        //设置开始日期
        calendarView.setStartDay(System.currentTimeMillis());
        // One day is 86400000 ms, and the range includes today. With presaleDays 10 the last
        // selectable day is today plus 9 days.
        calendarView.setEndDay(System.currentTimeMillis() + 86400000L
                * (AppConfig.presaleDays - 1));
        // Marks the day chosen earlier; with no stored date, all three parts are 0.
        calendarView.setDianDay(getYear(), getMonth(), getDay());
        calendarView.setOnDateChoiceListener(new CalendarView.OnDateChoiceListener() {
            @Override
            public void onDateChoice(CalendarView.InnerDate date) {
                String strYangLi = date.getFormatDate();
                String strXingQi = date.getXingqi();
                String strNongLi = date.getNon();
                String[] dates = {strYangLi, strXingQi, strNongLi};
                // Any other or missing source value leaves the pick unhandled, and the calendar
                // stays open.
                if ("PhoneScheduleSearchActivity".equals(fromString)) {
                    sendDateTo(dates, PhoneScheduleSearchActivity.class);
                } else if ("SearchSchedulerActivity".equals(fromString)) {
                    sendDateTo(dates, SearchSchedulerActivity.class);
                } else if ("HomePageHomeActivity".equals(fromString)) {
                    AppLiveData.yangLiDate = dates[0];
                    // Unlike sendDateTo, this label puts 周 before the weekday inside the
                    // parentheses.
                    AppLiveData.nongLiDate = dates[2] + " (周" + dates[1] + ")";
                    CanlendarActivity2.this.finish();
                }
            }

        });

        // 周围部分点击
        outside_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CanlendarActivity2.this.finish();
            }
        });

    }

    /**
     * Starts cl with the solar date as "dataday" and the lunar date plus weekday as "lunarday",
     * then closes the picker; dates must hold solar date, weekday and lunar date in that order.
     */
    public void sendDateTo(String[] dates, Class<?> cl) {
        Intent intent = new Intent(CanlendarActivity2.this, cl);
        intent.putExtra("dataday", dates[0]);
        intent.putExtra("lunarday", dates[2] + " (" + dates[1] + ")");
        startActivity(intent);
        this.finish();
    }

    /**
     * Reads the year from the first four characters of the stored date, which is expected as
     * yyyy-MM-dd; getMonth takes characters 5 and 6, and getDay takes everything from index 8.
     */
    private int getYear() {

        if (AppLiveData.yangLiDate != null
                && AppLiveData.yangLiDate.length() >= 4) {
            return Integer.parseInt(AppLiveData.yangLiDate.substring(0, 4));
        }
        return 0;
    }

    private int getMonth() {
        if (AppLiveData.yangLiDate != null
                && AppLiveData.yangLiDate.length() >= 4) {
            return Integer.parseInt(AppLiveData.yangLiDate.substring(5, 7));
        }
        return 0;
    }

    private int getDay() {
        if (AppLiveData.yangLiDate != null
                && AppLiveData.yangLiDate.length() >= 4) {
            return Integer.parseInt(AppLiveData.yangLiDate.substring(8));
        }
        return 0;
    }

    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(0, R.anim.fragment_up_out);
    }
}
