/*
 * Shows the payment page for an online ticket order, which is reached with an `Orders` object and
 * a list of payment gateways in the Intent extras. `initData` fills the labels and starts a
 * countdown from the order's expire time. `onResume` maps the gateway list onto the payment
 * options. Tapping pay sends a request through `OrderServer`, and the result is handled by the
 * shared `handler`. The result that `onActivityResult` reads back is only reported to the server
 * on success, using the `gateWayId` recorded when pay was tapped. The hardware back key is
 * swallowed, so the page is left only through the title-bar close button, which asks for
 * confirmation before cancelling the order.
 */
package cn.ralledor.hbphone.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.storage.AppConfig;
import cn.ralledor.hbphone.bean.Orders;
import cn.ralledor.hbphone.bean.VipUser;
import cn.ralledor.hbphone.bean.WayOfPay;
import cn.ralledor.hbphone.common.GlobalParams;
import cn.ralledor.hbphone.config.ServerConfig;
import cn.ralledor.hbphone.server.OrderServer;
import cn.ralledor.hbphone.ui.handler.PayHandler;
import cn.ralledor.hbphone.view.LoadingDialog;
import cn.ralledor.hbphone.view.LoadingDialog2;

import com.ta.annotation.TAInject;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 网络订票：支付页
 * 
 */
public class PayActivity extends BaseActivity {

	/** ccb支付通道编号 */// 1:支付宝 2:银联 4:建行
	private String ccb_getWayId;

	@TAInject
	private TextView tv_order_ID, tv_price, tv_totalprice, tv_order_time_tip,
			 tv_zhangshu, tv_primume_num, tv_pay_tishi_time,
			tv_pay_tishi_address, tv_pay_tishi_way;

	@TAInject
    private RadioGroup rg;

	@TAInject
	private RadioButton  rb_union;
	private TextView tv_handling_charge;
	@TAInject
	Button btn_pay;
	@TAInject
	private TextView tv_baoxianfei;

	LoadingDialog dialog;

	private AppConfig config;
	private VipUser user;

	OrderServer server;

	Orders orders;

	private ArrayList wayOfPay_list;

	CountDownTimer downTime;
	private CountDownTimer downTimeTrac;
	@TAInject
	TextView tv_timeCount;
	@TAInject
	private RadioButton rb_alipay;

	private String union_getWayId;
	private String alipay_getWayId;

	String gateWayId;
	int payType = 1;

	/**
	 * Set when the activity object is created, not when the page is shown.
	 */
	private long startTime = System.currentTimeMillis();
    private String tipStr;
    LoadingDialog2 tipDialog;
	private long time;

	/** 以“分:秒”显示剩余的支付时间 */
	static void showRemainingTime(PayActivity activity, long seconds) {
		// Splits a second count into minutes and the remaining seconds, each padded to two digits.
		// For example, 125 seconds gives 2 and 5, which is shown as "02:05".
		long minutes = seconds / 60L;
		long restSeconds = seconds % 60L;
		DecimalFormat format = new DecimalFormat("00");
		activity.tv_timeCount.setText(format.format(minutes) + ":"
				+ format.format(restSeconds));
	}

	static void showMessage(String message) {
		MyApplication.postMessage(message);
	}

	@Override
	public final void initData() {

		setTitleBar(getString(R.string.paying_in_cash), R.drawable.pop_back, 0);
		// The logged-in user loaded here is needed later by `cancelOrder` for the user id.
		config = MyApplication.getDataStore();
		user = (VipUser) config.getConfig(VipUser.class);
		server = new OrderServer();
		dialog = new LoadingDialog(PayActivity.this, server);

		Intent intent = getIntent();
		// Both extras are required: `orders` is dereferenced right away, and the gateway list is
		// checked in `onResume`.
		orders = (Orders) intent.getSerializableExtra("Orders");// 订单信息
		wayOfPay_list = (ArrayList) intent.getSerializableExtra("WayOfPaylist");// 支付方式数组

		tv_order_ID.setText(String.format(getString(R.string.pay_order_ID),
				orders.getOrderno()));
		tv_price.setText(String
				.format(getString(R.string.pay_price), orders.getPrice()));

		tv_handling_charge.setText(String.format(
				getString(R.string.handling_price), orders.getServiceprice()));
		tv_zhangshu.setText(String.format(getString(R.string.ticket_zhangshu),
				orders.getTicketcount()));
		tv_primume_num.setText(String.format(
				getString(R.string.baoxian_zhangshu), orders.getInsurenum()));// 保险张数
		tv_baoxianfei.setText(String.format(getString(R.string.baoxian_huafei),
				orders.getPremium()));// 保险费

		tv_totalprice
				.setText(Html
						.fromHtml(String.format(""
								+ "<html><body><font color=\"#222222\">"
								+ "合&#160;&#160;"
								+ "&#160;&#160;"
								+ "&#160;&#160;"
								+ "&#160;&#160;计:</font> <font color=\"#F00105\"><b>¥%1$s</b></font></body></html>",
								orders.getTotalprice())));
		String takeoff = config.getString("myTakewaysval", "");// 路线
		String depaddr = config.getString("myTakeposition", "");// 发车地点
		String piaoduration = config.getString("myGettickettime", "");// 取票时间
		// A stored literal "null" counts as missing, just like an empty value, and the pickup-time
		// hint then falls back to "1".
		if (TextUtils.isEmpty(piaoduration) || "null".equals(piaoduration)) {
			piaoduration = "1";
		}
		tv_pay_tishi_time.setText(String.format(
				getString(R.string.pay_tishi_time), piaoduration));
		// The departure address and the route below use the same rule: when empty or "null", "--"
		// is shown instead.
		if (!TextUtils.isEmpty(depaddr) && !"null".equals(depaddr)) {
			tv_pay_tishi_address.setText(String.format(
					getString(R.string.pay_tishi_address), depaddr));
		} else {
			tv_pay_tishi_address.setText(String.format(
					getString(R.string.pay_tishi_address), "--"));
		}

		if (!TextUtils.isEmpty(takeoff) && !"null".equals(takeoff)) {
			tv_pay_tishi_way.setText(String.format(
					getString(R.string.pay_tishi_way), takeoff));
		} else {
			tv_pay_tishi_way.setText(String.format(
					getString(R.string.pay_tishi_way), "--"));
		}
		// The expire time is read as a count of seconds. It is multiplied by 1000 below because
		// `CountDownTimer` takes milliseconds, so "900" gives a 900000 ms countdown.
		time = Long.parseLong(orders.getExpiretime());
		String appPayHint = GlobalParams.orderTimeTip;
		// When the global tip text is empty, a fixed tip string is used; otherwise the text is
		// inserted into the second format string.
		if (TextUtils.isEmpty(appPayHint)) {
			tv_order_time_tip.setText(getString(R.string.tip_for_order));
		} else {
			tv_order_time_tip.setText(String.format(
					getString(R.string.tip_for_order2), appPayHint));
		}

		downTime = new PayCountDownTimer(this, time * 1000L);
		downTime.start();
	}

	@Override
	protected final void onLeftButtonClick(Button button) {// 关闭
		// A configured limit of 0 falls back to 3. The limit is only shown in the warning text and
		// is not enforced here.
		int cancelLimit = GlobalParams.cancelTimesPerDay;
		if (TextUtils.isEmpty(cancelLimit + "")) {
			cancelLimit = 3;
		} else if (cancelLimit == 0) {
			cancelLimit = 3;
		}
        tipStr = "一天内"+cancelLimit+"次申请车票成功后取消订单，当日将不能再在网站购票！";
        // The listener array is matched to the label array by position, so the first listener
        // belongs to the first button and the second to the second.
        tipDialog = new LoadingDialog2(this,
                "", tipStr,
                new String[] {   "关闭","确认" },
                new View.OnClickListener[] { new CloseTipListener(this),
                        new ConfirmCancelListener(this) });

        tipDialog.show();
		}

	/**
	 * Finishes this page and also every `SearchSchedulerActivity` still held in the inherited
	 * `activities` list, so the user does not land back on that search screen.
	 */
	public final void backToSearch() {
		finish();
		for (Activity activity : (ArrayList<Activity>) activities) {
			if (activity instanceof SearchSchedulerActivity) {
				activity.finish();
			}
		}
	}

	public final void cancelOrder() {                                    //取消订单
		String cid = user.getUserid();
		// A missing user id is sent as an empty string rather than null.
		if (cid == null) {
			cid = "";
		}
		server.cancelOrder(orders.getOrderno(), cid, new CancelOrderListener(this));
	}//取消订单

	/**
	 * 回调处理
	 */
	PayHandler handler = new PayActivityHandler(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Returning without result data, for example when the payment screen is closed without
		// setting a result, is reported as a payment error.
		if (data == null) {
			MyApplication.postMessage("支付异常");
			return;
		}

		String payResult = data.getExtras().getString("pay_result");

		// The comparison ignores case. Only "success" is reported to the server, together with the
		// gateway chosen at pay time, while "fail" and "cancel" each get their own message and
		// anything else is a generic error.
		if(payResult.equalsIgnoreCase("success")){
			server.notifyPayResult(gateWayId, orders.getOrderno(), payResult,
					handler);// 支付操作
		}else if(payResult.equalsIgnoreCase("fail")){
			MyApplication.postMessage("支付失败！");
		}else if(payResult.equalsIgnoreCase("cancel")){
			MyApplication.postMessage("您取消了支付");
		}else {
			MyApplication.postMessage("支付异常");
		}
		
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so it does not keep ticking after the activity is gone.
		if (downTime != null) {
			downTime.cancel();
		}
		super.onDestroy();

	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// `ServerConfig.baseUrl` is a static field, so it is lost if the process is recreated; it
		// is restored from the bundle saved in `onSaveInstanceState`.
		ServerConfig.baseUrl= savedInstanceState.getString("currenturl");
		super.onRestoreInstanceState(savedInstanceState);
	};


	// 返回键监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 屏蔽返回键
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume. An empty or missing list only shows a message and leaves the
		// gateway ids unset.
		if (wayOfPay_list == null || wayOfPay_list.size() <= 0) {
			MyApplication.postMessage("获取支付工具异常");
			return;
		}
		for (int i = 0; i < wayOfPay_list.size(); i++) {

			WayOfPay wayOfPay = (WayOfPay) wayOfPay_list.get(i);

			// Gateways are matched by their name code: 1 sets the Alipay id and shows its radio
			// button, and 2 does the same for UnionPay. Code 4 only stores the CCB id and shows
			// nothing. When codes repeat, the last entry wins.
			if (wayOfPay.getGetWayName().equals("1")) {// 支付宝：1 银联：2
				alipay_getWayId = wayOfPay.getGetWayId();
				rb_alipay.setVisibility(View.VISIBLE);
			} else if (wayOfPay.getGetWayName().equals("2")) {
				union_getWayId = wayOfPay.getGetWayId();
				rb_union.setVisibility(View.VISIBLE);
			} else if (wayOfPay.getGetWayName().equals("4")) {// 建行支付
				ccb_getWayId = wayOfPay.getGetWayId();
			}
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("currenturl", ServerConfig.baseUrl);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void setListenerAction(View view) {
		switch (view.getId()) {

		case R.id.btn_pay:// 立即支付

			// A price that cannot be parsed stays 0f and is treated the same as a zero or negative
			// price, so the request is rejected before any server call.
			float orderPrice = 0f;
			try {
				orderPrice = Float.valueOf(orders.getPrice());
			} catch (Exception e) {
			}
			if (orderPrice <= 0) {
				MyApplication.postMessage("订单错误，请联系我们！");
				return;
			}
			payType = 2;
			// The gateway is recorded before the request so that `onActivityResult` can report the
			// result with the same gateway id.
			gateWayId = ccb_getWayId;
			server.requestPay(orders.getOrderno(), ccb_getWayId, handler);

			break;

		}
	}

}
