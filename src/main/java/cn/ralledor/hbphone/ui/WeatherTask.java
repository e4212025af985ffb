/*
 * Fetches one city's forecast as JSON on a background thread and builds a date-to-text map plus an
 * ordered list of dates. It hands both to the activity on the UI thread. Only that final step
 * touches the activity's fields, and only if the start station text still equals the city the task
 * was created with. Any exception while fetching or parsing is logged and ends the run, which
 * leaves the earlier weather in place.
 */
package cn.ralledor.hbphone.ui;

import cn.ralledor.hbphone.util.Logger;
import cn.ralledor.phone.coach.config.UrlConfig;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 后台加载出发城市的天气预报，按日期存入首页的 dateWeathTmp，并显示所选日期的天气
 */
public final class WeatherTask implements Runnable {

    private final PhoneScheduleSearchActivity activity;
    private final String city;

    WeatherTask(PhoneScheduleSearchActivity activity, String city) {
        this.activity = activity;
        this.city = city;
    }

    @Override
    public void run() {
        final Map<String, String> byDate = new HashMap<String, String>();
        final ArrayList<String> days = new ArrayList<String>();
        try {
            // The city is URL-encoded as UTF-8 so that non-ASCII names survive in the query
            // string.
            HttpURLConnection conn = (HttpURLConnection) new URL(UrlConfig.weathHost + "?city="
                    + URLEncoder.encode(city, "UTF-8")).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            // Every chunk is buffered before the body is decoded as UTF-8 in one go. This keeps
            // multibyte characters that are split across chunks intact.
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            in.close();
            JsonObject reply = JsonParser.parseString(buf.toString("UTF-8")).getAsJsonObject();
            JsonArray result = reply.getAsJsonArray("result");
            // A missing result array leaves both collections empty, which later clears the cached
            // weather.
            for (int i = 0; result != null && i < result.size(); i++) {
                JsonObject day = result.get(i).getAsJsonObject();
                // Missing or null keys become empty strings. For example, weather "Sunny" with
                // lows and highs 3 and 9 and no wind gives "Sunny 3~9 ", which trim cuts to "Sunny
                // 3~9". With every key missing, only "~" remains.
                String text = text(day, "weather") + " " + text(day, "temp_low") + "~" + text(day, "temp_high")
                        + " " + text(day, "wind");
                // A repeated days value overwrites the earlier text in the map but is added to
                // days twice.
                byDate.put(text(day, "days"), text.trim());
                days.add(text(day, "days"));
            }
        } catch (Exception e) {
            Logger.error("天气加载失败 " + city + " " + e);
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 出发城市已经换了，这份天气作废
                if (!city.equals(activity.txtStartStation.getText().toString())) {
                    return;
                }
                // Clearing and refilling happen together on the UI thread, so code there never
                // sees a mix of two forecasts.
                activity.dateWeathTmp.clear();
                activity.dateWeathTmp.putAll(byDate);
                activity.arrayList = days;
                // Looks up the date currently selected. A date with no entry shows empty text.
                String shown = (String) activity.dateWeathTmp.get(activity.txtStartDate.getText().toString().trim());
                activity.tv_weathe.setText(shown == null ? "" : shown);
            }
        });
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
