/*
 * Binds one Orders item to a row of the member order list. ViewHolderListAdapter supplies a holder
 * of the class passed in and calls bindView for each row, so holder must be a
 * VipFindOrderActivity.ViewHolder and item must be an Orders.
 */
package cn.ralledor.hbphone.ui.adapter;

import android.content.Context;
import android.view.View;

import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.hbphone.bean.Orders;
import cn.ralledor.hbphone.ui.VipFindOrderActivity;

import java.util.List;

/**
 * 会员订单列表：乘车时间、起止站、状态与订单概要
 */
public class VipOrderAdapter extends ViewHolderListAdapter {

	public VipOrderAdapter(Context context, List data, Class holderClass, View.OnClickListener listener) {
		super(context, data, holderClass, listener);
	}

	@Override
	protected void bindView(Object holder, Object item, int position) {
		VipFindOrderActivity.ViewHolder h = (VipFindOrderActivity.ViewHolder) holder;
		Orders order = (Orders) item;
		h.tv_item_time.setText(order.getDepartdate() + " " + order.getDeparttime());
		h.tv_item_start.setText(order.getDepartname());
		h.tv_item_end.setText(order.getReachname());
		// The status is cleared before setStatusText, so a reused row does not keep the previous
		// order's status if that call leaves the text unset.
		h.tv_state_order.setText("");
		MyApplication.setStatusText(order.getOrderStatus(), h.tv_state_order);
		h.tv_orderinfo.setText("订单号：" + order.getOrderno() + "  " + order.getTicketcount() + "张  ¥"
				+ order.getTotalprice());
	}
}
