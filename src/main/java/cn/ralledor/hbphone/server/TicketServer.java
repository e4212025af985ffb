/*
 * Queries schedules by date, departure city and reach station, sending to the city's own server
 * when one is given via CityIndexServer.cityServerUrl, and delivers the reply body as text.
 */
package cn.ralledor.hbphone.server;

import cn.ralledor.hbphone.ui.handler.ResultHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 班次查询
 */
public class TicketServer extends BaseServer {

    /**
     * 按出发日期、出发城市和到达站点查班次；成功时送回应答的 JSON 数组文本
     */
    public void querySchedule(String date, String cityCode, String url, String ip, String reachStation,
            ResultHandler handler) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("departdate", date);
        params.put("citycode", cityCode);
        params.put("ip", ip);
        params.put("reachstation", reachStation);
        // String.class gives the caller unparsed text, yet a refusal reply is still caught by
        // BaseServer and becomes FAIL.
        postTo(CityIndexServer.cityServerUrl(url, "schedule/searchscheduler/0"), params, handler, String.class);
    }
}
