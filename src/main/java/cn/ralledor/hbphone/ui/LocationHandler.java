/*
 * Turns a located city name into the selected departure city. handleMessage strips a trailing 市
 * and searches the city index with the result. The search callback picks a match, stores it in
 * AppConfig.startCity, restyles the start field and queues a weather load for it.
 */
package cn.ralledor.hbphone.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.bean.CityMessage;
import cn.ralledor.hbphone.config.AppConfig;
import cn.ralledor.hbphone.ui.handler.ResultHandler;
import cn.ralledor.hbphone.util.Logger;
import cn.ralledor.hbphone.util.TaskExecutor;

import java.util.List;

/**
 * 定位到的城市（消息 MSG_LOCAL_CITY）：在出发城市中查到它后设为出发城市并加载天气
 */
class LocationHandler extends Handler {

    static final int MSG_LOCAL_CITY = 0x6f;

    private final PhoneScheduleSearchActivity activity;

    LocationHandler(PhoneScheduleSearchActivity activity) {
        // Bound to the main looper, so handleMessage runs on the UI thread whichever thread sends
        // the message.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Other message codes are ignored, and so is a message that arrives before locationCity is
        // set.
        if (msg.what != MSG_LOCAL_CITY || activity.locationCity == null) {
            return;
        }
        String city = activity.locationCity.trim();
        // 定位给出的是“武汉市”，城市表里是“武汉”
        if (city.length() > 1 && city.endsWith("市")) {
            // The length check keeps a lone 市 as it is instead of emptying it.
            city = city.substring(0, city.length() - 1);
        }
        final String name = city;
        activity.cityIndexServer.searchCity(name, "1", "10", new ResultHandler() {
            @Override
            protected void onSuccess(Object obj) {
                CityMessage found = null;
                for (Object o : (List) obj) {
                    CityMessage c = (CityMessage) o;
                    // The first result is kept as a fallback, and any later exact name match
                    // replaces it. E.g. results 武汉东 then 武汉 for the name 武汉 end on 武汉.
                    if (name.equals(c.getStartname()) || found == null) {
                        found = c;
                    }
                }
                // An empty result list leaves the start city unchanged.
                if (found == null) {
                    return;
                }
                AppConfig.startCity = found;
                activity.txtStartStation.setText(found.getStartname());
                activity.txtStartStation.setTextColor(activity.getResources().getColor(R.color.black_text));
                activity.txtStartStation.getPaint().setFakeBoldText(true);
                // The old weather text is cleared before the new lookup is queued on the executor.
                activity.tv_weathe.setText("");
                TaskExecutor.getInstance().execute(new WeatherTask(activity, found.getStartname()));
            }

            @Override
            protected void onFail(String msg) {
                Logger.log("定位城市未找到: " + msg);
            }
        });
    }
}
