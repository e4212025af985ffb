/*
 * Opens MyOrderDetailActivity for the tapped member order. It passes the order under "orders" and
 * OrderTAG 11.
 */
package cn.ralledor.hbphone.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.ralledor.hbphone.bean.Orders;

/**
 * 点击会员订单打开订单详情
 */
class VipOrderItemClickListener implements AdapterView.OnItemClickListener {

    private final VipFindOrderActivity activity;

    VipOrderItemClickListener(VipFindOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(activity, MyOrderDetailActivity.class);
        // getItemAtPosition reads the list's adapter, so this cast needs that adapter to hold
        // Orders objects.
        intent.putExtra("orders", (Orders) parent.getItemAtPosition(position));
        intent.putExtra("OrderTAG", 11);
        activity.startActivity(intent);
    }
}
