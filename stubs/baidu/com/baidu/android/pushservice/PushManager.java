// Stand-in for the Baidu push SDK's PushManager: records what it was asked; no network, no bind broadcast.
package com.baidu.android.pushservice;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PushManager {

    public static int startWorkCount;
    public static int lastLoginType;
    public static String lastApiKey;
    public static boolean working;
    public static final Map<Integer, CustomPushNotificationBuilder> notificationBuilders =
            new HashMap<Integer, CustomPushNotificationBuilder>();

    public static void startWork(Context context, int loginType, String apiKey) {
        startWorkCount++;
        lastLoginType = loginType;
        lastApiKey = apiKey;
        working = true;
    }

    public static boolean isPushEnabled(Context context) {
        return working;
    }

    public static void setNotificationBuilder(Context context, int builderId, CustomPushNotificationBuilder builder) {
        notificationBuilders.put(builderId, builder);
    }
}
