/*
 * Handles the cancel-order reply for either the payment page or the unfinished order page. Each
 * constructor sets exactly one of the two page fields, and every method branches on which one is
 * non-null.
 */
package cn.ralledor.hbphone.ui;

import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.hbphone.ui.handler.ResultHandler;
import cn.ralledor.hbphone.view.LoadingDialog;

/**
 * 取消订单的结果：成功时停止倒计时并离开该页
 */
class CancelOrderListener extends ResultHandler {

    private PayActivity payActivity;

    private UnfinishedOrderActivity unfinishedActivity;

    CancelOrderListener(PayActivity activity) {
        super(activity);
        this.payActivity = activity;
    }

    CancelOrderListener(UnfinishedOrderActivity activity) {
        super(activity);
        this.unfinishedActivity = activity;
    }

    @Override
    protected LoadingDialog dialog() {
        // The loading dialog comes from the page that sent the request.
        return payActivity != null ? payActivity.dialog : unfinishedActivity.progressDialog;
    }

    @Override
    protected void onSuccess(Object obj) {
        MyApplication.postMessage("订单已取消");
        if (payActivity != null) {
            // The countdown is cancelled before leaving, so its callbacks stop touching the page.
            if (payActivity.downTime != null) {
                payActivity.downTime.cancel();
            }
            payActivity.backToSearch();
        } else {
            if (unfinishedActivity.downTime != null) {
                unfinishedActivity.downTime.cancel();
            }
            unfinishedActivity.finish();
        }
    }

    @Override
    protected void onFail(String msg) {
        PayActivity.showMessage(msg);
    }
}
