/*
 * Bound service whose onBind gives each client a new NotificationBinder wrapping this service;
 * onCreate starts an empty connections map, and onStart only calls the base class.
 */
package cn.ralledor.hbphone.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class NotificationServer extends Service {

    private Map connections;

    @Override
    public IBinder onBind(Intent intent) {
        return new NotificationBinder(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        connections = new HashMap();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

}
