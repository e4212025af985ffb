/*
 * Inflates one ticket card and fills it from a Ticket and its Orders: passenger, route, seat,
 * ticket type, price and premium, and state. The ticket is kept as the view's tag so click
 * handlers can get it back from getView().
 */
package cn.ralledor.hbphone.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.bean.Orders;
import cn.ralledor.hbphone.bean.Ticket;

import java.text.DecimalFormat;

/**
 * 订单详情中一张车票的页面；页面的 tag 是这张车票
 */
public class TicketItemView {

	private final View view;

	public TicketItemView(Context context, Ticket ticket, Orders order) {
		view = LayoutInflater.from(context).inflate(R.layout.ticket_item_view, null);
		// The pattern 0.00 always gives two decimals, so 12.5 becomes 12.50.
		DecimalFormat price = new DecimalFormat("0.00");
		text(R.id.tv_ticket_name, ticket.getUsername());
		text(R.id.tv_ticket_route, order.getDepartname() + " — " + order.getReachname());
		text(R.id.tv_ticket_seat, "座位号：" + ticket.getSeatno() + "号");
		// Only the value "2" means half fare; anything else, null included, shows full fare.
		text(R.id.tv_ticket_type, "2".equals(ticket.getTickettypeval()) ? "半票" : "全票");
		text(R.id.tv_ticket_price, "票价：¥" + price.format(ticket.getPrice()));
		text(R.id.tv_ticket_premium, "保险：¥" + price.format(ticket.getPremium()));
		text(R.id.tv_ticket_state, ticket.getStateval() == null ? "" : ticket.getStateval());
		view.setTag(ticket);
	}

	private void text(int id, String value) {
		((TextView) view.findViewById(id)).setText(value);
	}

	public View getView() {
		return view;
	}
}
