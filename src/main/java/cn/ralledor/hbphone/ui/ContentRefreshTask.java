package cn.ralledor.hbphone.ui;

import cn.ralledor.hbphone.bean.PushMessage;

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
        activity.selectData = activity.sqliteHanler.query(false, null, "id desc", null);
        activity.sqliteHanler.close();
        int unread = 0;
        for (Object o : activity.selectData) {
            if (((PushMessage) o).getFirst() == 1) {
                unread++;
            }
        }
        final int count = unread;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.data.clear();
                activity.data.addAll(activity.selectData);
                activity.count = count;
                activity.tv_more_message.setText(count > 0 ? "消息中心(" + count + "条未读)" : "消息中心");
            }
        });
    }
}
