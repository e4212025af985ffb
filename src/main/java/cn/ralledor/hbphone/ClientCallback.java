/*
 * Sends this client's details to the server in the background: run builds a two-entry form from
 * MyApplication's static client info and MAC address and posts it to the app/clientinfo path under
 * the current ServerConfig.baseUrl. A failure is only logged with the package name, so the caller
 * never sees an exception.
 */
package cn.ralledor.hbphone;

import cn.ralledor.hbphone.config.ServerConfig;
import cn.ralledor.hbphone.server.BaseServer;
import cn.ralledor.hbphone.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 联网时把客户端信息发给服务器
 */
class ClientCallback implements Runnable {

    private final MyApplication app;

    ClientCallback(MyApplication app) {
        this.app = app;
    }

    @Override
    public void run() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("clientinfo", MyApplication.buildClientInfo());
        params.put("deviceid", MyApplication.macAddress);
        // The base URL is read at call time, so a server switch made before this runs is honoured.
        try {
            BaseServer.request(ServerConfig.baseUrl + "app/clientinfo", params);
        } catch (Exception e) {
            Logger.error(app.getPackageName() + " 客户端信息发送失败 " + e);
        }
    }
}
