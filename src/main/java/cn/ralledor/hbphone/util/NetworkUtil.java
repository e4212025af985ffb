/*
 * Reports whether any network is connected. When none is, it offers a dialog that can open the
 * system wireless settings.
 */
package cn.ralledor.hbphone.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * 网络状态判断
 */
public class NetworkUtil {

    /**
     * Any connected network counts (Wi-Fi, mobile, ethernet ...); a device without mobile radio is
     * fine.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no default network, which counts as not
        // connected.
        return info != null && info.isConnected();
    }

    /**
     * 无网络时提示用户去设置网络
     */
    public static void checkNetwork(final Activity activity) {
        if (isConnected(activity)) {
            return;
        }
        // The caller is not told which button the user picks. The cancel button has a null
        // listener and only closes the dialog.
        new AlertDialog.Builder(activity).setTitle("网络不可用").setMessage("当前没有可用的网络，是否去设置网络？")
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    }
                }).setNegativeButton("取消", null).show();
    }
}
