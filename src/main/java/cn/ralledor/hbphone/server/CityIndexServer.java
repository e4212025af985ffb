/*
 * Queries departure cities and the stations reachable from them. City lists go to the default
 * server through post, while station queries go through cityServerUrl, which picks the departure
 * city's own server when one is given; TicketServer reuses that choice. Replies decode either as a
 * map from key to CityMessage list, holding hot and full lists, or as a bare list.
 */
package cn.ralledor.hbphone.server;

import android.text.TextUtils;

import cn.ralledor.hbphone.bean.CityMessage;
import cn.ralledor.hbphone.config.ServerConfig;
import cn.ralledor.hbphone.ui.handler.ResultHandler;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 出发城市与到达站点的查询
 */
public class CityIndexServer extends BaseServer {

    /** 热门与全部：{"hot":[...],"list":[...]} */
    private static final Type HOT_AND_LIST = new TypeToken<Map<String, List<CityMessage>>>() {
    }.getType();

    /**
     * Type of a bare JSON array of cities, used by the two search methods.
     */
    private static final Type CITY_LIST = new TypeToken<List<CityMessage>>() {
    }.getType();

    /**
     * 出发城市的服务器地址：城市有自己的服务器时用它，否则用当前地址
     */
    static String cityServerUrl(String url, String path) {
        // The text "null" counts as no server, the same as a missing or empty address.
        if (TextUtils.isEmpty(url) || "null".equals(url)) {
            return ServerConfig.baseUrl + path;
        }
        return "http://" + url + "/" + path;
    }

    /**
     * 热门出发城市和按字母排序的出发城市
     */
    public void queryCityList(String page, String size, ResultHandler handler) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", page);
        params.put("size", size);
        // page and size are sent as the caller's strings, unchecked.
        post("schedule/topdepartcitys/0", params, handler, HOT_AND_LIST);
    }

    /**
     * 按名称、全拼或简拼查出发城市
     */
    public void searchCity(String keyword, String page, String size, ResultHandler handler) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("keyword", keyword);
        params.put("page", page);
        params.put("size", size);
        post("schedule/departcities/0", params, handler, CITY_LIST);
    }

    /**
     * 出发城市可到达的热门站点和全部站点
     */
    public void queryStationList(String cityCode, String url, String ip, ResultHandler handler) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("citycode", cityCode);
        params.put("ip", ip);
        // The city's own server is chosen here, so the station list comes from the same server the
        // schedule query will use.
        postTo(cityServerUrl(url, "schedule/reachstations/0"), params, handler, HOT_AND_LIST);
    }

    /**
     * 在出发城市可到达的站点中查找
     */
    public void searchStation(String keyword, String cityCode, String url, String ip, ResultHandler handler) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("keyword", keyword);
        params.put("citycode", cityCode);
        params.put("ip", ip);
        postTo(cityServerUrl(url, "schedule/reachstations2/0"), params, handler, CITY_LIST);
    }
}
