/*
 * Reads all stored push messages off the main thread and counts those whose first flag is 1 as
 * unread. It then hands the list and the count to the more page on its UI thread.
 */
package cn.ralledor.hbphone.ui;

import cn.ralledor.hbphone.bean.PushMessage;

import java.util.List;

/**
 * Counts the unread messages and shows the count on the message centre entry.
 */
class ContentRefreshTask implements Runnable {

    private final MoreContentActivity activity;

    ContentRefreshTask(MoreContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final List rows;
        // A count and a delete broadcast may run at once; they share the handler.
        synchronized (activity.sqliteHanler) {
            rows = activity.sqliteHanler.query(false, null, "id desc", null);
            activity.sqliteHanler.close();
        }
        int unread = 0;
        for (Object o : rows) {
            if (((PushMessage) o).getFirst() == 1) {
                unread++;
            }
        }
        final int count = unread;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // All page fields change together on the UI thread. With 3 unread the entry reads
                // 消息中心(3条未读); with 0 it reads just 消息中心.
                activity.selectData = rows;
                activity.data.clear();
                activity.data.addAll(rows);
                activity.count = count;
                activity.tv_more_message.setText(count > 0 ? "消息中心(" + count + "条未读)" : "消息中心");
            }
        });
    }
}
