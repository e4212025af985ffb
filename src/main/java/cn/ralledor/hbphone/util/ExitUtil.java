/*
 * Two back presses within two seconds exit the app. lastPressTime is static, so a press on one
 * screen and the next press on another still count together.
 */
package cn.ralledor.hbphone.util;

import android.app.Activity;
import android.os.SystemClock;
import android.widget.Toast;

/**
 * 返回键退出：两秒内再按一次才退出程序
 */
public class ExitUtil {

    private static final long EXIT_INTERVAL = 2000;

    private static long lastPressTime;

    public static void exit(Activity activity) {
        long now = SystemClock.uptimeMillis();
        // Zero means no pending press. Presses exactly 2000 ms apart, such as at 5000 and 7000,
        // still exit.
        if (lastPressTime == 0 || now - lastPressTime > EXIT_INTERVAL) {
            lastPressTime = now;
            Toast.makeText(activity, "再按一次 退出程序", Toast.LENGTH_SHORT).show();
        } else {
            lastPressTime = 0;
            MenuUtil.exitApp();
        }
    }
}
