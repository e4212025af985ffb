/*
 * Handles the unfinished-order query with the activity's progressDialog as its dialog. A null,
 * empty or failed result shows the no-message text. Otherwise the button bar, details panel and
 * hint are revealed and the first order is displayed.
 */
package cn.ralledor.hbphone.ui;

import android.app.Dialog;
import android.view.View;

import cn.ralledor.hbphone.bean.Orders;
import cn.ralledor.hbphone.ui.handler.ResultHandler;

import java.util.List;

/**
 * 未完成订单的查询结果：有则显示第一个，无则显示没有订单
 */
class UnfinishedOrderQueryListener extends ResultHandler {

    private final UnfinishedOrderActivity activity;

    UnfinishedOrderQueryListener(UnfinishedOrderActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected Dialog dialog() {
        return activity.progressDialog;
    }

    @Override
    protected void onSuccess(Object obj) {
        // The raw cast expects a List or null; any other reply type throws ClassCastException
        // here.
        List orders = (List) obj;
        if (orders == null || orders.isEmpty()) {
            activity.tv_nomessage.setVisibility(View.VISIBLE);
            return;
        }
        activity.tv_nomessage.setVisibility(View.GONE);
        activity.btn_twobutton.setVisibility(View.VISIBLE);
        activity.sl_orderdetails.setVisibility(View.VISIBLE);
        activity.tv_unfinished_tishi.setVisibility(View.VISIBLE);
        // Only index 0 reaches showOrder; later orders in the list are not displayed.
        activity.showOrder((Orders) orders.get(0));
    }

    @Override
    protected void onFail(String msg) {
        super.onFail(msg);
        activity.tv_nomessage.setVisibility(View.VISIBLE);
    }
}
