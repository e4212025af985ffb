/*
 * Main-thread handler for app-wide messages: any thread can post a what code, and the matching UI
 * work (toast, location start, count broadcast) then runs on the main looper.
 */
package cn.ralledor.hbphone;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * 应用消息：0 提示信息，1 启动定位，200 刷新通知
 */
class MyAppHandler extends Handler {

    MyAppHandler() {
        // Binding to the main looper lets worker threads post here, while Toast and the broadcast
        // still run on the UI thread.
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // One Toast is created lazily and reused, so a new text replaces the shown one
                // instead of queueing another toast.
                if (MyApplication.toast == null) {
                    MyApplication.toast = Toast.makeText(MyApplication.appContext, "", Toast.LENGTH_SHORT);
                }
                MyApplication.toast.setText((String) msg.obj);
                MyApplication.toast.show();
                break;
            case 1:
                MyApplication.initLocationOption();
                // The options are set before start, so each start uses the current settings.
                MyApplication.locationClient.start();
                break;
            case 200:
                MyApplication.baseContext.sendBroadcast(new Intent("cn.ralledor.hbphone.count"));
                break;
            default:
                break;
        }
    }
}
