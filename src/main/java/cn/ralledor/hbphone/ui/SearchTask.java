/*
 * Builds a BusLine from the current start and reach cities and deletes every saved line with the
 * same city code, city name and station code. It then inserts the new line and closes the database
 * handle.
 */
package cn.ralledor.hbphone.ui;

import cn.ralledor.hbphone.bean.BusLine;
import cn.ralledor.hbphone.bean.CityMessage;
import cn.ralledor.hbphone.config.AppConfig;
import cn.ralledor.hbphone.db.SqliteHandler;

import java.util.List;

/**
 * 把这次查询的线路（出发城市—到达站点）存为最新的历史记录，同一线路只留一条
 */
class SearchTask implements Runnable {

    private final PhoneScheduleSearchActivity activity;

    SearchTask(PhoneScheduleSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CityMessage start = AppConfig.startCity;
        CityMessage reach = AppConfig.reachCity;
        BusLine line = new BusLine();
        line.setCitycode(start.getCitycode());
        line.setStartname(start.getStartname());
        line.setIP(start.getIP());
        line.setUrl(start.getUrl());
        line.setCityname(reach.getCityname());
        line.setStationcode(reach.getStationcode());
        SqliteHandler sh = new SqliteHandler(BusLine.class);
        // Every saved line is loaded and compared in memory.
        List<BusLine> saved = sh.query(false, null, null, null);
        for (BusLine old : saved) {
            // Start name, IP and url are not compared, so a line that differs only in those still
            // replaces the old one.
            if (same(old.getCitycode(), line.getCitycode()) && same(old.getCityname(), line.getCityname())
                    && same(old.getStationcode(), line.getStationcode())) {
                sh.delete("id=" + old.getId());
            }
        }
        sh.insert(line);
        sh.close();
    }

    private static boolean same(String a, String b) {
        // Null-aware equality in which two nulls count as the same.
        return a == null ? b == null : a.equals(b);
    }
}
