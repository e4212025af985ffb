/*
 * Checks station search, station details and the map screen. search opens StationActivity and
 * types into its input, which fills the hint list. The query button then shows StationFragment in
 * the station container, and picking a station or a single hint shows StationDetailsFragment over
 * the content view. top returns whichever of those two is showing. mapPoint starts BMapActivity
 * from the details page, waits for its one marker and returns the map centre as text. AppConfig
 * holds the city and station values as static state, so each test sets the city code it needs.
 */
package cn.ralledor.hbphone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;

import cn.ralledor.hbphone.AppTestBase;
import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.config.AppConfig;
import cn.ralledor.hbphone.fragment.StationDetailsFragment;
import cn.ralledor.hbphone.fragment.StationFragment;
import cn.ralledor.stub.server.RoutesStations;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Stations and map through StationActivity, its fragments and BMapActivity.
 */
public class StationTest extends AppTestBase {

    @Before
    public void wuhan() {
        RoutesStations.register(server);
        // The city code sent with each station query; mapFindsEachStationOrSaysNotFound sets a
        // different one.
        AppConfig.startCity.setCitycode("420100");
    }

    private static StationActivity search(String text) {
        StationActivity a = open(new Intent(RuntimeEnvironment.getApplication(), StationActivity.class));
        EditText input = (EditText) a.findViewById(R.id.et_input);
        // Setting the text alone triggers the hint lookup, so callers wait for the hint adapter's
        // count instead of pressing anything.
        input.setText(text);
        return a;
    }

    /** The fragment shown last: the list goes into the station container, details over the content. */
    private static Fragment top(StationActivity a) {
        // The details fragment is checked first because it sits over the list when both are
        // present.
        Fragment details = a.getSupportFragmentManager().findFragmentById(android.R.id.content);
        return details != null ? details : a.getSupportFragmentManager().findFragmentById(R.id.station_container);
    }

    @Test
    public void searchListsTheCitysStations() {
        StationActivity a = search("客运站");
        ListView hints = (ListView) a.findViewById(R.id.lv_data);
        // Three hints match the typed text, and the query page then reports three stations.
        waitFor(() -> hints.getAdapter().getCount() == 3);
        a.findViewById(R.id.btn_query).performClick();
        waitFor(() -> top(a) instanceof StationFragment && top(a).getView() != null);
        String shown = visibleText(top(a).getView());
        assertTrue(shown, shown.contains("查询到3个车站"));
        assertTrue(shown, shown.contains("武汉傅家坡客运站") && shown.contains("027-87274972"));
        ListView stations = (ListView) top(a).getView().findViewById(R.id.lv_data);
        // Position 1 opens 傅家坡's details; the list itself is passed as the clicked view.
        stations.performItemClick(stations, 1, 1);
        waitFor(() -> top(a) instanceof StationDetailsFragment && top(a).getView() != null);
        assertTrue(visibleText(top(a).getView()).contains("傅家坡站"));
    }

    /** Searches for the one station the text finds and opens its details page. */
    private static StationActivity details(String text) {
        StationActivity a = search(text);
        ListView hints = (ListView) a.findViewById(R.id.lv_data);
        // The text must match exactly one hint; clicking that hint goes straight to the details
        // page without the list.
        waitFor(() -> hints.getAdapter().getCount() == 1);
        hints.performItemClick(hints, 0, 0);
        waitFor(() -> top(a) instanceof StationDetailsFragment && top(a).getView() != null);
        return a;
    }

    /** Opens the map from the details page's 查看地图 and returns where it centred its marker. */
    private static String mapPoint(StationActivity a) {
        top(a).getView().findViewById(R.id.btn_location).performClick();
        BMapActivity map = open(nextStarted(a));
        BaiduMap baiduMap = ((MapView) map.findViewById(R.id.bmapView)).getMap();
        waitFor(() -> baiduMap.getMarkers().size() == 1);
        // The centre is compared as text, for example "LatLng(30.5418, 114.327)", so its
        // formatting is part of what the tests check.
        return String.valueOf(baiduMap.getCenter());
    }

    @Test
    public void detailsShowTheStationAndDialIt() {
        StationActivity a = details("宏基");
        String shown = visibleText(top(a).getView());
        // The presale period is read from AppConfig.presaleDays, so this check follows that
        // setting rather than a fixed number.
        assertTrue(shown, shown.contains("地址：武汉市武汉宏基客运站") && shown.contains("预售期：" + AppConfig.presaleDays + "天")
                && shown.contains("售票时间：09:00-17:30") && shown.contains("网上售票：已开通售票"));
        top(a).getView().findViewById(R.id.btn_call).performClick();
        Intent dial = nextStarted(a);
        // A dial intent only fills in the station's number on the dialer; it places no call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:027-88070111", dial.getDataString());
        top(a).getView().findViewById(R.id.btn_weibo).performClick();
        assertTrue(nextStarted(a).getDataString().startsWith("http://service.weibo.com/share/"));
        assertEquals("LatLng(30.5418, 114.327)", mapPoint(a));
        // Opening the map records the station's city in AppConfig.stationCity.
        assertEquals("武汉市", AppConfig.stationCity);
    }

    @Test
    public void aStationWithNoAddressOpensNoMap() {
        com.google.gson.JsonObject station = server.data("stations").getAsJsonObject()
                .getAsJsonArray("stations").get(0).getAsJsonObject();
        // The first station's address is taken out of the shared server data and put back in
        // finally, so the other tests still see it.
        com.google.gson.JsonElement address = station.remove("address");
        try {
            StationActivity a = details("宏基");
            top(a).getView().findViewById(R.id.btn_location).performClick();
            // With no address, the location button starts nothing.
            assertEquals(null, org.robolectric.Shadows.shadowOf(a).getNextStartedActivity());
        } finally {
            station.add("address", address);
        }
    }

    @Test
    public void mapFindsEachStationOrSaysNotFound() {
        AppConfig.startCity.setCitycode("420500");
        assertEquals("LatLng(30.682, 111.3422)", mapPoint(details("伍家岗")));

        // When BMapActivity is opened straight after this address is set in
        // AppConfig.stationLongName, the lookup finds no point and the not-found toast is shown.
        AppConfig.stationLongName = "宜昌市伍家岗区城东大道28号";
        open(new Intent(RuntimeEnvironment.getApplication(), BMapActivity.class));
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("未能找到"));
    }
}
