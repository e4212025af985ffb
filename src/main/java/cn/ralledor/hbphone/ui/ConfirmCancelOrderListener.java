/*
 * Acts both as the confirm button's click listener and as the callback of the cancel request that
 * click sends. Only success is overridden here; it posts a message and returns to the search page.
 */
package cn.ralledor.hbphone.ui;

import android.app.Dialog;
import android.view.View;

import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.hbphone.ui.handler.ResultHandler;

/**
 * 支付结果页确认取消订单：取消成功后回到首页
 */
class ConfirmCancelOrderListener extends ResultHandler implements View.OnClickListener {

    private final PayResultActivity activity;

    ConfirmCancelOrderListener(PayResultActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A missing user id is sent as an empty string.
        activity.server.cancelOrder(activity.orders.getOrderno(),
                activity.userId == null ? "" : activity.userId, this);
    }

    @Override
    protected Dialog dialog() {
        return activity.dialog;
    }

    @Override
    protected void onSuccess(Object obj) {
        MyApplication.postMessage("订单已取消");
        activity.goToSearch();
    }
}
