/*
 * Refreshes the message centre from any thread. It moves itself to the UI thread, reloads the
 * activity's data, and then toggles between the list and the empty text.
 */
package cn.ralledor.hbphone.ui;

import android.os.Looper;
import android.view.View;

/**
 * Reloads the message centre list on the UI thread and shows the empty text when there is none.
 */
class ListRefreshTask implements Runnable {

    private final MessageCenterActivity activity;

    ListRefreshTask(MessageCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Off the main looper it reposts itself through runOnUiThread and returns, so the view
        // changes below only ever run on the UI thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            activity.runOnUiThread(this);
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        activity.refreshList();
        boolean empty = activity.data.isEmpty();
        activity.lv_messagecenter.setVisibility(empty ? View.GONE : View.VISIBLE);
        activity.tv_nomessage.setVisibility(empty ? View.VISIBLE : View.GONE);
    }
}
