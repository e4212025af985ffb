/*
 * onReceive runs on the main thread, so the recount is handed to the shared TaskExecutor as a
 * ContentRefreshTask. That task posts its results back to the page itself.
 */
package cn.ralledor.hbphone.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.ralledor.hbphone.util.TaskExecutor;

/**
 * A message stored or read: the unread count on the more page is counted again.
 */
class CountReceiver extends BroadcastReceiver {

    private final MoreContentActivity activity;

    CountReceiver(MoreContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        TaskExecutor.getInstance().execute(new ContentRefreshTask(activity));
    }
}
