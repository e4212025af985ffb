/*
 * Shows one order passed as the "orders" extra and lets the user refund the ticket on the visible
 * page. onResume builds one TicketItemView per ticket into mLists and hands them to a
 * MyViewPagerAdapter with a TicketPageListener. It then takes the first page's tagged Ticket as
 * currentTicket. refreshTicketState enables or disables the refund button from that ticket's
 * state, and a tap sends currentTicket's id with the order number to a new RefundServer.
 */
package cn.ralledor.hbphone.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.GestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.bean.Orders;
import cn.ralledor.hbphone.bean.Ticket;
import cn.ralledor.hbphone.config.AppConfig;
import cn.ralledor.hbphone.server.RefundServer;
import cn.ralledor.hbphone.ui.adapter.MyViewPagerAdapter;
import cn.ralledor.hbphone.ui.view.TicketItemView;
import cn.ralledor.hbphone.util.Logger;
import cn.ralledor.hbphone.util.ZoomOutPageTransformer;
import cn.ralledor.hbphone.view.LoadingDialog;

import com.ta.annotation.TAInject;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Shows one order, with one ViewPager page per ticket. The refund button follows the state of
 * currentTicket.
 */
public class MyOrderDetailActivity extends BaseActivity {
	LoadingDialog progressDialog;
	private MyViewPagerAdapter adapter;
	Ticket currentTicket;
	/**
	 * Page views for the ViewPager, rebuilt on each onResume in ticket order, so index i is the
	 * view for ticket i.
	 */
	ArrayList mLists;
	// 文本（出发站）
	@TAInject
	private TextView od_departstation;
	// 文本（到达站）
	@TAInject
	private TextView od_rechstation;
	// 文本（放置出发时间）
	@TAInject
	private TextView od_departtime;
	// 文本（放置班次信息）
	@TAInject
	private TextView od_ordercc;
	// 文本（放置订单订单号）
	@TAInject
	private TextView od_ordernonew;
	// 文本（放置订单状态）
	@TAInject
	private TextView od_timeordernostate;
	// 文本（订单生成时间）
	@TAInject
	private TextView od_timeordernonew;
	// 文本（放置订单总额）
	@TAInject
	private TextView od_ordertotal;
	// 文本（放置票数信息）
	@TAInject
	private TextView od_ordercount;

	// 文本（放置保险数信息）
	@TAInject
	private TextView od_baoxiancount;
	private RelativeLayout ls_orderdetails;
	
	private FrameLayout ll_orderticket;
	@TAInject
	TextView tv_detail_left;

	@TAInject
	TextView tv_detail_right;
	@TAInject
	private LinearLayout grivd_main;
	RefundServer orderServer;
	private ViewPager myviewpager;

	// 订单
	Orders order;
	private ArrayList tickets;
	private Context context;
	private String ticketType;
	private String ticketstate;
	@TAInject
	private TextView order_tui;
	@TAInject
	private TextView order_gai;

	static String formatPrice(Double d) {
		// Always two decimals, with an optional integer part: 12.5 gives "12.50" and 0.5 gives
		// ".50".
		return new DecimalFormat("#.00").format(d);
	}

	private void disableButton(TextView view) {
		// The button stays grey and ignores taps until refreshTicketState re-enables it.
		view.setBackgroundColor(getResources().getColor(
				R.color.bt_corner_1));
		view.setTextColor(MyOrderDetailActivity.this.getResources().getColor(
				R.color.light_gray));
		view.setEnabled(false);
	}

	private void addTicketViews(ArrayList tickets) {
		// mLists must already exist; onResume creates it just before calling this.
		for (int i = 0; i < tickets.size(); i++) {
			TicketItemView ticketDetailView = new TicketItemView(this,
					(Ticket) tickets.get(i), order);
			View view = ticketDetailView.getView();
			mLists.add(view);
		}
	}

	private void clearFreeFlags() {
		// Runs after the page views were built from these same tickets, blanking freeflag on each
		// one.
		for (int i = 0; i < tickets.size(); i++) {
			Ticket ticket = (Ticket) tickets.get(i);
			ticket.setFreeflag("");
		}
	}

	@Override
	@SuppressLint("InlinedApi")
	public final void initData() {
		// 标题栏状态
		setTitleBar(getString(R.string.my_orderdetail_btn_text), R.drawable.icon_new, R.drawable.back_click_selector);
		// The ticket area gets a weight from the screen height: 5 for at most 800, 4 for exactly
		// 854, and 3 for anything else (e.g. 960 gives 3).
		if (AppConfig.screenHeight <= 800) {
			ll_orderticket.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0, 5));
		} else if (AppConfig.screenHeight == 854) {
			ll_orderticket.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0, 4));
		} else {
			ll_orderticket.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0, 3));
		}
		// Field initializers run before initData, so with istui true and isgai false only the
		// change button is disabled here; the refund button then follows refreshTicketState.
		if(!istui)
			disableButton(order_tui);
		if(!isgai)
			disableButton(order_gai);
			
	}
	private GestureDetector mGesture = null;

	/** 按当前票的状态刷新退票按钮 **/
	public final void refreshTicketState() {
		// A null or empty state returns early and leaves the button as it was. State "1" enables
		// it with 退票, and "0" disables it with 已退.
		ticketstate = currentTicket.getState();
		Logger.log("票的状态：" + this.currentTicket.getUsername() + "   "
				+ currentTicket.getState());
		if (ticketstate == null || ticketstate.equals(""))
			return;
		// 状态既不是"1"也不是"0"时，退票按钮不可用
		if (!(ticketstate.equals("1") || ticketstate.equals("0"))) {
			disableButton(order_tui);
			order_tui.setText("退票");
		} else {
			if (ticketstate.equals("0")) {
				disableButton(order_tui);
				order_tui.setText("已退");
			} else if (ticketstate.equals("1")) {
				// Undoes disableButton: selector background, blue text, enabled.
				order_tui.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.selector_button1));
				order_tui.setTextColor(getResources().getColor(
						R.color.blue));
				order_tui.setEnabled(true);
				order_tui.setText("退票");
			}
		}

	}

	private boolean isgai = false;
	private boolean istui = true;

	// 取视图上的票并刷新其状态
	public void initTicketState(View view) {
		// The page view's tag must be a Ticket, or the cast fails.
		currentTicket = (Ticket) view.getTag();
		refreshTicketState();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();
		Serializable serializableExtra = intent.getSerializableExtra("orders");
		// Nothing is filled in when the "orders" extra is missing.
		if(serializableExtra != null){
			order = (Orders)serializableExtra;
			tickets = order.getTicket();
			intent.getStringExtra("ticketid");
			mLists=new ArrayList();
			addTicketViews(tickets);
			myviewpager.setOnPageChangeListener(new TicketPageListener(this));
			adapter=new MyViewPagerAdapter(mLists);
			myviewpager.setAdapter(adapter);
			// support-v4 r7's ViewPager has no setPageTransformer: TicketPageListener applies ZoomOutPageTransformer.
			// Expects at least one ticket. The first page sets the initial refund state.
			View firstPage = (View) mLists.get(0);
			// The right-hand hint appears only when there is more than one page.
			if (mLists.size() > 1) {
				tv_detail_right.setVisibility(View.VISIBLE);
			}
			initTicketState(firstPage);
			intent.getIntExtra("OrderTAG", 11);

			clearFreeFlags();

			// 订单部分
			if (order != null && !"".equals(order)) {
				od_ordernonew.setText("订  单  号 : " + order.getOrderno());
				// 出发时间
				od_departtime.setText("乘车时间 : " + order.getDepartdate() + " "
						+ order.getDeparttime());
				od_departstation.setText(order.getDepartname());
				od_rechstation.setText(order.getReachname());
				od_departstation.getPaint().setFakeBoldText(true);
				od_rechstation.getPaint().setFakeBoldText(true);
				od_ordercc.setText("班次 : " + order.getSchedulecode());
				od_timeordernonew
						.setText("订单时间 : " + order.getCreatetimenew());
				od_ordertotal.setText(Html.fromHtml("订单总额 : <font color='red'>"
						+ "¥" + order.getTotalprice() + "</font>（含手续费¥"
						+ order.getServiceprice() + "）"));
				od_ordercount.setText("票数：" + order.getTicketcount() + "张");
				od_baoxiancount.setText("保险数：" + order.getInsurenum() + "张");
				// Fills od_timeordernostate from the order status.
				MyApplication.setStatusText(order.getOrderStatus(),
						od_timeordernostate);
			} else {
				MyApplication.postMessage("没有详细信息");
			}
		}
	}
	private String mordernum;

	@Override
	public void setListenerAction(View view) {
		// order is set only in onResume when the extra is present, and every click reads its
		// number first.
		mordernum = order.getOrderno();
	
		switch (view.getId()) {

		case R.id.order_tui:
			// Each refund tap creates a new server and loading dialog. The ticket refunded is
			// currentTicket.
			orderServer = new RefundServer();
			progressDialog = new LoadingDialog(this, orderServer);
			orderServer.refund(mordernum,
					currentTicket.getId(), new OrderCallback(this));
			break;

		case R.id.tv_detail_right:
			if (tickets.size() > 1) {
				// Only posts a swipe hint; pages change by swiping the ViewPager.
				MyApplication.postMessage("请左右滑动查看订单");
			}
			break;
		}
	}
}
