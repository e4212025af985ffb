/*
 * Any broadcast this receiver gets queues a ListRefreshTask on the shared TaskExecutor. That task
 * moves itself back to the UI thread before touching the list.
 */
package cn.ralledor.hbphone.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.ralledor.hbphone.util.TaskExecutor;

/**
 * A message stored or read elsewhere reloads the message centre list.
 */
class MessageReceiver extends BroadcastReceiver {

    private final MessageCenterActivity activity;

    MessageReceiver(MessageCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        TaskExecutor.getInstance().execute(new ListRefreshTask(activity));
    }
}
