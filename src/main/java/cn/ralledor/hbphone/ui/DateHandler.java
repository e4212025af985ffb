/*
 * Bound to the main looper, so the weather text is always set on the UI thread, whichever thread
 * sends message 99.
 */
package cn.ralledor.hbphone.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 首页选定日期后（消息 99，obj 为 yyyy-MM-dd）显示该日的天气
 */
class DateHandler extends Handler {

    static final int MSG_DATE = 99;

    private final PhoneScheduleSearchActivity activity;

    DateHandler(PhoneScheduleSearchActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_DATE && msg.obj != null) {
            Object weather = activity.dateWeathTmp.get(msg.obj);
            // A date with no weather clears the text instead of leaving the previous day's text.
            activity.tv_weathe.setText(weather == null ? "" : weather.toString());
        }
    }
}
