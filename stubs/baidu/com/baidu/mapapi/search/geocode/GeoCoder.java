// Stand-in for the Baidu search SDK's GeoCoder: looks the address up in its own small place table
// (no network) and posts the result to the listener on the main looper. An unknown address gives
// a result whose error is RESULT_NOT_FOUND and whose location is null.
// A place matches when the address equals its name, or the city name followed by it (with or
// without the trailing "市"); an address equal to a city name gives the city centre. A non-empty
// option city must match the place's city.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {

    private static final List<Object[]> PLACES = new ArrayList<Object[]>();

    static {
        place("北京", "", 39.904200, 116.407400);
        place("北京", "天安门", 39.908700, 116.397500);
        place("北京", "北京西站", 39.894900, 116.321400);
        place("上海", "", 31.230400, 121.473700);
        place("上海", "上海南站", 31.154800, 121.429600);
        place("广州", "", 23.129100, 113.264400);
        place("广州", "广州火车站", 23.149300, 113.257900);
        place("武汉", "", 30.592800, 114.305500);
        place("武汉", "武汉宏基客运站", 30.532700, 114.321600);
        place("武汉", "汉口火车站", 30.617600, 114.255200);
        place("南宁", "", 22.817000, 108.366900);
        place("南宁", "琅东汽车站", 22.814600, 108.402500);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private static void place(String city, String name, double lat, double lng) {
        PLACES.add(new Object[]{city, name, new LatLng(lat, lng)});
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        if (destroyed || option == null) {
            return false;
        }
        final GeoCodeResult result = new GeoCodeResult(lookup(option.city, option.address), option.address);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    private static LatLng lookup(String city, String address) {
        String c = strip(city);
        String a = address == null ? "" : address.trim();
        if (a.isEmpty()) {
            return null;
        }
        for (Object[] p : PLACES) {
            String pCity = (String) p[0];
            String pName = (String) p[1];
            if (!c.isEmpty() && !c.equals(pCity)) {
                continue;
            }
            if (a.equals(pName) || a.equals(pCity + pName) || a.equals(pCity + "市" + pName)) {
                return (LatLng) p[2];
            }
        }
        return null;
    }

    private static String strip(String city) {
        String c = city == null ? "" : city.trim();
        return c.endsWith("市") ? c.substring(0, c.length() - 1) : c;
    }
}
