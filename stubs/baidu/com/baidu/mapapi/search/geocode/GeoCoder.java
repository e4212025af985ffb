// Stand-in for the Baidu search SDK's GeoCoder: asks the geocoding service (the server stand-in, over
// plain HTTP through the JVM's proxy) for the city and address on a background thread, and posts the
// result to the listener on the main looper. An address the service doesn't find, or a failed
// request, gives a result whose error is RESULT_NOT_FOUND and whose location is null.
package com.baidu.mapapi.search.geocode;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GeoCoder {

    private static final String SERVICE = "http://api.map.baidu.com/geocoder/v2/";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(final GeoCodeOption option) {
        if (destroyed || option == null) {
            return false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final GeoCodeResult result = new GeoCodeResult(lookup(option.city, option.address), option.address);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed && listener != null) {
                            listener.onGetGeoCodeResult(result);
                        }
                    }
                });
            }
        }, "GeoCoder").start();
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    // The service answers {"status":0,"result":{"location":{"lat":..,"lng":..}}}, or a non-zero status.
    private static LatLng lookup(String city, String address) {
        try {
            String url = Uri.parse(SERVICE).buildUpon().appendQueryParameter("city", city == null ? "" : city)
                    .appendQueryParameter("address", address == null ? "" : address)
                    .appendQueryParameter("output", "json").build().toString();
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; ) {
                    body.write(b, 0, n);
                }
            } finally {
                conn.disconnect();
            }
            JSONObject reply = new JSONObject(body.toString("UTF-8"));
            if (reply.optInt("status", -1) != 0) {
                return null;
            }
            JSONObject at = reply.getJSONObject("result").getJSONObject("location");
            return new LatLng(at.getDouble("lat"), at.getDouble("lng"));
        } catch (Exception e) {
            return null;
        }
    }
}
