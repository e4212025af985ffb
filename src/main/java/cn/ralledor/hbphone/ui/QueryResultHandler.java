/*
 * Opens MyOrderDetailActivity for the order found by phone and order number. The reply is cast to
 * Orders and sent as the orders extra together with OrderTAG 55. The activity's dialog field is
 * the one given to ResultHandler.
 */
package cn.ralledor.hbphone.ui;

import android.app.Dialog;
import android.content.Intent;

import cn.ralledor.hbphone.bean.Orders;
import cn.ralledor.hbphone.ui.handler.ResultHandler;

/**
 * 按手机号与订单号查询的结果：找到时打开订单详情
 */
class QueryResultHandler extends ResultHandler {

    private final SearchOrderActivity activity;

    QueryResultHandler(SearchOrderActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected Dialog dialog() {
        return activity.dialog;
    }

    @Override
    protected void onSuccess(Object obj) {
        Intent intent = new Intent(activity, MyOrderDetailActivity.class);
        intent.putExtra("orders", (Orders) obj);
        intent.putExtra("OrderTAG", 55);
        activity.startActivity(intent);
    }
}
