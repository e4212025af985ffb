/*
 * Shows a pending coach-ticket order awaiting payment: initUI fills the order details and pickup
 * hints and starts a countdown from the order's expiretime, and when that countdown ends the order
 * is cancelled through PayServer. Each time the screen resumes, InitCouponList queries the user's
 * coupons over HTTP when logged in and recomputes the payable amount from totalprice, the
 * first-order reduction and the static AppLiveData.COUPONPRICE. The pay button hands the order and
 * pay-way list to OrderPaySelectedActivity, and both cancel buttons confirm in a dialog before
 * cancelOrder calls cancelOrderByNo. The handler field receives PayServer and payment-SDK results,
 * starts the SDK picked by payType, and opens PayResultActivity or a search page before finishing.
 * initUI must run before InitCouponList and before any handler callback, because it creates df and
 * the downTime timer that they use.
 */
package cn.ralledor.phone.coach.order.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.hbphone.bean.CcbPayInfo;
import cn.ralledor.hbphone.bean.Orders;
import cn.ralledor.hbphone.bean.VipUser;
import cn.ralledor.hbphone.bean.WayOfPay;
import cn.ralledor.hbphone.storage.AppConfig;
import cn.ralledor.hbphone.ui.PhoneScheduleSearchActivity;
import cn.ralledor.hbphone.ui.SearchSchedulerActivity;
import cn.ralledor.hbphone.view.LoadingDialog2;
import cn.ralledor.phone.alipay.MobileSecurePayer;
import cn.ralledor.phone.app.ui.BaseActivity;
import cn.ralledor.phone.app.util.BaseHandler;
import cn.ralledor.phone.app.util.StringUtil;
import cn.ralledor.phone.app.view.ProgressDialog;
import cn.ralledor.phone.ccbpay.CcbPayHelper;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.config.UrlConfig;
import cn.ralledor.phone.coach.festicity.bean.Coupon;
import cn.ralledor.phone.coach.festicity.config.SpringConfig;
import cn.ralledor.phone.coach.order.business.PayServer;
import cn.ralledor.phone.coach.order.dataoperate.PayOrderHandler;
import cn.ralledor.phone.user.ui.MyCouponActivity;
import cn.ralledor.phone.weixin.MD5;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ta.annotation.TAInject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.UPPayAssistEx;

import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseActivity {
	@TAInject
	private Button btn_pay, cancel_btn_pay;
	private LoadingDialog2 tipDialog, tipDialogPay;
	@TAInject
	private RadioGroup rg;// 支付方式

	@TAInject
	private TextView tv_banci,//车次
			tv_pay_tishi_time,//支付提示
			tv_pay_tishi_way,
			tv_pay_tishi_address; 
	private TextView tv_order_ID,//订单编号
			tv_start,//出发地
			tv_end,//目的地
			tv_bus_start_week,//日期
			tv_bus_start_time,//出发时间
			tv_price,//票价
			tv_baoxianfei,//保险费
			tv_handling_charge,//手续费
			tv_shoudandijian,
			acture_price,//实付金额
			tv_couponprice1,
			tv_timeCount, // 倒计时
			tv_shouxufeit_tip, // 手续费提示 
			tv_couponprice2;
	private String tipStr;
	private RelativeLayout rl_coupon_layout;//优惠券布局
	private RelativeLayout ll_paycontent3;//优惠券
	private RelativeLayout relat_shoudandijian;//首单减免
	private DecimalFormat df;
	private ProgressDialog dialog;
	private VipUser user;

	private long t = System.currentTimeMillis();
	private ArrayList<WayOfPay> wayOfPay_list;
	/**
	 * gotoPay switches on this value, and -1 matches no case, so gotoPay does nothing while it
	 * holds -1.
	 */
	private int payType = -1;
	/**
	 * Parsed from the coupon query reply; only its size is used, to enable or grey out the coupon
	 * selector.
	 */
	private List<Coupon> cp;
	/**
	 * Started in initUI; every result callback, onDestroy and a successful cancelOrder call cancel
	 * on it, so it must exist before any of them can run.
	 */
	private CountDownTimer downTime;//倒计时
	private CountDownTimer downTimeTrac;
	/**
	 * Created with the activity as context when the field is initialised; it is registered once in
	 * onCreateFinish and again in genPayReq with the appId from the server reply.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	private Orders orders;
	@TAInject
	LinearLayout img_btn_selectcoupon;//点击调转会员优惠券界面
	@TAInject
	private String jsResult = null;
	@TAInject
	private ImageButton img_btn_deletecoupon;//删除优惠券按钮
	private PayServer server;
	private AppConfig config;//配置
	private TextView tv_xuanze;//选择优惠券
	private TextView tv_wukeyong;// 优惠券可使用几张的标签
	private ImageView img_coupon_jiantou;
	private LinearLayout linear_youhuiquanxuanze;//优惠券选择的父布局
	private View view_youhuiquanxuanze;//优惠券选择的线
	private TextView tv_pay_tishi_specialline;//专线支付提示
	PayReq req;
	/**
	 * Whole seconds parsed from the order's expiretime; the countdown runs for this value times
	 * 1000 ms.
	 */
	private long time; // 剩余的秒数

	/**
	 * Each notifyReturn callback opens PayResultActivity with a "Return" code: 0 for paid, 1 for
	 * paid but the network failed, 2 for failed, 3 for a server error, and 4 (alipayReturnCancel) for a
	 * cancelled payment.
	 */
	private PayOrderHandler handler = new PayOrderHandler() {
		// Empty until alipayReturnSuccess stores the Alipay result string; only
		// notifyReturnNetError forwards it to the result page.
		String strRet ="";
		@Override
		protected void dialogShow(String msg) {
			try {
				dialog.show(msg);
				// Re-enables the pay button every time the progress dialog opens; any exception
				// raised here is swallowed.
				btn_pay.setClickable(true);
				btn_pay.setEnabled(true);
			} catch (Exception e) {
			}

		}

		@Override
		protected void dialogDissmiss(String msg) {
			try {
				dialog.dismiss(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void payFail() {
		}

		// 支付成功拉转页面
		@Override
		protected void notifyReturnSuccess(Orders obj) {
			Intent intent = new Intent(PayActivity.this,
					PayResultActivity.class);
			// Sends the activity's own orders field, not the obj argument, so the result page gets
			// the order as it was read from the starting intent.
			intent.putExtra("Orders", PayActivity.this.orders);
			intent.putExtra("Return", 0);
			startActivity(intent);
			// The countdown is stopped before finishing so that its onFinish cannot cancel an
			// order that has already reached a result page.
			downTime.cancel();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			finish();
		}

		// 实际支付成功 但网络不给力
		@Override
		protected void notifyReturnNetError() {
			Intent intent = new Intent(PayActivity.this,
					PayResultActivity.class);
			intent.putExtra("Orders", PayActivity.this.orders);
			intent.putExtra("Return", 1);
			//添加对支付宝的特殊处理
			intent.putExtra("strRet", strRet);
			startActivity(intent);
			downTime.cancel();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			finish();
		}

		// 支付失败拉转
		@Override
		protected void notifyReturnFail() {
			Intent intent = new Intent(PayActivity.this,
					PayResultActivity.class);
			intent.putExtra("Orders", PayActivity.this.orders);
			intent.putExtra("Return", 2);
			startActivity(intent);
			downTime.cancel();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			finish();
		}

		// 服务器出问题 拉转
		@Override
		protected void notifyReturnWebFail() {
			Intent intent = new Intent(PayActivity.this,
					PayResultActivity.class);
			intent.putExtra("Orders", PayActivity.this.orders);
			intent.putExtra("Return", 3);
			startActivity(intent);
			downTime.cancel();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			finish();
		}

		@Override
		protected void mHandleMessage(Message msg) {
		}

		@Override
		protected void gotoPay(String param) {
			switch (payType) {
			case 0:// 银联支付
				// param 服务器返回的支付流水号string
				int ret = UPPayAssistEx.startPay(PayActivity.this, null, null,
						param, "00");
				if (ret == 2 || ret == -1) {
					// 值为2或-1时插件未安装或需升级，走插件安装流程
					UPPayAssistEx.installUPPayPlugin(PayActivity.this);

				}

				break;
			case 1:// 支付宝支付
				MobileSecurePayer msp = new MobileSecurePayer();
				try {
					// param is URL-decoded as UTF-8 before it goes to MobileSecurePayer along with
					// this handler; a decoding or payer exception is only printed and no result
					// page opens.
					msp.pay(PayActivity.this, URLDecoder.decode(param, "UTF-8"), this,
							6);
				} catch (Exception e) {
					e.printStackTrace();
				}
			

				break;
			case 2:// 建行支付
				// param is not used in this branch; CcbPayHelper receives a newly built
				// CcbPayInfo.
				CcbPayInfo info = new CcbPayInfo();
				CcbPayHelper.startPay(PayActivity.this, info);
				break;
				
			case 6:
				// WeChat payment starts only when the WeChat app is installed; otherwise the user
				// gets a toast and stays on this screen.
				if(msgApi.isWXAppInstalled()){
					genPayReq(param);
				}else{
					
					MyApplication.toast("该手机没有安装微信客户端");
				}
				break;
			default:
				break;
			}
		}

		@Override
		protected void cancelOrderSuccess() {
			// 成功了
			Intent intent = new Intent(PayActivity.this,
					PhoneScheduleSearchActivity.class);
			// Marks the search page as reached because the countdown cancelled the order;
			// backToSearch then finishes this activity and every SearchSchedulerActivity before
			// the new page starts.
			intent.putExtra("daojishi", "daojishi");// 标记为倒计时结束取消的订单
			backToSearch();
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
		}

		@Override
		protected void cancelOrderFail() {
			// A failed cancel still leaves the payment screen and the search pages, but opens no
			// new page.
			backToSearch();
		}

		@Override
		protected void alipayReturnSuccess(String retStr) {
			this.strRet = retStr;
		}

		@Override
		protected void alipayReturnFail(String retStr) {
		}

		@Override
		protected void alipayReturnCancel() {
			Intent intent = new Intent(PayActivity.this,
					PayResultActivity.class);
			intent.putExtra("Orders", PayActivity.this.orders);
			intent.putExtra("Return", 4);
			startActivity(intent);
			downTime.cancel();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			finish();
		}
	};

	@Override
	public void onCreateFinish() {
		setTitle(getString(R.string.title_immediate_pay), "", "取消", 0, 0);
		// Registers the WeChat API before any payment; genPayReq registers again with the appId
		// returned by the server.
		msgApi.registerApp("YOUR_WEIXIN_APP_ID");// 注册到微信支付
		config = MyApplication.getConfig();
		// The logged-in user is read from stored config; InitCouponList and cancelOrder both read
		// getUserid from it.
		user = (VipUser) config.getConfig(VipUser.class);
		server = new PayServer();
		// The progress dialog is tied to server and cannot be cancelled by the user, so it stays
		// up until a handler dismisses it.
		dialog = new ProgressDialog(PayActivity.this, server);
		dialog.setCancelable(false);
		Intent intent = getIntent();
		// Every later step dereferences orders, so the starting intent must carry an "Orders"
		// extra.
		orders = (Orders) intent.getSerializableExtra("Orders");
		wayOfPay_list = (ArrayList<WayOfPay>) intent
				.getSerializableExtra("WayOfPaylist");
		// initUI has to come first because it creates df and downTime, which the coupon
		// recalculation and the handler callbacks depend on.
		initUI();
		// 数据处理
		AppLiveData.hasresult = false;
		// Fetches an optional tip about the service fee and only updates text on screen.
		getOrderServiceFee(orders);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so the coupon list and the payable amount are
		// rebuilt from the current AppLiveData.COUPONPRICE.
		InitCouponList();
	}

	// 初始化优惠券
	private void InitCouponList() {
		if (cn.ralledor.hbphone.config.AppConfig.isLogin) { // 如果有登陆 显示
			String userid = user.getUserid();
			RequestParams params = new RequestParams();
			ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("deviceid", MyApplication.getClientId()));
			list.add(new BasicNameValuePair("userid", userid));
			list.add(new BasicNameValuePair("type", "3"));
			params.addBodyParameter(list);
			HttpUtils httpUtils = new HttpUtils();
			// The request is asynchronous, so the price recalculation below runs before the reply
			// arrives and does not wait for it.
			httpUtils.send(HttpRequest.HttpMethod.POST, UrlConfig.MAIN_HOST
					+ SpringConfig.QUERYCOUPON_URL, params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								Gson gson = new Gson();
								jsResult = responseInfo.result;
								cp = gson
										.fromJson(
												responseInfo.result,
												new TypeToken<List<Coupon>>() {
												}.getType());

								// Login is checked again when the reply arrives, because the state
								// may have changed while the request was pending.
								if (cn.ralledor.hbphone.config.AppConfig.isLogin) {
									// A null reply makes Gson return null, and the exception that
									// follows is caught below and shown as a toast.
									if (cp.size() > 0) {
										// 优惠券个数大于0 可以有选择优惠券
										tv_wukeyong.setVisibility(View.INVISIBLE);
										tv_xuanze
												.setTextColor(getResources().getColor(
														R.color.black_text));
										img_coupon_jiantou
												.setBackgroundResource(R.drawable.jiantou_right_blue);
										img_btn_selectcoupon.setEnabled(true);
									} else {
										// 优惠券个数等于0 无优惠券可以使用
										tv_xuanze
												.setTextColor(getResources().getColor(
														R.color.gray_text));
										img_coupon_jiantou
												.setBackgroundResource(R.drawable.homepage_home_jiatou);
										img_btn_selectcoupon.setEnabled(false);
										tv_wukeyong.setVisibility(View.VISIBLE);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								MyApplication.toast("获取数据失败");
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// A failed request is only logged, so the selector keeps the disabled,
							// greyed state that initUI set.
							Log.i("mmm", "优惠券=" + msg);
						}
					});
		} else {
			// Without a login the coupon row is hidden, but the payable amount below is still
			// recomputed.
			rl_coupon_layout.setVisibility(View.GONE);
		}
		//处理优惠券以及差价 支付状态
		String totalprice=orders.getTotalprice();
		String isEffective=orders.getIsEffective();
		String amount=orders.getAmount();
		Float mamount=0f;
		Float mPrice=Float.valueOf(totalprice);
		
		String couponprice1 = "<html><body><font color=\"#5b5b5b\">优惠券:</font><font color=\"#ff2a00\">"
				+ "¥%1$.2f" + "</font></body></html>";
	
		  // The first-order reduction applies only when isEffective is exactly "true" and amount
		  // is non-empty; otherwise mamount stays 0.
		  if("true".equals(isEffective) && !StringUtil.isNullOrEmpty(amount)){
			  //开启优惠券且优惠券可用               则计算差价
			  mamount=Float.valueOf(amount);
		  }
	  // Example: totalprice "50.00" with amount "5" gives mPrice 45.0, and a chosen coupon worth
	  // 10 then shows 35.00 as the payable amount.
	  mPrice=mPrice-mamount;
		// A negative COUPONPRICE matches neither branch, so the payable amount keeps its earlier
		// text.
		if (AppLiveData.COUPONPRICE == 0) { // 没有选择优惠券
			rl_coupon_layout.setVisibility(View.GONE);
			tv_couponprice2.setText(df.format(AppLiveData.COUPONPRICE));
			// 支付金额也要变化
			acture_price.setText(df.format(mPrice));
		} else if (AppLiveData.COUPONPRICE > 0) {// 有选择优惠券
			rl_coupon_layout.setVisibility(View.VISIBLE);
			// The %1$.2f pattern renders a coupon value of 10 as ¥10.00 in red after a grey label.
			tv_couponprice1.setText(Html.fromHtml(String.format(couponprice1,
					AppLiveData.COUPONPRICE)));
			// 判断有选择优惠券的情况下
			tv_couponprice2.setText(df.format(AppLiveData.COUPONPRICE));
			acture_price.setText(df.format(mPrice - AppLiveData.COUPONPRICE));
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling here keeps onFinish from cancelling the order after the screen has been
		// destroyed.
		downTime.cancel();
	}
	// UI初始化
	private void initUI() {

		tv_banci.setText(formatValue(R.string.tv_banci_,
				orders.getSchedulecode()));

		tv_order_ID.setText(orders.getOrderno());
		tv_start.getPaint().setFakeBoldText(true);
		tv_end.getPaint().setFakeBoldText(true);
		tv_start.setText(orders.getDepartname());
		tv_end.setText(orders.getReachname());
		String week = getWeek(orders.getDepartdate());

		tv_bus_start_week.setText(week);
		String htime = orders.getDeparttime();
		// Only the part after the last colon is cut, so "15:00:00" becomes "15:00", while a value
		// of five characters or fewer is shown unchanged.
		if (htime.length() > 5) {// 15:00:00 ==> 15:00
			htime = htime.substring(0, htime.lastIndexOf(":"));
		}
		tv_bus_start_time.setText(formatValue(R.string.tv_bus_start_time_pay,
				orders.getDepartdate(), htime));

		// With the pattern "0.00", 3.5 is formatted as "3.50"; InitCouponList and the
		// remove-coupon branch reuse this instance.
		df = new DecimalFormat("0.00");
		tv_price.setText(orders.getPrice());
		tv_handling_charge.setText(orders.getServiceprice());
		tv_baoxianfei.setText(orders.getPremium());
		df.format(AppLiveData.COUPONPRICE);
		tv_couponprice2.setText(df.format(AppLiveData.COUPONPRICE));

		// Any value other than exactly "false", null included, shows the amount when there is one.
		// Without an amount the row is hidden as for "false".
		if (!"false".equals(orders.isEffective) && !StringUtil.isNullOrEmpty(orders.getAmount())) {
			// Double.parseDouble throws if amount is not numeric, so the amount must be a plain
			// number here.
			tv_shoudandijian.setText(df.format(Double.parseDouble(orders
					.getAmount())));
		} else {
			tv_shoudandijian.setText("0.00");
			relat_shoudandijian.setVisibility(View.GONE);
		}

		////////////////支付说明////////////////////
		String takewaysval = config.getString("myTakewaysval", ""); // 取票方式
		String takeposition = config.getString("myTakeposition", ""); // 取票地点
		String myTickettime = config.getString("myGettickettime", ""); // 取票时间
		// A pickup time that is missing or stored as the literal text "null" defaults to 1 in the
		// tip.
		if (TextUtils.isEmpty(myTickettime) || "null".equals(myTickettime)) {
			// 表示获取不到取票时间 默认给1
			myTickettime = "1";
		}
		tv_pay_tishi_time.setText(String.format(
				getString(R.string.pay_activity_bottom_tip_time),
				myTickettime));

		// A missing pickup location or way is shown as "--" instead of the stored text.
		if (TextUtils.isEmpty(takeposition) || "null".equals(takeposition)) {
			tv_pay_tishi_address
					.setText(String.format(
							getString(R.string.pay_activity_bottom_tip_address),
							"--"));
		} else {
			tv_pay_tishi_address
					.setText(String.format(
							getString(R.string.pay_activity_bottom_tip_address),
							takeposition));
		}

		if (TextUtils.isEmpty(takewaysval) || "null".equals(takewaysval)) {

			tv_pay_tishi_way.setText(String.format(
					getString(R.string.pay_activity_bottom_tip_way), "--"));
		} else {
			tv_pay_tishi_way.setText(String.format(
					getString(R.string.pay_activity_bottom_tip_way),
					takewaysval));
		}

		// Falls back to manual binding when injection left the view null, and attaches the click
		// listener only in that case.
		if (img_btn_selectcoupon == null) {
			img_btn_selectcoupon = (LinearLayout) findViewById(R.id.img_btn_selectcoupon);
			img_btn_selectcoupon.setOnClickListener(this);
		}

		// The selector starts disabled and greyed; only a coupon reply with at least one entry
		// enables it.
		img_btn_selectcoupon.setEnabled(false);
		// 默认置灰
		tv_xuanze.setTextColor(getResources().getColor(R.color.gray_text));
		img_coupon_jiantou.setBackgroundResource(R.drawable.homepage_home_jiatou);
		tv_wukeyong.setVisibility(View.VISIBLE);

		if (!cn.ralledor.hbphone.config.AppConfig.isLogin) {// 如果没有登录
			// 优惠券整体 都不显示
			linear_youhuiquanxuanze.setVisibility(View.GONE);
			view_youhuiquanxuanze.setVisibility(View.GONE);
			// 设置整个显示购票的付款内容都隐藏 优惠券 手续费
			ll_paycontent3.setVisibility(View.GONE);
		}
		// 倒计时器
		String expiretime = orders.getExpiretime() ;
		// Long.parseLong throws on a null or non-numeric expiretime; "900" gives a 900-second
		// countdown that starts at 15:00.
		time = Long.parseLong(expiretime);
		downTime = new CountDownTimer(time * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Example: 125999 ms left gives 125 seconds, which showRemainingTime shows as
				// "02:05".
				long remainTime = millisUntilFinished / 1000;
				showRemainingTime(remainTime);
			}
			@Override
			public void onFinish() {
				// The flag is set before cancelling, and the counter shows "0:0" rather than the
				// zero-padded form used while ticking.
				AppLiveData.orderDaojishi = true;
				tv_timeCount.setText("0:0");
				// 倒计时结束了 取消订单并结束此页面
				downTime.cancel();
				// The cancel result goes to handler's cancelOrderSuccess or cancelOrderFail, which
				// may run after this screen has already finished.
				server.cancelOrder(UrlConfig.HOST, orders.getId() + "", handler);
				finish();
			}
		};
		downTime.start();
		// The initial payable amount is the raw total; InitCouponList overwrites it with the
		// reduced amount when the screen resumes.
		acture_price.setText(df.format(Float.valueOf(orders.getTotalprice())));

		// When AppLiveData.scheduleType is "3", the special-line tip replaces the three pickup
		// tips.
		if ( ("3".equals(AppLiveData.scheduleType))) {
        	tv_pay_tishi_specialline.setVisibility(View.VISIBLE);
        	tv_pay_tishi_time.setVisibility(View.GONE);
        	tv_pay_tishi_address.setVisibility(View.GONE);
        	tv_pay_tishi_way.setVisibility(View.GONE);
        	
		}
	}
	
	/**
	 * Finishes this screen and every SearchSchedulerActivity in the activitys list inherited from
	 * the base class.
	 */
	public void backToSearch(){
		finish();
		for (Activity activity : activitys) {
			if (activity instanceof SearchSchedulerActivity) {
				activity.finish();
			}
		}
	}

	/**
	 * onClick hands every id other than the two title buttons to this method.
	 */
	@Override
	public void setListenerAction(View v) {
		switch (v.getId()) {
		//选择优惠券
		case R.id.img_btn_selectcoupon:
			Intent intent = new Intent(PayActivity.this, MyCouponActivity.class);
			// 优惠券跳转进去的时候传入一个list
			if (!TextUtils.isEmpty(jsResult) && !"".equals(jsResult)) {
				intent.putExtra("lists", jsResult);
			}
			startActivity(intent);
			break;
		case R.id.img_btn_deletecoupon://移除优惠券
			AppLiveData.COUPONPRICE = 0;//清空优惠券
			//重新计算差价
			String totalprice=orders.getTotalprice();
			String isEffective=orders.getIsEffective();
			String amount=orders.getAmount();
			Float mamount=0f;
			Float mPrice=Float.valueOf(totalprice);
			
			  if("true".equals(isEffective) && !StringUtil.isNullOrEmpty(amount)){
				  //开启优惠券且优惠券可用               则计算差价
				  mamount=Float.valueOf(amount);
			  }
		  // The same reduction rule as in InitCouponList applies, but without a coupon, so with
		  // total 50 and amount 5 the payable shows 45.00.
		  mPrice=mPrice-mamount;					  
			rl_coupon_layout.setVisibility(View.GONE);
			tv_couponprice2.setText(AppLiveData.COUPONPRICE + "");
			// 支付金额也要变化
			acture_price.setText(df.format(mPrice ));
			break;
		case R.id.btn_pay:
			MobclickAgent.onEvent(PayActivity.this, "btn_gotopay");
			// A negative starting value serves as a sentinel: text that cannot be parsed, or a
			// negative payable amount, shows an error toast and stops navigation.
			float price=-0.1f;
			try{
				price = Float.valueOf(acture_price.getText().toString().trim());
			}catch(Exception e){}
			if(price < 0){
				MyApplication.toast("订单错误，请联系我们！");
				return;
			}

			// This screen stays open underneath, so its countdown keeps running while a payment
			// method is chosen.
			Intent mIntent = new Intent(this,
					OrderPaySelectedActivity.class);
			mIntent.putExtra("Orders", orders);
			mIntent.putExtra("WayOfPaylist", wayOfPay_list);
			startActivity(mIntent);

			break;
		
		case R.id.cancel_btn_pay:
			// A stored limit of 0 is shown as 3 in the warning text.
			int maxcanceltimes = AppLiveData.CancelOrderLimited;
			if (TextUtils.isEmpty(maxcanceltimes + "") || maxcanceltimes == 0) {
				// 无数据 默认3次
				maxcanceltimes = 3;
			}
			tipStr = "一天内"+maxcanceltimes+"次申请车票成功后取消订单，当日将不能再在网站购票！";
			// The second button, "确认", closes the dialog and runs cancelOrder; the first button
			// only closes it.
			tipDialog = new LoadingDialog2(PayActivity.this, "", tipStr,
					new String[] { "取消", "确认" }, new View.OnClickListener[] {
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									tipDialog.dismiss();
								}
							}, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									tipDialog.dismiss();
									cancelOrder();
								}
							} });
			tipDialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_left:
			break;
		// The right title button was labelled "取消" in onCreateFinish and shows the same
		// confirmation as cancel_btn_pay.
		case R.id.btn_right:
			// 取消按钮
			int maxcanceltimes = AppLiveData.CancelOrderLimited;
			if (TextUtils.isEmpty(maxcanceltimes + "") || maxcanceltimes == 0) {
				// 无数据 默认3次
				maxcanceltimes = 3;
			}
			tipStr ="一天内"+maxcanceltimes+"次申请车票成功后取消订单，当日将不能再在网站购票！";
			tipDialog = new LoadingDialog2(PayActivity.this, "", tipStr,
					new String[] { "取消", "确认" }, new View.OnClickListener[] {
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									tipDialog.dismiss();
								}
							}, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									tipDialog.dismiss();
									cancelOrder();
								}
							} });
			tipDialog.show();
			break;
		default:
			setListenerAction(v);
			break;
		}
	}

	private void payFail(String result) {
		// 支付失败
		MyApplication.toast(result);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed, so the user can leave only by paying, cancelling or letting
		// the countdown expire.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 屏蔽返回键
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void cancelOrder() {
		String userid = user.getUserid();
		// A missing user id is sent to the server as an empty string instead of null.
		if (userid == null) {
			userid = "";
		}
		server.cancelOrderByNo(UrlConfig.HOST, orders.getOrderno(), userid,
				new BaseHandler<String>() {
					@Override
					protected void dialogShow(String msg) {
						dialog.show(msg);
					}

					@Override
					protected void dialogDissmiss(String msg) {
						try {
							dialog.dismiss(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					protected void mHandleMessage(Message msg) {

					}

					@Override
					protected void handleSuccessMessage(String t) {
						// 取消成功 清空优惠券并终止倒计时
						AppLiveData.COUPONID = 0;// 清空
						AppLiveData.COUPONPRICE = 0;// 清空
						Intent intent = new Intent(PayActivity.this,
								PhoneScheduleSearchActivity.class);
						startActivity(intent);
						downTime.cancel();
						overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
						finish();
					}

					@Override
					protected void handleFailMessage(String msg) {
						MyApplication.toast(msg);
					}
				});
	}

	/**
	 * 弹出框之支付确认框
	 **/
	private void dialogOfPay() {
		tipDialogPay = new LoadingDialog2(PayActivity.this, "", "温馨提示",
				new String[] { "支付完成", "重新支付" },
				new View.OnClickListener[] { new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The "支付完成" button dismisses the dialog and asks the server for the
						// ticket result, whose outcome is delivered to the shared handler.
						tipDialogPay.dismiss();
						// 支付确认审核结果
						server.checkTicketResult(orders.getOrderno(), handler);
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tipDialogPay.dismiss();
					}
				} });
		tipDialogPay.show();
	}

	// 倒计时专用方法
	private void showRemainingTime(long seconds) {
		// Example: 125 seconds gives 2 minutes and 5 seconds, which are padded to "02:05".
		long min = seconds / 60;
		long sec = seconds % 60;
		DecimalFormat df = new DecimalFormat("00");
		String minute = df.format(min);
		String second = df.format(sec);
		tv_timeCount.setText(minute + ":" + second);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// UrlConfig.HOST is a static field, so it is saved with the instance state and written
		// back on restore when the process is recreated.
		outState.putString("currenturl", UrlConfig.HOST);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		UrlConfig.HOST = savedInstanceState.getString("currenturl");
		super.onRestoreInstanceState(savedInstanceState);
	}

	// 获取星期几
	private String getWeek(String pTime) {
		String Week = "星期";
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		try {
			// If parsing fails, the Calendar keeps the current time, so the label shows today's
			// weekday.
			c.setTime(format.parse(pTime));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Calendar.DAY_OF_WEEK is 1 for Sunday, which maps to "天"; values 2 to 7 map to Monday
		// through Saturday.
		switch (c.get(Calendar.DAY_OF_WEEK)) {
		case 1:
			Week += "天";
			break;
		case 2:
			Week += "一";
			break;
		case 3:
			Week += "二";
			break;
		case 4:
			Week += "三";
			break;
		case 5:
			Week += "四";
			break;
		case 6:
			Week += "五";
			break;
		case 7:
			Week += "六";
			break;
		}
		return Week;
	}

	/**
	 * 解析服务器返回的微信支付参数并发起支付
	 */
	private void genPayReq(String json) {
		try {
			req = new PayReq();
			Gson gson = new Gson();
			// The reply's JSON keys must match PayReq's field names; a null or unparseable reply
			// ends in the catch below with a toast.
			req = gson.fromJson(json, PayReq.class);
			msgApi.registerApp(req.appId);
			msgApi.sendReq(req);
		} catch (Exception e) {
			e.printStackTrace();
			MyApplication.toast("服务器返回支付参数有误");
		}
	}

	private String genAppSign(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append("YOUR_WEIXIN_APP_KEY");
		return MD5.getMessageDigest(sb.toString().getBytes())
				.toUpperCase();
	}

	/**
	 * 获取订单服务费
	 */
	private void getOrderServiceFee(Orders order) {
		// The fee tip is requested only for a non-null order that has a non-empty service price.
		if (order != null) {
			String orderNo = order.getOrderno(); // 订单号
			String orderFee = order.getServiceprice(); // 服务费
			if (!StringUtil.isNullOrEmpty(orderFee)) {
				server.getOrderServiceFee(orderNo, new BaseHandler<String>() {
					@Override
					protected void dialogShow(String msg) {

					}

					@Override
					protected void dialogDissmiss(String msg) {

					}

					@Override
					protected void mHandleMessage(Message msg) {

					}

					@Override
					protected void handleSuccessMessage(String t) {
						if (!StringUtil.isNullOrEmpty(t)) {
							try {
								JSONObject jsonObject = new JSONObject(t);
								// getString throws JSONException when "message" or "color" is
								// missing, and then the tip keeps its existing text.
								String message = jsonObject.getString("message");
								String colorStr = jsonObject.getString("color");
								if (!StringUtil.isNullOrEmpty(message)) {
									tv_shouxufeit_tip.setText(message);
									if (!StringUtil.isNullOrEmpty(colorStr)) {
										// The color is sent without a leading '#', so "ff2a00"
										// becomes "#ff2a00" before it is parsed.
										int tipColor = Color.parseColor("#" + colorStr);
										tv_shouxufeit_tip.setTextColor(tipColor);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					protected void handleFailMessage(String msg) {

					}
				});
			}
		}
	}
}
