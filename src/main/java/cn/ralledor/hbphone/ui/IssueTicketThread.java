/*
 * Polls the ticket result from a background thread. Each round sleeps, stops if the page is
 * finishing or the result is already shown, and otherwise posts a request to the UI thread.
 */
package cn.ralledor.hbphone.ui;

/**
 * 出票中：每隔一段时间查询一次出票结果，直到显示结果；查询次数用完仍在出票时查询服务器状态
 */
class IssueTicketThread extends Thread {

    /** 两次查询的间隔（毫秒） */
    static long interval = 3000L;

    /** 最多查询的次数 */
    static int maxTimes = 10;

    private final PayResultActivity activity;

    IssueTicketThread(PayResultActivity activity) {
        this.activity = activity;
    }

    /** 出票动画还在，即还没有显示结果 */
    static boolean issuing(PayResultActivity activity) {
        return activity.gfview != null && activity.gfview.getParent() != null;
    }

    @Override
    public void run() {
        // The bound is inclusive. With 3000 ms and 10, the order is queried at 3, 6, up to 30 s,
        // and the server state is requested at 33 s.
        for (int i = 0; i <= maxTimes; i++) {
            try {
                sleep(interval);
            } catch (InterruptedException e) {
                return;
            }
            if (activity.isFinishing() || !issuing(activity)) {
                return;
            }
            final boolean last = i == maxTimes;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the UI thread, because the result may have appeared since
                    // the check in the loop.
                    if (!issuing(activity)) {
                        return;
                    }
                    if (last) {
                        PayResultActivity.requestAppState(activity);
                    } else {
                        activity.server.queryOrderState(activity.orders.getOrderno(), activity.userId,
                                new QueryOrderListener(activity));
                    }
                }
            });
        }
    }
}
