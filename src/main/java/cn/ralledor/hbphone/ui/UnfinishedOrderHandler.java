/*
 * Passes an Orders object sent from any thread to the activity's showOrder on the main thread.
 * Messages whose obj is anything else are ignored.
 */
package cn.ralledor.hbphone.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.ralledor.hbphone.bean.Orders;

/**
 * 在主线程显示送来的未完成订单
 */
class UnfinishedOrderHandler extends Handler {

    private final UnfinishedOrderActivity activity;

    UnfinishedOrderHandler(UnfinishedOrderActivity activity) {
        // Bound to the main looper, so showOrder runs there whichever thread creates the handler.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj instanceof Orders) {
            activity.showOrder((Orders) msg.obj);
        }
    }
}
