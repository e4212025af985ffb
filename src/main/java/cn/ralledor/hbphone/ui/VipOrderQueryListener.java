/*
 * Handles the member-order query. It shows progressDialog at start and dismisses it at finish. On
 * success it passes the list to showOrders and shows the no-message text only when the list is
 * empty. On failure it shows that text.
 */
package cn.ralledor.hbphone.ui;

import android.view.View;

import cn.ralledor.hbphone.ui.handler.ResultHandler;

import java.util.ArrayList;

/**
 * 会员订单的查询结果
 */
class VipOrderQueryListener extends ResultHandler {

    private final VipFindOrderActivity activity;

    VipOrderQueryListener(VipFindOrderActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onStart() {
        activity.progressDialog.show();
    }

    @Override
    protected void onFinish() {
        activity.progressDialog.dismiss();
    }

    @Override
    protected void onSuccess(Object obj) {
        // An empty list still goes to showOrders, so the shown orders are replaced by nothing
        // while the no-message text appears.
        ArrayList list = (ArrayList) obj;
        activity.tv_nomessage.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        activity.showOrders(list);
    }

    @Override
    protected void onFail(String msg) {
        super.onFail(msg);
        activity.tv_nomessage.setVisibility(View.VISIBLE);
    }
}
