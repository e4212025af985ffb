/*
 * Marks the message at the activity's position read first and only then broadcasts the count
 * action, so receivers recount after the mark has been made.
 */
package cn.ralledor.hbphone.ui;

import android.content.Intent;

/**
 * Marks the opened message read, then tells the screens that count unread messages.
 */
class MarkReadTask implements Runnable {

    private final PushDetailActivity activity;

    MarkReadTask(PushDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.markMessageRead(activity.position);
        activity.sendBroadcast(new Intent("cn.ralledor.hbphone.count"));
    }
}
