/*
 * Finds a city's stations by keyword, falling back to the home screen's start city in AppConfig
 * when no city code is given, and decodes the reply as a list of Citys.
 */
package cn.ralledor.hbphone.server;

import cn.ralledor.hbphone.bean.Citys;
import cn.ralledor.hbphone.config.AppConfig;
import cn.ralledor.hbphone.ui.handler.ResultHandler;
import cn.ralledor.hbphone.util.StringUtils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 车站查询
 */
public class StationServer extends BaseServer {

    /**
     * Stations of a city whose name or address holds the keyword, at most count of them, as a
     * list of Citys. An empty city code means the start city chosen on the home screen.
     */
    public void searchStation(String cityCode, String keyword, int count, ResultHandler handler) {
        // Falls back only when the code is empty and a start city is set; otherwise an empty or
        // null code goes on as is.
        if (StringUtils.isEmpty(cityCode) && AppConfig.startCity != null) {
            cityCode = AppConfig.startCity.getCitycode();
        }
        Map<String, String> params = new HashMap<String, String>();
        // Null code and keyword are sent as empty values, so every key is always present; count
        // goes as decimal text, e.g. 20 as "20".
        params.put("citycode", cityCode == null ? "" : cityCode);
        params.put("keyword", keyword == null ? "" : keyword);
        params.put("count", String.valueOf(count));
        post("station/search", params, handler, new TypeToken<ArrayList<Citys>>() {
        }.getType());
    }
}
