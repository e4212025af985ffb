/*
 * Shows the outcome of a ticket payment. It polls the server for the ticket result under a
 * ten-second countdown, then swaps a loading animation for a result view chosen by a numeric
 * result code. On launch, returnMsg holds the Intent's "Return" extra; a successful or failed
 * query overwrites it and ends the countdown early, and network errors trigger another query. From
 * the result view the user can cancel or resume payment, open the order, go home, draw a lottery
 * or share the purchase through WeChat, Weibo or QQ Zone. Most clicks are dispatched by view id in
 * setListenerAction.
 */
package cn.ralledor.phone.coach.order.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.hbphone.bean.Orders;
import cn.ralledor.hbphone.bean.VipUser;
import cn.ralledor.hbphone.bean.WayOfPay;
import cn.ralledor.hbphone.config.AppConfig;
import cn.ralledor.hbphone.ui.PhoneScheduleSearchActivity;
import cn.ralledor.hbphone.ui.UnfinishedOrderActivity;
import cn.ralledor.hbphone.view.LoadingDialog2;
import cn.ralledor.hbphone.wxapi.WXEntryActivity;
import cn.ralledor.phone.app.ui.BaseActivity;
import cn.ralledor.phone.app.util.BaseHandler;
import cn.ralledor.phone.app.util.Logger;
import cn.ralledor.phone.app.view.ProgressDialog;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.config.UrlConfig;
import cn.ralledor.phone.coach.festicity.bean.ShareBean;
import cn.ralledor.phone.coach.festicity.business.LotteryServer;
import cn.ralledor.phone.coach.festicity.ui.DrawLottryActivity;
import cn.ralledor.phone.coach.festicity.ui.ShareToQqActivity;
import cn.ralledor.phone.coach.festicity.ui.ShareToWeiboActivity;
import cn.ralledor.phone.coach.order.bean.PayUnfinishOrder;
import cn.ralledor.phone.coach.order.business.PayServer;
import cn.ralledor.phone.coach.order.dataoperate.PayHandler;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * @ClassName: PayResultActivity
 * @Description: 支付结果查询页面
 */
public class PayResultActivity extends BaseActivity {
	/**
	 * Confirm action of the cancel-order tip dialog: it sends a cancel request for the current
	 * order, and the shared handler goes home on success or toasts the server message on failure.
	 */
	class CancelOrderListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			server.cancelOrderByNo(UrlConfig.HOST, orders.getOrderno(), userId, handler);

		}

	}

	/**
	 * Countdown that ends the waiting state; query results end it early by calling onFinish
	 * directly.
	 */
	private CountDownTimer resultTimer;
	private Orders orders;
	private FrameLayout ff_over;
	private LoadingDialog2 tipDialog;
	/**
	 * Number of result queries already sent; docheckResult stops querying once it passes 10.
	 */
	private int checkResultCount = 0;
	private String userId;

	private View gfview;
	private PayServer server;
	private ProgressDialog dialog;
	private ShareBean sharebean;
	private Dialog shareDialog;
	private IWXAPI wxapi;
	private String shareURL;
	private Bitmap bmp = null;
	private LotteryServer lotteryServer;
	/**
	 * Result code that picks the layout in addResult: 0 success, 1 and 4 payment exception, 2
	 * purchase failure, 3 server busy; any other value makes addResult throw.
	 */
	private int returnMsg = -1;

	/**
	 * Handler for the cancel-order request, which also drives the progress dialog; message 1000 is
	 * posted by addResult five seconds after a result is shown.
	 */
	private BaseHandler<String> handler = new BaseHandler<String>() {

		@Override
		protected void mHandleMessage(Message msg) {
			switch (msg.what) {
				// Swaps the title to the generic result title with a home icon, whatever result
				// was shown.
				case 1000:
					PayResultActivity.this.setTitle("购票结果", 0, R.drawable.home);
					break;
				default:
					break;
			}
		}

		@Override
		protected void handleSuccessMessage(String t) {
			PayResultActivity.this.gotoHome();
		}

		@Override
		protected void handleFailMessage(String msg) {
			MyApplication.toast(msg);
		}

		@Override
		protected void dialogDissmiss(String msg) {
			// Any exception while dismissing the progress dialog is printed and ignored, so the
			// callback finishes.
			try {
				dialog.dismiss(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void dialogShow(String msg) {
			dialog.show(msg);
		}
	};

	@Override
	public void onCreateFinish() {
		Intent intent = getIntent();
		// Defaults to -1 when the caller passes no code, which addResult rejects unless a query
		// result replaces it first.
		returnMsg = intent.getIntExtra("Return", -1);
		orders = (Orders) intent.getSerializableExtra("Orders");
		// The logged-in user's id is sent with the cancel, resume-payment and share-URL requests.
		userId = ((VipUser) MyApplication.getConfig().getConfig(VipUser.class)).getUserid();

		setTitle("正在购票");
		gfview = LayoutInflater.from(this).inflate(R.layout.paytransitfragment, null);
		ImageView loadingImage = (ImageView) gfview.findViewById(R.id.img_loadding);
		Animation loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_animation);
		loadingImage.startAnimation(loadingAnimation);
		ff_over.addView(gfview);
		// The timer starts before server exists, so onFinish null-checks server.
		startResultTimer(10);
		server = new PayServer();
		dialog = new ProgressDialog(this, server);
		// Must run after server is created, because the query goes through it; its results arrive
		// in payHandler.
		docheckResult();

		// Here the WeChat API object is only used to check whether the WeChat app is installed
		// before sharing.
		wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		wxapi.registerApp("YOUR_WECHAT_APP_ID");

		// Default share content, pointing at the main host; getShareURL may replace it with a
		// per-order bean from the server.
		sharebean = new ShareBean();
		sharebean.setTitle(getString(R.string.share_title));
		sharebean.setContent(getString(R.string.share_content));
		sharebean.setShareurl(UrlConfig.MAIN_HOST);

	}

	/**
	 * Sends one result query while the counter is 10 or less, so at most eleven are sent (counter
	 * values 0 to 10); the next call ends the wait.
	 */
	private void docheckResult() {
		if (checkResultCount <= 10) {
			checkResultCount++;
			server.checkTicketResult(orders.getOrderno(), payHandler);
		} else {//查询超过十次，直接结束等待
			// Ends the wait at once with whatever returnMsg holds.
			resultTimer.onFinish();
		}

	}

	public void startResultTimer(long seconds) {

		// For example, 10 seconds give a 10000 ms countdown with 1000 ms ticks.
		// onTick is empty because only the end matters.
		resultTimer = new CountDownTimer(seconds * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				// Called early by a query result too: the timer must not fire again later.
				cancel();
				// Stops the server object's work, so a late reply can no longer change the result.
				if (server != null) {
					server.cancel(false);
				}
				ff_over.removeView(gfview);
				setMsg(getString(R.string.title_create_order), 0);
				// Uses the field, not the Intent, so a code set by payHandler wins over the launch
				// value.
				addResult(returnMsg);

			}
		};
		resultTimer.start();

	}


	/**
	 * Builds the result view for the given code, wires its buttons to this activity and adds it
	 * over the frame. Every case assigns view, so it is added after the switch; the default throws
	 * before that.
	 */
	private void addResult(int returnMsg) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view;


		switch (returnMsg) {
			case 0://支付成功

				setTitle("购票成功", 0, 0);
				MobclickAgent.onEvent(this, "btn_bus_paysuccess");
				AppLiveData.isBuySuccess = true;
				view = inflater.inflate(R.layout.payresult_success, null);
				TextView tv_success_order_num = (TextView) view.findViewById(R.id.tv_success_order_num);

				TextView tv_success_price = (TextView) view.findViewById(R.id.tv_success_price);
				Button tv_success_sharefr = (Button) view.findViewById(R.id.tv_success_sharefr);

				String mySuccess = "<html><body><font color=\"#5b5b5b\">订&#160;&#160;单&#160;&#160;号：</font> <font color=\"#5b5b5b\">%1$s</font></body></html>";
				tv_success_order_num.setText(Html.fromHtml(String.format(mySuccess, orders.getOrderno())));
				String mySuccPrice = "<html><body><font color=\"#5b5b5b\">实际支付：</font> <font size='12' color=\"#5b5b5b\">¥</font> <font color=\"#5b5b5b\">%1$s</font></body></html>";

				// Paid amount is the total price minus the coupon, shown with two decimals: a
				// total of "25" and a coupon of 3.5 give "21.50".
				Float priceTotal = Float.valueOf(orders.getTotalprice());
				DecimalFormat decimalFormat = new DecimalFormat(".00");
				String spriceString = decimalFormat.format(priceTotal - AppLiveData.COUPONPRICE);
				tv_success_price.setText(Html.fromHtml(String.format(mySuccPrice, spriceString)));
				// The coupon is cleared after display, so a later order is not reduced by it
				// again.
				AppLiveData.COUPONPRICE = 0f;


				Button btn_continue_order = (Button) view.findViewById(R.id.btn_continue_order);
				TextView btn_order_detail = (TextView) view.findViewById(R.id.btn_order_detail);

				ImageButton img_btn = (ImageButton) view.findViewById(R.id.img_btn_rush_lottery);
				img_btn.setOnClickListener(this);
				btn_continue_order.setOnClickListener(this);
				btn_order_detail.setOnClickListener(this);
				tv_success_sharefr.setOnClickListener(this);

				TextView tv_success_tip = (TextView) view.findViewById(R.id.tv_success_tip);
				// The tip text takes the refund deadline from AppLiveData; the special-line check
				// below replaces it when the schedule type is "3".
				tv_success_tip.setText(getString(R.string.pay_success_tip, AppLiveData.refundBeforeStartZi));

				// Only logged-in users see the red button; a running share campaign takes priority
				// over the lottery for its label.
				if (AppConfig.isLogin) {
					if (AppLiveData.shareactivity) {
						tv_success_sharefr.setBackgroundResource(R.drawable.circle_bg_red);
						tv_success_sharefr.setText(getString(R.string.share_getred));
					} else if (AppLiveData.lotteryactivity) {
						tv_success_sharefr.setBackgroundResource(R.drawable.circle_bg_red);
						tv_success_sharefr.setText(getString(R.string.lucky_draw));
					}

				}

				if ("3".equals(AppLiveData.scheduleType)) {
					tv_success_tip.setText(R.string.zhifu_specialline_tip);
				}

				break;

			case 1:

				setTitle("购票结果", 0, 0);
				view = inflater.inflate(R.layout.payresult_pay_exception, null);
				String html_payfailTip2 = "<html><body><font color=\"#5d5b5b\">如已扣款请联系样例出行平台客服</font><font color=\"#3d90fa\">%1$s</font><font color=\"#5d5b5b\">。</font></body></html>";
				TextView tv_payfail_tip2 = (TextView) view.findViewById(R.id.tv_payfail_tip2);
				tv_payfail_tip2.setText(Html.fromHtml(String.format(html_payfailTip2, AppLiveData.servicePhone)));

				Button btn_continue_pay = (Button) view.findViewById(R.id.btn_continue_pay);
				Button btn_cance_order = (Button) view.findViewById(R.id.btn_cance_order);

				btn_continue_pay.setOnClickListener(this);
				btn_cance_order.setOnClickListener(this);
				break;

			case 2://购票失败

				setTitle("购票结果", 0, 0);
				view = inflater.inflate(R.layout.payresult_buyfail, null);
				String html_failTip1 = "<html><body><font color=\"#5d5b5b\">您的订单(</font> <font color=\"#5d5b5b\">%1$s</font> <font color=\"#5d5b5b\">)出现异常,请30分钟后重新查看购票结果。</body></html>";
				String html_failTip2 = "<html><body><font color=\"#5d5b5b\">请将您的</font><font color=\"#5d5b5b\">【订单号+联系人手机号】</font><font color=\"#5d5b5b\">告知客服,让我们的客服人员来处理您的问题,客服电话：</font><font color=\"#3d90fa\">%1$s</font><font color=\"#5d5b5b\">。</font></body></html>";

				TextView tv_failTip1 = (TextView) view.findViewById(R.id.tv_failTip1);
				TextView tv_failTip2 = (TextView) view.findViewById(R.id.tv_failTip2);

				tv_failTip1.setText(Html.fromHtml(String.format(html_failTip1, orders.getOrderno())));
				tv_failTip2.setText(Html.fromHtml(String.format(html_failTip2, AppLiveData.servicePhone)));

				Button btn_orderfail_gohome = (Button) view.findViewById(R.id.btn_orderfail_gohome);
				btn_orderfail_gohome.setOnClickListener(this);

				break;


			// Within this case returnMsg is always 3, so the first message is the one shown.
			case 3://服务器繁忙
				setTitle("购票结果", 0, R.drawable.home);
				view = inflater.inflate(R.layout.payresult_exception, null);
				TextView tv_exception = (TextView) view.findViewById(R.id.tv_exception);

				if (returnMsg == 3) {
					String myWebEx = "<html><body><font color=\"#7d7b7b\">您的订单（</font> <font color=\"#F00105\">%1$s</font> <font color=\"#7d7b7b\">）购票成功，由于服务器繁忙，请稍后再试。</font></body></html>";
				tv_exception.setText(Html.fromHtml(String.format(myWebEx, orders.getOrderno())));
				} else {
					String myServeEx = "<html><body><font color=\"#7d7b7b\">您的订单（</font> <font color=\"#F00105\">%1$s</font> <font color=\"#7d7b7b\">）购票异常，请稍后查询购票结果！</font></body></html>";
				tv_exception.setText(Html.fromHtml(String.format(myServeEx, orders.getOrderno())));
					tv_exception.setCompoundDrawablesWithIntrinsicBounds(R.drawable.warn_tip, 0, 0, 0);
				}

				Button btn_orders = (Button) view.findViewById(R.id.btn_orders);
				btn_orders.setOnClickListener(this);

				break;

			case 4://支付异常
				setTitle("购票结果", R.drawable.back, 0);
				view = inflater.inflate(R.layout.payresult_pay_exception, null);
				TextView tv_nopay_exception = (TextView) view.findViewById(R.id.tv_pay_exception);
				tv_nopay_exception.setText(String.format(getString(R.string.nopay_exception_tip), orders.getOrderno(), AppLiveData.servicePhone));
				Button btn_continue_nopay = (Button) view.findViewById(R.id.btn_continue_pay);
				Button btn_cance_noorder = (Button) view.findViewById(R.id.btn_cance_order);
				btn_continue_nopay.setOnClickListener(this);
				btn_cance_noorder.setOnClickListener(this);
				break;
			default:
				// Unknown codes, including the default -1, abort with this exception.
				throw new RuntimeException("PayResultActivity错误的开启方式");
		}

		ff_over.addView(view);
		// Message 1000 changes the title five seconds after the result appears.
		handler.sendEmptyMessageDelayed(1000, 5000);
	}


	/**
	 * Handles clicks by view id from the result layouts and the share dialog.
	 */
	@Override
	public void setListenerAction(View v) {
		switch (v.getId()) {

			case R.id.btn_orderfail_gohome://回到主页
				titleRightonClick(btn_right);
				break;

			case R.id.btn_orders://查看更多页面（待支付）页面
				Intent intent = new Intent(this, UnfinishedOrderActivity.class);
				startActivity(intent);
				finish();
				break;

			case R.id.btn_call://联系电话
				// Opens the dialer with the number filled in; the choice dialog is shown at the
				// same time, offering to stay or go home.
				Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + AppLiveData.truePhone));
				this.startActivity(intentPhone);
				new LoadingDialog2(this, "提示", "下一步你要做什么？",
						new String[]{"留在该页面", "去主页"},
						new OnClickListener[]{null,
								new OnClickListener() {
									@Override
									public void onClick(View v) {
										gotoHome();
									}
								}}).show();
				break;


			case R.id.btn_cance_order://取消订单
				// When the order countdown has expired, the order counts as already cancelled and
				// the user is sent home.
				if (AppLiveData.orderDaojishi) {
					MyApplication.toast("订单" + orders.getOrderno() + "已超时！~~已自动取消");
					gotoHome();
				} else {
					// The configured daily cancel limit only feeds the warning text; a value of 0
					// is shown as 3.
					int maxcanceltimes = AppLiveData.CancelOrderLimited;
					if (TextUtils.isEmpty(maxcanceltimes + "") || maxcanceltimes == 0) {
						maxcanceltimes = 3;
					}
					String tipStr = ("一天内" + maxcanceltimes + "次申请车票成功后取消订单，当日将不能再在网站购票！");
					// The first button just closes the tip; the second sends the cancel request
					// through CancelOrderListener.
					tipDialog = new LoadingDialog2(this, "", tipStr, new String[]{"取消", "确认"}, new OnClickListener[]{new OnClickListener() {
						@Override
						public void onClick(View v) {
							tipDialog.dismiss();
						}
					}, new CancelOrderListener()});
					tipDialog.show();
				}
				break;

			case R.id.btn_continue_pay://继续支付
				if (AppLiveData.orderDaojishi) {
					MyApplication.toast("订单" + orders.getOrderno() + "已超时！~~已自动取消");
					gotoHome();
				} else {
					unfinishOrder();
				}

				break;

			case R.id.btn_order_detail://订单详情
				Intent intentDetail = new Intent(this, OrderDetailActivity.class);
				intentDetail.putExtra("orders", orders);
				intentDetail.putExtra("OrderTAG", 22);
				this.startActivity(intentDetail);
				break;

			case R.id.tv_success_sharefr:
				// For a logged-in user, sharing takes priority over the lottery, as in the button's
				// label. Every other path opens the share dialog through getShareURL.
				if (AppConfig.isLogin) {
					// The lottery opens only when the lottery campaign runs without a share
					// campaign; otherwise getShareURL decides whether a per-order link is fetched.
					if (AppLiveData.lotteryactivity && !AppLiveData.shareactivity) {
						doDrawLottery();
					} else if (AppLiveData.shareactivity) {
						getShareURL();
					} else {
						getShareURL();
					}
				} else {
					getShareURL();
				}

				break;

			case R.id.btn_continue_order://继续购票（首页）
				gotoHome();

				break;

			case R.id.ll_shared_weixinfriend:

				if (shareDialog != null && shareDialog.isShowing())
					shareDialog.dismiss();

				// The WeChat branches need the app installed; the Weibo and QQ Zone branches open
				// their own activities without this check.
				if (wxapi.isWXAppInstalled()) {
					Logger.f("分享给好友");
					// Each channel appends its own code to the share URL (101 WeChat friend, 102
					// Moments, 103 Weibo, 104 QQ Zone) and stores it back into the bean that is
					// passed on.
					shareURL = sharebean.getShareurl() + "101";
					sharebean.setShareurl(shareURL);
					Logger.f("shareURl_send:" + shareURL);

					Intent shareIntent = new Intent(this, WXEntryActivity.class);
					shareIntent.putExtra("weixinfen", "buySucess");
					shareIntent.putExtra("weixinshare", "friend");
					shareIntent.putExtra("shareactivity", sharebean);
					startActivity(shareIntent);
				} else {
					MyApplication.toast("请安装微信应用");
				}

				break;
			case R.id.ll_shared_weixinquan:
				if (shareDialog != null && shareDialog.isShowing())
					shareDialog.dismiss();
				if (wxapi.isWXAppInstalled()) {
					Logger.f("分享到朋友圈");

					shareURL = sharebean.getShareurl() + "102";
					Logger.f("shareURl_send:" + shareURL);
					sharebean.setShareurl(shareURL);

					Intent shareIntent = new Intent(this, WXEntryActivity.class);
					shareIntent.putExtra("weixinfen", "buySucess");
					shareIntent.putExtra("weixinshare", "quan");
					shareIntent.putExtra("shareactivity", sharebean);
					startActivity(shareIntent);
				} else {
					MyApplication.toast("请安装微信应用");
				}

				break;
			case R.id.ll_shared_sina:
				if (shareDialog != null && shareDialog.isShowing())
					shareDialog.dismiss();
				Logger.f("分享到sina");

				shareURL = sharebean.getShareurl() + "103";
				Logger.f("shareURl_send:" + shareURL);
				sharebean.setShareurl(shareURL);

				Intent sinashare = new Intent(PayResultActivity.this, ShareToWeiboActivity.class);
				sinashare.putExtra("shareactivity", sharebean);

				startActivity(sinashare);
				break;
			case R.id.ll_shared_qqzone:
				if (shareDialog != null && shareDialog.isShowing())
					shareDialog.dismiss();
				// qqzone
				Logger.f("分享到qq空间");
				shareURL = sharebean.getShareurl() + "104";
				Logger.f("shareURl_send:" + shareURL);
				sharebean.setShareurl(shareURL);

				Intent shareIntent = new Intent(PayResultActivity.this, ShareToQqActivity.class);
				shareIntent.putExtra("shareactivity", sharebean);
				startActivity(shareIntent);

				break;
			case R.id.shared_cancel:
				if (shareDialog != null && shareDialog.isShowing())
					shareDialog.dismiss();
				break;

		}
	}

	/**
	 * Handles results from the lottery page, which is started with request code 100.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Result codes: 100 goes home, 101 opens the order detail and 102 opens schedule search;
		// for the last two the returned Intent is reused and must not be null.
		if (resultCode == 100) {
			gotoHome();
		} else if (resultCode == 101) {
			// The returned Intent is retargeted, so whatever extras the lottery page put in it
			// reach the next page.
			data.setClass(PayResultActivity.this, OrderDetailActivity.class);
			startActivity(data);
			finish();
		} else if (resultCode == 102) {
			data.setClass(PayResultActivity.this, PhoneScheduleSearchActivity.class);
			// Tag 4 is passed to the schedule search page along with the returned extras.
			data.putExtra("homegroup_tag", 4);
			startActivity(data);
			finish();
		}
	}

	/**
	 * Starts the lottery page for this order; its result comes back in onActivityResult.
	 */
	private void doDrawLottery() {
		Intent intent = new Intent(this, DrawLottryActivity.class);
		intent.putExtra("orderno", orders.getOrderno());
		// Returned with 101, the order detail shows this order.
		intent.putExtra("orders", orders);
		startActivityForResult(intent, 100);

	}

	/**
	 * Opens the schedule search page and closes this one; it is the exit used after cancelling,
	 * expiry and most navigation.
	 */
	private void gotoHome() {
		Intent intent = new Intent(this, PhoneScheduleSearchActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 继续支付unfinishOrder
	 */
	private void unfinishOrder() {
		// Asks the server for the order's remaining payment time; success stores it on the order
		// and moves on to gotoPay, failure closes this page.
		this.server.unfinishOrder(UrlConfig.MAIN_HOST, orders.getOrderno(), userId,
				new BaseHandler<PayUnfinishOrder>() {

					@Override
					protected void mHandleMessage(Message msg) {
					}

					@Override
					protected void handleSuccessMessage(PayUnfinishOrder t) {
						orders.setExpiretime(t.getRemainTime());
						gotoPay();
					}

					@Override
					protected void handleFailMessage(String msg) {
						finish();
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
					protected void dialogShow(String msg) {
						dialog.show(msg);
					}
				});

	}

	/**
	 * 开始支付，支付预处理
	 */
	private void gotoPay() {
		// Fetches the available payment methods and opens the payment page with the order and that
		// list; a failed fetch leaves this page as it is.
		PayServer payServer = new PayServer();
		payServer.getWayId(new BaseHandler<ArrayList<WayOfPay>>() {
			@Override
			protected void mHandleMessage(Message msg) {
			}

			@Override
			protected void handleSuccessMessage(ArrayList<WayOfPay> waysOfPay) {
				Intent intent = new Intent(PayResultActivity.this, PayActivity.class);
				intent.putExtra("Orders", orders);
				intent.putExtra("WayOfPaylist", waysOfPay);
				PayResultActivity.this.startActivity(intent);
				PayResultActivity.this.finish();
			}

			@Override
			protected void handleFailMessage(String msg) {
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
			protected void dialogShow(String msg) {
				dialog.show(msg);
			}
		});
	}

	/**
	 * The back key is consumed, so this page can only be left through its buttons.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return (keyCode == KeyEvent.KEYCODE_BACK) ? true : super.onKeyDown(keyCode, event);
	}

	/**
	 * @动作描述:定义了一个分享的对话框 分享的为微信好友、微信朋友圈、QQ空间和新浪微博
	 */
	private void createSharedDialog() {

		// A new dialog is built on each call and replaces the field, so the share handlers always
		// dismiss the latest one.
		shareDialog = new Dialog(this, R.style.theme_dialog_canlendar);// 创建dialog;
		Window win = shareDialog.getWindow();
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		// Full width, natural height, at the bottom of the screen.
		lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.BOTTOM;// 显示在下方
		win.setAttributes(lp);
		View dialogView = getLayoutInflater().inflate(R.layout.shared_dialog, null);

		View ll_shared_weixinfriend = dialogView
				.findViewById(R.id.ll_shared_weixinfriend);// 微信好友
		View ll_shared_weixinquan = dialogView
				.findViewById(R.id.ll_shared_weixinquan);// 微信朋友圈
		View ll_shared_qqzone = dialogView.findViewById(R.id.ll_shared_qqzone);// qqZone
		View ll_shared_sina = dialogView.findViewById(R.id.ll_shared_sina);// sina
		TextView shared_cancel = (TextView) dialogView
				.findViewById(R.id.shared_cancel);// 取消对话框
		// 设置监听
		ll_shared_weixinfriend.setOnClickListener(this);
		ll_shared_weixinquan.setOnClickListener(this);
		ll_shared_qqzone.setOnClickListener(this);
		shared_cancel.setOnClickListener(this);
		ll_shared_sina.setOnClickListener(this);
		shareDialog.setContentView(dialogView);
		if (shareDialog != null && !shareDialog.isShowing())
			shareDialog.show();
	}

	/**
	 * With a share campaign running and a logged-in user, a per-order share bean is fetched first;
	 * otherwise the dialog opens with the current bean.
	 */
	private void getShareURL() {
		if (AppLiveData.shareactivity && AppConfig.isLogin) {
			lotteryServer = new LotteryServer();
			lotteryServer.getShareURL(userId, orders.getOrderno(), new BaseHandler<ShareBean>() {

				@Override
				protected void mHandleMessage(Message msg) {
				}

				@Override
				protected void handleSuccessMessage(ShareBean shareBean) {
					sharebean = shareBean;
					String urlString = sharebean.getShareurl();
					// A relative URL becomes a detail page: a returned "abc" becomes detailUrl +
					// "abc.html"; URLs starting with "http" are kept as they are.
					if (!urlString.startsWith("http")) {
						urlString = UrlConfig.detailUrl + urlString + ".html";
						sharebean.setShareurl(urlString);
					}
					Logger.f("getURl:" + sharebean.getShareurl());

					createSharedDialog();
				}

				@Override
				protected void handleFailMessage(String msg) {
					MyApplication.toast(msg);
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
				protected void dialogShow(String msg) {
					dialog.show(msg);
				}
			});
		} else {
			createSharedDialog();
		}

	}

	/**
	 * Receives the result queries; only the success, failure and network-error callbacks act, the
	 * rest are empty.
	 */
	PayHandler payHandler = new PayHandler() {
		@Override
		protected void dialogShow(String msg) {

		}

		@Override
		protected void dialogDissmiss(String msg) {

		}

		@Override
		public void paySuccess(String strRet) {

		}

		@Override
		public void payFail(String strRet) {

		}

		@Override
		protected void notifyReturnWebFail() {

		}

		/**
		 * 查询成功，显示出票成功结果
		 */
		@Override
		protected void notifyReturnSuccess(Object object) {
			// 出票成功
			returnMsg = 0;
			// Prepares the share URL the same way getShareURL does, so the default bean holds a
			// full link before the success view can share it.
			String urlString = sharebean.getShareurl();
			if (!urlString.startsWith("http")) {
				urlString = UrlConfig.detailUrl + urlString + ".html";
				sharebean.setShareurl(urlString);
			}
			if (resultTimer != null)
				resultTimer.onFinish();// 快速清除动画
		}

		/**
		 * 网络错误，重新查询，超过十次则结束等待
		 */
		@Override
		protected void notifyReturnNetError() {
			// A network error only counts as one more attempt; docheckResult ends the wait once
			// the attempts run out.
			docheckResult();
		}

		@Override
		protected void notifyReturnFail() {
			// Code 2 shows the purchase-failure layout.
			returnMsg = 2;
			if (resultTimer != null)
				resultTimer.onFinish();// 快速清除动画

		}

		@Override
		public void getPayParamsSuccess(String param) {

		}

		@Override
		public void getPayParamsFail(String msg) {

		}

		@Override
		public void backJDtoken() {

		}

	};

	/**
	 * The left title button delegates to the right one, so both title buttons act the same.
	 */
	@Override
	protected void titleLeftonClick(TextView btn_left) {
		titleRightonClick(btn_left);
	}
}
