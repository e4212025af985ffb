/*
 * Shows the outcome of ticket issuing after payment. `initData` puts an animated GIF into
 * `ff_over` and starts an `IssueTicketThread`. `showResult` then inflates one of four layouts by
 * state code into the same container and wires its buttons to `setListenerAction`. Once a result
 * view is added, `showResult` posts `RESULT_SHOWN` to `handler` one second later.
 * `requestAppState` asks the server for the app state through a new `OrderServer`. As on the
 * payment page, the back key is swallowed, so navigation goes through the result buttons.
 */
package cn.ralledor.hbphone.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.bean.Orders;
import cn.ralledor.hbphone.bean.VipUser;
import cn.ralledor.hbphone.server.OrderServer;
import cn.ralledor.hbphone.ui.handler.ResultHandler;
import cn.ralledor.hbphone.view.LoadingDialog;
import cn.ralledor.hbphone.view.LoadingDialog2;

import com.ant.liao.GifView;

/**
 * 网络订票：支付结果页
 *
 */
public class PayResultActivity extends BaseActivity {


	Orders orders;
	String userId;
	/**
	 * While false, `initData` starts the issuing animation and thread; nothing in this class sets
	 * it to true.
	 */
	private boolean isTrasfere = false;

	LoadingDialog dialog;
	OrderServer server;
	FrameLayout ff_over;
	View gfview;
	private LoadingDialog2 tipDialog;

	/**
	 * 按出票结果显示对应的页面：0 购票成功，1 支付异常，2 购票失败，3/4 购票异常
	 */
	static void showResult(PayResultActivity activity, int state) {
		// The view is inflated with a null parent, so it is attached only by `addView` at the end
		// and takes its layout parameters from `ff_over`.
		LayoutInflater inflater = LayoutInflater.from(activity);
		View view;
		switch (state) {
		case 0: {
			activity.setTitleBar("购票成功", 0, R.drawable.title_right_home);
			view = inflater.inflate(R.layout.payresult_issued, null);
			TextView orderNoView = (TextView) view.findViewById(R.id.tv_result_orderno);
			TextView payView = (TextView) view.findViewById(R.id.tv_result_paid);
			LinearLayout shareLayout = (LinearLayout) view.findViewById(R.id.btn_shareStatus);
			orderNoView.setText(Html.fromHtml(String.format(
					"<html><body><font color=\"#7d7b7b\">订&#160;&#160;单&#160;&#160;号：</font> <font color=\"#F00105\">%1$s</font></body></html>",
					activity.orders.getOrderno())));
			payView.setText(Html.fromHtml(String.format(
					"<html><body><font color=\"#7d7b7b\">实际支付：</font> <font color=\"#F00105\">%1$s</font></body></html>",
					activity.orders.getTotalprice())));
			Button homeButton = (Button) view.findViewById(R.id.btn_gohome);
			Button orderButton = (Button) view.findViewById(R.id.btn_upordercenter);
			// Each button's listener is the activity itself, so clicks reach `setListenerAction`
			// and are told apart by view id.
			homeButton.setOnClickListener(activity);
			orderButton.setOnClickListener(activity);
			shareLayout.setOnClickListener(activity);
			break;
		}
		case 1: {
			activity.setTitleBar("支付异常", 0, R.drawable.title_right_home);
			view = inflater.inflate(R.layout.payresult_payerror, null);
			((TextView) view.findViewById(R.id.tv_result_pay_tip)).setText(String.format(
					activity.getString(R.string.pay_exception_tip), activity.orders.getOrderno()));
			Button queryButton = (Button) view.findViewById(R.id.btn_phone_grouponhostry);
			Button cancelButton = (Button) view.findViewById(R.id.btn_cancleorder);
			queryButton.setOnClickListener(activity);
			cancelButton.setOnClickListener(activity);
			break;
		}
		case 2:
			activity.setTitleBar("购票失败", 0, R.drawable.title_right_home);
			view = inflater.inflate(R.layout.payresult_fail, null);
			((TextView) view.findViewById(R.id.tv_result_fail_tip)).setText(Html.fromHtml(String.format(
					"<html><body><font color=\"#7d7b7b\">您的订单（</font> <font color=\"#F00105\">%1$s</font> <font color=\"#7d7b7b\">）出现异常，请将您的</font><font color=\"#F00105\">订单号+联系人手机号</font><font color=\"#7d7b7b\">，告知客服，让我们的客服人员来处理您的问题。客服电话：</font><font color=\"#F00105\">400&#8211;1234567</font></body></html>",
					activity.orders.getOrderno())));
			((Button) view.findViewById(R.id.btn_phone)).setOnClickListener(activity);
			break;
		// States 3 and 4 share one layout. They differ only in the tip text and in the warning
		// icon that state 4 adds.
		case 3:
		case 4: {
			activity.setTitleBar("购票异常", 0, R.drawable.title_right_home);
			view = inflater.inflate(R.layout.payresult_issue_error, null);
			TextView tipView = (TextView) view.findViewById(R.id.tv_result_busy_tip);
			if (state == 3) {
				tipView.setText(Html.fromHtml(String.format(
						"<html><body><font color=\"#7d7b7b\">您的订单（</font> <font color=\"#F00105\">%1$s</font> <font color=\"#7d7b7b\">）购票成功，由于服务器繁忙，请稍后再试。</font></body></html>",
						activity.orders.getOrderno())));
			} else {
				tipView.setText(Html.fromHtml(String.format(
						"<html><body><font color=\"#7d7b7b\">您的订单（</font> <font color=\"#F00105\">%1$s</font> <font color=\"#7d7b7b\">）购票异常，请稍后查询购票结果！</font></body></html>",
						activity.orders.getOrderno())));
				tipView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_warning, 0, 0, 0);
			}
			((Button) view.findViewById(R.id.tv_open_grouponhistory)).setOnClickListener(activity);
			break;
		}
		default:
			// Any other state code is rejected with an exception instead of showing an empty page.
			throw new RuntimeException("PayResultActivity错误的开启方式");
		}
		activity.ff_over.addView(view);
		// Fires one second after the result view is attached; `PayResultActivityHandler` decides
		// what `RESULT_SHOWN` does.
		activity.handler.sendEmptyMessageDelayed(PayResultActivityHandler.RESULT_SHOWN, 1000L);
	}

	static void requestAppState(PayResultActivity activity) {
		// Uses its own `OrderServer` rather than the `server` field, so it does not depend on
		// `initData` having created one.
		new OrderServer().queryAppState(new AppStateListener(activity));
	}

	@Override
	public final void initData() {

		setTitleBar(getString(R.string.paying_reslut), 0, 0);
		orders = (Orders) getIntent().getSerializableExtra("Orders");
		// Unlike `PayActivity`, this reads the user id with no null check on the stored user.
		userId = ((VipUser) MyApplication.getDataStore().getConfig(VipUser.class)).getUserid();

		if (!isTrasfere) {
			setTitle("正在出票");
			gfview = LayoutInflater.from(this).inflate(R.layout.gifview, null);
			GifView gifview = (GifView) gfview.findViewById(R.id.gif1);
			gifview.showAnimation();
			gifview.setGifImageType(GifView.GifImageType.COVER);


			ff_over.addView(gfview);
			// The issuing thread is started before `server` and `dialog` are assigned below.
			new IssueTicketThread(this).start();
		}

        server = new OrderServer();
        dialog = new LoadingDialog(PayResultActivity.this, server);
	}

	// 返回键监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 屏蔽返回键
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setListenerAction(View view) {
		switch (view.getId()) {
		case R.id.btn_upordercenter:// 查看订单
			Intent intent = new Intent(PayResultActivity.this,
					MyOrderDetailActivity.class);
			intent.putExtra("orders", orders);
			// Opens the order detail with the current order and tag 22, then closes this page so
			// it is not left on the back stack.
			intent.putExtra("OrderTAG", 22);
			startActivity(intent);
			finish();
			break;
		case R.id.tv_open_grouponhistory:
			startActivity(new Intent(PayResultActivity.this,UnfinishedOrderActivity.class));
			finish();
			break;
		case R.id.btn_phone:// 客服电话
			String servicePhone = "4001234567";
			Uri uri = Uri.parse("tel:" + servicePhone);
			// `ACTION_DIAL` only fills in the dialer and does not place the call. The dialog shown
			// next offers to stay on this page, which is a null listener, or to go home.
			Intent it = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(it);
			String homeText = "去主页";
			String stayText = "留在该页面";
			View.OnClickListener[] listeners = { null, new GoHomeListener(this) };
			new LoadingDialog2(PayResultActivity.this,
					"提示",
					"下一步你要做什么？",
					new String[] { stayText, homeText },
					listeners).show();
			break;
		case R.id.btn_phone_grouponhostry:
			// Asks the server for the current order state using the order number and the user id
			// read in `initData`.
			server.queryOrderState(orders.getOrderno(), userId,
					new QueryOrderListener(this));

			break;

		case R.id.btn_shareStatus:
			Intent intent1 = new Intent(PayResultActivity.this,
					ShareToActivity.class);
			intent1.putExtra("shareFriend", "buySucess");
			startActivity(intent1);
			break;
		case R.id.btn_gohome:
			goToSearch();

			break;

		case R.id.btn_cancleorder:// 取消订单
			String cancelText = "取消";
			String confirmText = "确认";
			// The first button has no listener, while the second, the confirm button, is wired to
			// `ConfirmCancelOrderListener`.
			View.OnClickListener[] cancels = { null, new ConfirmCancelOrderListener(this) };
			new LoadingDialog2(PayResultActivity.this,
					"取消订单",
					"您确认要取消订单吗？一天内3次申请车票成功后取消订单，当日将不能再在网站购票！",
					new String[] { cancelText, confirmText },
					cancels).show();
			break;
		}
	}

	 final void goToSearch() {
		// Opens the schedule search page and finishes this one, so the result page is not kept on
		// the back stack.
		Intent searchIntent = new Intent(this,PhoneScheduleSearchActivity.class);
		startActivity(searchIntent);
		finish();
	}


	/**
	 * 回调处理
	 */
	ResultHandler handler = new PayResultActivityHandler(this);
}
