/*
 * Drives the coach-ticket order form, from showing the chosen schedule to handing a created order
 * to the payment screen. State is shared through static fields: AppLiveData.mWebScheduleVo
 * supplies the schedule, AppLiveData.riders holds the passengers, and AppLiveData.person holds the
 * order contact. onCreateFinish clears that state and fills the contact from the logged-in user.
 * onResume rebuilds the passenger rows and the total each time the page returns from the rider
 * screens. The create button runs createOrder, then ValidateOrder and its helper checks, then
 * checkOrder, creatOrder and getWayId in that order, each step starting the next from its success
 * callback before PayActivity opens.
 */
package cn.ralledor.phone.coach.order.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.bean.Orders;
import cn.ralledor.hbphone.bean.VipUser;
import cn.ralledor.hbphone.bean.WayOfPay;
import cn.ralledor.hbphone.config.AppConfig;
import cn.ralledor.hbphone.ui.AddRiderActivity;
import cn.ralledor.hbphone.util.InputValidator2;
import cn.ralledor.phone.app.ui.BaseActivity;
import cn.ralledor.phone.app.util.BaseHandler;
import cn.ralledor.phone.app.util.StringUtil;
import cn.ralledor.phone.app.view.ProgressDialog;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.config.UrlConfig;
import cn.ralledor.phone.coach.help.ui.WebBrowseActivity;
import cn.ralledor.phone.coach.order.bean.OftenUse;
import cn.ralledor.phone.coach.order.bean.OftenUseChange;
import cn.ralledor.phone.coach.order.bean.OrderContactPerson;
import cn.ralledor.phone.coach.order.business.OrderServer;
import cn.ralledor.phone.coach.order.business.PassengerServer;
import cn.ralledor.phone.coach.order.business.PayServer;
import cn.ralledor.phone.coach.order.view.ContactReviseActivity;
import cn.ralledor.phone.coach.ticket.bean.WebScheduleVo;

import com.ta.annotation.TAInject;
import com.ta.utdid2.android.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/***
 * 填写订单界面
 */
@SuppressLint("DefaultLocale")
public class OrderActivity extends BaseActivity implements ContactReviseActivity.MyListener {
	/**
	 * Clicks on this button reach the R.id.btn_create_order case of setListenerAction, which
	 * starts validation and the request chain.
	 */
	@TAInject
	private Button btn_create_order;
	/**
	 * Used for both the pre-check and the order creation; checkOrder sets it as the progress
	 * dialog's end handle.
	 */
	private OrderServer orderServer;
	/**
	 * One dialog is shared by every request on this page; getWayId points its end handle at a
	 * PayServer, and checkOrder points it back at orderServer.
	 */
	private ProgressDialog progressDialog;

	private TextView tv_start;
	private TextView tv_end;
	private TextView tv_price;
	private TextView tv_addscheduletip,tv_addschedule;
	private TextView tv_bus_start_time;
	@TAInject
	private TextView tv_add_rider;
	@TAInject
	private TextView tv_add_rider_1;
	@TAInject
	private TextView tv_add_rider_2;
	private TextView tv_banci;
	private TextView tv_bus_type;
	private TextView tv_contact_card;
	private TextView tv_contact_email;
	private TextView tv_licheng;
	private TextView tv_order_total;
	private TextView tv_getTicketbyLisence;
	private TextView tv_smsTickets;

	/**
	 * Copied from AppLiveData.mWebScheduleVo in initOrder; its id, plan id and seat type are sent
	 * with both order requests.
	 */
	private WebScheduleVo webScheduleVo;
	/**
	 * Passed with userID to checkOrder and createOrder; setReviseContact sets both to empty
	 * strings when nobody is logged in.
	 */
	private String userName;
	private String userID;

	@TAInject
	private TextView tv_agreement;

	@TAInject
	private TextView tv_agreement2;

	private ImageView iv_getTicketbyLisence;
	private ImageView iv_getTicketbysms;
	private CheckBox cbtn_agreement;
	private CheckBox cbtn_agreement2;

	@TAInject
	private Button btn_xuzhi;
	@TAInject
	private LinearLayout ll_xuzhi;
	private LinearLayout ll_addscheduletip;
	private LinearLayout ll_riders;
	private LinearLayout ll_secure;
	@TAInject
	private LinearLayout ll_contact;
	private FrameLayout fl_mybus365;
	private EditText ed_contact_phone;
	private EditText ed_contact_name;
	/**
	 * Source of the stored VipUser and of the "premium" price per insured rider that setTotal
	 * reads.
	 */
	private cn.ralledor.hbphone.storage.AppConfig preferenceHandle;
	private VipUser user;
	private TextView tv_getTicketWay;
	private View v_passengerline;

	/** 是否需要保险 */
	private int getinsure;
	/** 预订须知对话框 */
	private Dialog myDialog = null;
	/**
	 * Relative paths; setListenerAction prefixes them with UrlConfig.MAIN_HOST before opening
	 * WebBrowseActivity.
	 */
	private String busProtocolURL = "public/www/CoachNote.html";
	private String secureURL = "public/www/safeinsurance_explain.html";

	/**
	 * HTML template built in setTotal and filled by initMoneyData.
	 */
	private String myHtml;

	private PassengerServer passengerServer;
	private ScrollView sv;

	@Override
	@SuppressLint("NewApi")
	public void onCreateFinish() {
		// Any exception here is printed, and the setup steps after the failing one are skipped.
		try { // 设置标题栏
			setTitle(getString(R.string.title_create_order), R.drawable.back, 0);

			orderServer = new OrderServer();
			progressDialog = new ProgressDialog(this, orderServer);
			passengerServer = new PassengerServer();

			preferenceHandle = MyApplication.getConfig();
			// When logged out, no user is loaded and goLogin is called; setMsg reloads the user
			// and passengers for tags 50 and 51.
			if (AppConfig.isLogin) {
				user = (VipUser) preferenceHandle.getConfig(VipUser.class);
				getPassenger(user.getUserid());
			} else {
				goLogin();
			}

			// The same hint colour is applied to the three contact fields.
			ed_contact_name.setHintTextColor(getResources().getColor(R.color.bse));
			ed_contact_phone.setHintTextColor(getResources().getColor(R.color.bse));
			tv_contact_email.setHintTextColor(getResources().getColor(R.color.bse));
			sv.setOverScrollMode(View.OVER_SCROLL_NEVER);

			// Software layers are set only on APIs above Honeycomb; LAYER_TYPE_SOFTWARE does not
			// exist on older releases.
			if (Build.VERSION.SDK_INT>Build.VERSION_CODES.HONEYCOMB) {
				fl_mybus365.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				ll_riders.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}

			// 按取票方式设置取票图标
			if ("2".equals(AppLiveData.getTicketTypes)) {
				iv_getTicketbysms.setBackgroundResource(R.drawable.smtype);
				tv_smsTickets.setTextColor(Color.BLACK);
				iv_getTicketbyLisence.setBackgroundResource(R.drawable.lisencecard);
				tv_getTicketbyLisence.setTextColor(Color.BLACK);
			} else if ("1".equals(AppLiveData.getTicketTypes) || "4".equals(AppLiveData.getTicketTypes) || "3".equals(AppLiveData.getTicketTypes)) {
				// Ticket types 1, 3 and 4 highlight only the SMS option. Type 2 also highlights
				// the ID-card option, and ValidateOrder uses type 2 to require ID numbers for all
				// riders.
				iv_getTicketbysms.setBackgroundResource(R.drawable.smtype);
				tv_smsTickets.setTextColor(Color.BLACK);
			}

			// Must run after preferenceHandle is assigned, because setTotal inside it reads the
			// premium preference.
			initOrder();

			// 专线班次
			if ("3".equals(AppLiveData.scheduleType)) {
				// Schedule type 3 relabels the ticket-collection row and the notice button.
				tv_getTicketWay.setText("乘车凭证：");
				btn_xuzhi.setText(getString(R.string.btn_order_xuzhi_specialline));

				tv_getTicketbyLisence.setText("身份证");
				tv_smsTickets.setText("短信");
			}
			
			this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			// clearCache must run before setReviseContact: it blanks the contact fields and the
			// shared lists, and setReviseContact then refills name and phone from the user.
			// getPassenger was started above, and its success handler refills
			// AppLiveData.oftenUses, so that list keeps results only if the handler runs after
			// these clears.
			clearCache();
			setReviseContact();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setMsg(Object msg, int tag) {
		super.setMsg(msg, tag);
		// setReviseContact, called just below, reassigns userName and userID again when logged in.
		if (tag == 51 || tag == 50) {
			user = (VipUser) preferenceHandle.getConfig(VipUser.class);
			userName = user.getUserid();
			userID = user.getUsername();
			getPassenger(user.getUserid());// 登录成功后从服务端获取乘车人
			// 联系人设置
			setReviseContact();
		}
	}

	private void setReviseContact() {
		// Each call replaces the shared contact with a new object, so any ID number or email
		// stored earlier is dropped.
		AppLiveData.person = new OrderContactPerson();

		user = (VipUser) preferenceHandle.getConfig(VipUser.class);

		if (AppConfig.isLogin) {
			userName = user.getUsername();
			userID = user.getUserid();
			// Clears the saved passengers when logged in; only a later getPassenger success
			// refills them.
			AppLiveData.oftenUses.clear();
			AppLiveData.person.setPassengername(user.getRealname());
			AppLiveData.person.setPassengerphone(user.getPhonenum());
		} else {
			userName = "";
			userID = "";
		}

		ed_contact_name.setText(replaceNull(AppLiveData.person.getPassengername()));
		ed_contact_phone.setText(replaceNull(AppLiveData.person.getPassengerphone()));
	}

	private void setContactFromRider() {
			// The first rider becomes the shared contact (name and phone only). The on-screen
			// fields change only if they are empty, so text the user typed stays, and createOrder
			// later copies the fields back into AppLiveData.person.
			if (AppLiveData.riders.size() > 0) {
				OftenUse oftenUse = AppLiveData.riders.get(0);
				AppLiveData.person = new OrderContactPerson();
				AppLiveData.person.setPassengername(replaceNull(oftenUse.getName()));
				AppLiveData.person.setPassengerphone(replaceNull(oftenUse.getMobile()));
				if(StringUtils.isEmpty(ed_contact_name.getText().toString())) {
					ed_contact_name.setText(replaceNull(oftenUse.getName()));
				}
				if(StringUtils.isEmpty(ed_contact_phone.getText().toString())) {
					ed_contact_phone.setText(replaceNull(oftenUse.getMobile()));
				}
			}
	}

	private void initOrder() {
		// Later lines dereference the schedule with no null check, so AppLiveData.mWebScheduleVo
		// must be set before this page starts.
		webScheduleVo = AppLiveData.mWebScheduleVo;

		tv_start.setText(webScheduleVo.getDepartstation());
		tv_end.setText(webScheduleVo.getReachstation());
		tv_start.getPaint().setFakeBoldText(true);
		tv_end.getPaint().setFakeBoldText(true);

		// The price fills %1$s; for example, discountprice "45.00" shows "45.00" in orange
		// followed by a grey "/张".
		String myHt = "<html><body>" + "<font color=\"#Fb5615\">%1$s</font> <font color=\"#5b5b5b\">/张</font>" + "</body></html>";
		tv_price.setText(Html.fromHtml(String.format(myHt, webScheduleVo.getDiscountprice())));

		String week = getWeek(webScheduleVo.getDepartdate());
		// Schedules with islineschedule "1" show only the date and weekday; all others also show
		// the departure time.
		if ("1".equals(webScheduleVo.getIslineschedule())) {
			tv_bus_start_time.setText(formatValue(R.string.tv_bus_start_time_liushui, webScheduleVo.getDepartdate(), week));
		} else {
			tv_bus_start_time.setText(formatValue(R.string.tv_bus_start_time_, webScheduleVo.getDepartdate(), week, webScheduleVo.getDeparttime()));
		}
	
		tv_banci.setText(formatValue(R.string.tv_banci_, webScheduleVo.getCode()));
		tv_bus_type.setText(formatValue(R.string.tv_order_bus_type_, webScheduleVo.getBustype()));

		String orderRundistance = webScheduleVo.getRundistance();
		// An empty distance or the literal text "null" is shown as "--".
		if (TextUtils.isEmpty(orderRundistance) || "null".equals(orderRundistance)) {
			orderRundistance = "--";
		}
		tv_licheng.setText(formatValue(R.string.tv_licheng_, orderRundistance));
		setTotal();
		
		if ("1".equals(webScheduleVo.isaddschedule)) {
			tv_addschedule.setVisibility(View.VISIBLE);
		} else {
			tv_addschedule.setVisibility(View.GONE);
		}
		
		// The tip row is shown only when the schedule carries a refund message.
		if (!StringUtil.isNullOrEmpty(webScheduleVo.getIsaddrefundmsg())) {
			tv_addscheduletip.setText(webScheduleVo.getIsaddrefundmsg());
			ll_addscheduletip.setVisibility(View.VISIBLE);
		}else {
			ll_addscheduletip.setVisibility(View.GONE);
		}
	}

	/** 隐藏键盘 */
	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Without a focused view there is no window token to pass, so nothing is hidden.
		if (getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}

	/** 获取总价 */
	private void setTotal() {
		// Each rider costs the discount price plus premiumcount times the stored premium. For
		// example, price "50.00", premium "3.00" and riders with counts 1 and 0 give 53 + 50 =
		// 103.00 in total and 3.00 in premium. A non-numeric price or premiumcount makes the parse
		// throw.
		float totalPrice = 0;
		float mytotalPremiun = 0;
		float myTotalPrices;
		String premiumcount;
		String price = webScheduleVo.getDiscountprice();
		String premium = preferenceHandle.getString("premium", "0.00");
		Float premiumF = Float.valueOf(premium);
		float priceF = Float.parseFloat(price);
		for (OftenUse use : AppLiveData.riders) {
			premiumcount = use.getPremiumcount();
			Integer count = Integer.valueOf(premiumcount);
			float totalPremiun = count * premiumF;
			mytotalPremiun += totalPremiun;
			myTotalPrices = priceF + totalPremiun;
			totalPrice += myTotalPrices;
		}
		DecimalFormat format = new DecimalFormat("0.00");
		myHtml = "<html><body>" + "<font color=\"#27292b\"></font> <font color=\"#Fb5615\">%1$s</font> <font color=\"#27292b\"> </font>" + "</body></html>";
		// With no riders the loop never runs, so the total stays 0 and "0.00" is shown.
		if (0.00F == totalPrice) {
			initMoneyData("0.00", "0.00");
		} else if (0.00F == mytotalPremiun && 0.00F != totalPrice) {
			initMoneyData(format.format(totalPrice), "0.00");
		} else {
			initMoneyData(format.format(totalPrice), format.format(mytotalPremiun));
		}

	}

	public void initMoneyData(String totalMoney, String premiumMoney) {
		// myHtml is assigned only in setTotal, so this must not be called before setTotal has run
		// once.
		tv_order_total.setText(Html.fromHtml(String.format(myHtml, totalMoney)));
	}

	public void initMoneyData01(String totalMoney, String premiumMoney) {
		// Formats the total and premium with the tv_order_total_ string resource instead of the
		// HTML template.
		tv_order_total.setText(formatValue(R.string.tv_order_total_, totalMoney, premiumMoney));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If there is no schedule either here or in AppLiveData, the page cannot be shown, so it
		// closes.
		if (webScheduleVo == null) {
			if (AppLiveData.mWebScheduleVo == null) {
				finish();
				return;
			}
			webScheduleVo = AppLiveData.mWebScheduleVo;
		}
		// All rows are dropped and rebuilt, so edits made on the add and update rider screens
		// appear without duplicating rows.
		ll_riders.removeAllViews();

		if (AppLiveData.riders.size() > 0) {
			v_passengerline.setVisibility(View.VISIBLE);
		} else {
			v_passengerline.setVisibility(View.GONE);
		}

		for (int i = 0; i < AppLiveData.riders.size(); i++) {

			OftenUse rider = AppLiveData.riders.get(i);

			View view = getLayoutInflater().inflate(R.layout.order_rider_item, null);

			View item = view.findViewById(R.id.rl_rider);
			item.setOnClickListener(this);

			ImageButton btn_del = (ImageButton) item.findViewById(R.id.btn_del);
			btn_del.setOnClickListener(this);

			ImageButton btn_del_wait = (ImageButton) item.findViewById(R.id.btn_del_wait);
			btn_del_wait.setOnClickListener(this);

			// The tag holds the rider's index at build time; the click cases in setListenerAction
			// match clicked rows against these tags.
			view.setTag(i);
			setItemRider(rider, item);

			ll_riders.addView(view);
		}
		// Recomputed after the rebuild because riders may have been added, edited or removed
		// elsewhere.
		setTotal();
		// 用第一个乘车人信息填充联系人
		setContactFromRider();
		ll_contact.setFocusableInTouchMode(true);
		ll_contact.setFocusable(true);
	}

	/**
	 * 设置乘客信息
	 * 
	 * @param rider
	 * @param view
	 */
	private void setItemRider(OftenUse rider, View view) {

		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		TextView tv_phone = (TextView) view.findViewById(R.id.tv_phone);
		TextView tv_card_id = (TextView) view.findViewById(R.id.tv_card_id);

		// The filled insurance icon needs both a premiumcount of "1" on the rider and insurance
		// being available (AppLiveData.isInsure "1").
		if ("1".equals(rider.getPremiumcount()) && "1".equals(AppLiveData.isInsure)) {
			tv_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.append_bao_true, 0);
		} else {
			tv_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.append_bao, 0);
		}

		// Missing values show a grey prompt text in place of the value; present values use the
		// darker colour.
		if (rider.getName() == null || "".equals(rider.getName())) {
			tv_name.setTextColor(getResources().getColor(R.color.gray_text));
			tv_name.setText("添加姓名");
		} else {
			tv_name.setTextColor(getResources().getColor(R.color.select_car_gray));
			tv_name.setText(rider.getName());
		}

		if (rider.getMobile() == null || "".equals(rider.getMobile())) {
			tv_phone.setTextColor(getResources().getColor(R.color.gray_text));
			tv_phone.setText("添加手机号");
		} else {
			if (rider.getMobile() != null && !"".equals(rider.getMobile())) {
				tv_phone.setTextColor(getResources().getColor(R.color.select_car_gray));
				tv_phone.setText(rider.getMobile());
			}
		}

		if (rider.getCardid() == null || "".equals(rider.getCardid())) {
			tv_card_id.setTextColor(getResources().getColor(R.color.gray_text));
			tv_card_id.setText("添加身份证号");
		} else {
			if (rider.getCardid() != null && !"".equals(rider.getCardid())) {
				tv_card_id.setTextColor(getResources().getColor(R.color.select_car_gray));
				tv_card_id.setText(rider.getCardid());
			}
		}

	}

	/**
	 * 设置获取乘车人信息
	 * 
	 * @param contactm
	 * @param view
	 */
	private void setmItemRider(OrderContactPerson contactm, View view) {
		// Tags the view with the contact object itself, unlike onResume, which tags rows with an
		// index.
		view.setTag(contactm);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		TextView tv_phone = (TextView) view.findViewById(R.id.tv_phone);
		TextView tv_card_id = (TextView) view.findViewById(R.id.tv_card_id);

		tv_name.setText(replaceNull(contactm.getPassengername()));
		tv_phone.setText(replaceNull(contactm.getPassengerphone()));
		tv_card_id.setText(replaceNull(contactm.getPassengerIdnum()));
	}

	@Override
	public void setListenerAction(View v) {
		switch (v.getId()) {
		// 预定须知
		case R.id.btn_xuzhi:
			// 直接显示
			showDialogRule();
			break;
		case R.id.ll_xuzhi:
			setRightIcon(R.drawable.down_jietou);
			v.setVisibility(View.GONE);
			break;
		case R.id.tv_add_rider:
			Intent mIntent = new Intent(this, AddRiderActivity.class);
			mIntent.putExtra(RiderPicker.FROM_ORDER, true);
			startActivity(mIntent);

			break;

		case R.id.tv_add_rider_1:
			addRider();
			break;
		case R.id.tv_add_rider_2:
			addRider();
			break;
		case R.id.ll_contact:
			Intent intent = new Intent();
			intent.setClass(this, ContactReviseActivity.class);

			// Packed in the order name, ID number, phone, email under the key "melist" for
			// ContactReviseActivity.
			String email = tv_contact_email.getText().toString();
			String idnum = tv_contact_card.getText().toString();
			String name = ed_contact_name.getText().toString();
			String phone = ed_contact_phone.getText().toString();

			ArrayList<String> arrayList = new ArrayList<String>();
			arrayList.add(name);
			arrayList.add(idnum);
			arrayList.add(phone);
			arrayList.add(email);

			intent.putStringArrayListExtra("melist", arrayList);
			startActivity(intent);
			break;
		// 乘客代购协议
		case R.id.tv_agreement:
			Intent intentPro = new Intent();
			intentPro.setClass(this, WebBrowseActivity.class);
			String urlString = UrlConfig.MAIN_HOST + busProtocolURL;
			intentPro.putExtra("title", getResources().getString(R.string.title_bus_protocol));
			intentPro.putExtra("url", urlString);
			startActivity(intentPro);
			break;
		// 平安意外险说明
		case R.id.tv_agreement2:
			Intent intentSec = new Intent();
			intentSec.setClass(this, WebBrowseActivity.class);
			String urlString2 = UrlConfig.MAIN_HOST + secureURL;
			intentSec.putExtra("title", "平安意外险说明");
			intentSec.putExtra("url", urlString2);
			startActivity(intentSec);
			break;
		case R.id.btn_create_order:

			hideKeyboard(); // 点击去下单，隐藏键盘

			// 是否同意乘车人代购协议
			boolean isAgree = cbtn_agreement.isChecked();
			// getinsure changes only while the insurance row is visible; otherwise it keeps its
			// last value, initially 0.
			if (ll_secure.getVisibility() == View.VISIBLE) {
				getinsure = cbtn_agreement2.isChecked() ? 1 : 0;
			}
			if (isAgree) {
				MobclickAgent.onEvent(this, "btn_order_forother");
				createOrder();
			} else {
				MyApplication.toast("请同意《汽车票委托预订协议》");
			}
			break;
		/** 下边是乘车人相关的 */
		// 进入修改乘车人
		case R.id.rl_rider:
			// Finds the child whose tag matches the clicked row. Its child index equals its
			// position in AppLiveData.riders, because rows are built in list order and deletion
			// removes from both at the same index. That position is sent to UpdateRiderActivity as
			// "rider".
			int k = -1;
			for (int i = 0; i < ll_riders.getChildCount(); i++) {
				int vpos = (Integer) ll_riders.getChildAt(i).getTag();
				int vpos1 = (Integer) v.getTag();

				if (vpos == vpos1) {
					k = i;
					break;
				}
			}
			if (k >= 0) {
				Intent mIntent2 = new Intent();
				mIntent2.setClass(this, UpdateRiderActivity.class);
				mIntent2.putExtra("from", "OrderActivity");
				mIntent2.putExtra("rider", k);
				startActivity(mIntent2);
			}

			break;
		// 点击等待删除的乘车人信息
		case R.id.btn_del_wait:

			// Deletion takes two taps: this swaps the row's wait button for the real delete
			// button.
			View parent_del_wait = (View) v.getParent();

			for (int i = 0; i < ll_riders.getChildCount(); i++) {
				int vpos = (Integer) ll_riders.getChildAt(i).getTag();
				int vpos1 = (Integer) parent_del_wait.getTag();

				if (vpos == vpos1) {
					ll_riders.getChildAt(i).findViewById(R.id.btn_del_wait).setVisibility(View.GONE);
					ll_riders.getChildAt(i).findViewById(R.id.btn_del).setVisibility(View.VISIBLE);
				}
			}
			break;
		// 删除乘车人操作
		case R.id.btn_del:

			// Rows are matched by tag but removed by child index. Tags are not renumbered after a
			// delete, yet the matching still finds the right child, and list and layout stay
			// aligned.
			View parent = (View) v.getParent();

			int k1 = -1;
			for (int i = 0; i < ll_riders.getChildCount(); i++) {
				int vpos = (Integer) ll_riders.getChildAt(i).getTag();
				int vpos1 = (Integer) parent.getTag();

				if (vpos == vpos1) {
					k1 = i;
					break;
				}
			}
			if (k1 >= 0) {
				AppLiveData.riders.remove(k1);
				ll_riders.removeViewAt(k1);
			}
			setTotal();
			break;
		default:
			break;
		}
	}

	/** 设置按钮右侧图标 */
	public void setRightIcon(int drawableId) {
		// setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
		// to its minimum size first.
		Drawable dbr = getResources().getDrawable(drawableId);
		dbr.setBounds(0, 0, dbr.getMinimumWidth(), dbr.getMinimumHeight());
		btn_xuzhi.setCompoundDrawables(null, null, dbr, null);// 设置右图标
	}

	private void createOrder() {
		// The typed contact values are copied into the shared contact before validation, so
		// validation and both requests use what is on screen.
		AppLiveData.person.setPassengername(ed_contact_name.getText().toString());
		AppLiveData.person.setPassengerphone(ed_contact_phone.getText().toString());
		AppLiveData.person.setPassengerIdnum(tv_contact_card.getText().toString());
		AppLiveData.person.setPassengeremail(tv_contact_email.getText().toString());
		if (ValidateOrder()) {
			// 如果不可做保险，改变保险是否购买人的状态
			if (!"1".equals(AppLiveData.isInsure)) {
				for (int i = 0; i < AppLiveData.riders.size(); i++) {
					AppLiveData.riders.get(i).setPremiumstate("0");
					AppLiveData.riders.get(i).setPremiumcount("0");
				}
			}
			checkOrder(); 
		}
	}

	/** 效验 */

	public boolean ValidateOrder() {
		// Checks run in a fixed order and stop at the first failure with a toast: at least one
		// rider, contact name, contact phone and its format, rider names, duplicate ID cards among
		// insured riders, then either all-ID-card rules (ticket type "2") or name, phone and
		// duplicate rules, and finally the insured-age rule. A name or phone equal to the text
		// "null" counts as empty.
		boolean rs = false;
		if (AppLiveData.riders.size() == 0) {
			MyApplication.toast("至少添加一位乘车人");
		} else {
			// 效验联系人。
			String name = ed_contact_name.getText().toString();
			String phone = ed_contact_phone.getText().toString();

			if (name == null || "".equals(name) || "null".equals(name)) {
				MyApplication.toast("订单联系人姓名不能为空!");
			} else if (phone == null || "".equals(phone) || "null".equals(phone)) {
				MyApplication.toast("订单联系人手机号不能为空!");
			} else if (!InputValidator2.isMobile(phone)) {
				MyApplication.toast("订单联系人手机号格式不正确!");
			} else {
				// 效验乘车人。
				String tipString = ValidateUser();
				if (tipString.length() > 0) {
					MyApplication.toast(tipString);
				} else {
					// 同一乘车人效验
					tipString = ValidateSameCard();
					if (tipString != null && tipString.length() > 0) {
						MyApplication.toast(tipString);
					} else {
						// 身份证取票效验
						if ("2".equals(AppLiveData.getTicketTypes)) {
							tipString = ValidateSameCard2();
							if (tipString != null && tipString.length() > 0) {
								MyApplication.toast(tipString);
								return false;
							}
						} else {
							rs = ValidateSameUser();
							if (!rs) {
								return rs;
							}
						}

						// 效验投保年龄
						for (int i = 0; i < AppLiveData.riders.size(); i++) {
							if ("1".equals(AppLiveData.riders.get(i).getPremiumstate())) {
								rs = isCardValidate();
								if (!rs) {
									MyApplication.toast("购买保险时乘车人至少有一个的年龄必须大于18周岁小于70周岁!");
									return rs;
								}
							}
						}
						rs = true;
					}
				}
			}
		}
		return rs;
	}

	/**
	 * 效验人
	 * 
	 * @return
	 */
	public String ValidateUser() {
		// Returns the first problem found, or "" when every name passes. Names that count as
		// neither English nor Chinese get no length limit here.
		String rs = "";
		for (int i = 0; i < AppLiveData.riders.size(); i++) {
			OftenUse user = AppLiveData.riders.get(i);
			// 检查乘车人名称
			String name = user.getName();

			if (user.getName() == null || user.getName().length() == 0) {
				rs = "乘车人姓名不能为空!";
				break;
			}
			if (InputValidator2.containsSpace(name)) {
				rs = "乘车人姓名不可以包含空格,请重新填写!";
				break;
			}
			if (InputValidator2.containsDigit(name)) {
				rs = "乘车人姓名不可以包含数字,请重新填写!";
				break;
			}
			if (InputValidator2.isEnglish(name)) {
				if (name.length() < 4 || name.length() > 30) {
					rs = "乘车人英文姓名4~30个英文!";
					break;
				}
			}
			if (InputValidator2.isChinese(name)) {
				if (name.length() < 2 || name.length() > 15) {
					rs = "乘车人中文姓名2~15个汉字!";
					break;
				}
			}
		}
		return rs;
	}

	/**
	 * 相同乘车人
	 * 
	 * @return
	 */
	public boolean ValidateSameUser() {
		// Unlike ValidateUser, this shows its own toasts and also requires a valid mobile number
		// for every rider.
		boolean rs = true;
		for (int i = 0; i < AppLiveData.riders.size(); i++) {
			OftenUse ou = AppLiveData.riders.get(i);
			if ("".equals(ou.getName()) || "".equals(ou.getMobile())) {
				MyApplication.toast("乘车人用户名和手机号不能为空!");
				rs = false;
				break;
			} else {
				// 效验名字
				String name = ou.getName();
				if (InputValidator2.containsSpace(name)) {
					MyApplication.toast("乘车人姓名不可以包含空格,请重新填写!");
					rs = false;
					break;
				}
				if (InputValidator2.containsDigit(name)) {
					MyApplication.toast("乘车人姓名不可以包含数字,请重新填写!");
					rs = false;
					break;
				}

				if (InputValidator2.isEnglish(name)) {
					if (name.length() < 4 || name.length() > 30) {
						MyApplication.toast("乘车人英文姓名4~30个英文!");
						rs = false;
						break;
					}
				}
				if (InputValidator2.isChinese(name)) {
					if (name.length() < 2 || name.length() > 15) {
						MyApplication.toast("乘车人中文姓名2~15个汉字!");
						rs = false;
						break;
					}
				}

				if (!InputValidator2.isMobile(ou.getMobile())) {
					MyApplication.toast("乘车人手机号格式不正确!");
					rs = false;
					break;
				}
			}
			// 乘车人重复
			if (AppLiveData.riders.contains(ou)) {
				int pos = AppLiveData.riders.indexOf(ou);

				if (pos != i) {
					MyApplication.toast("乘车人用户名不能重复!");
					return false;
				}
			}
		}
		return rs;
	}

	/**
	 * 效验相同身份证
	 * 
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	public String ValidateSameCard() {
		// Only riders with premium state "1" must have a valid ID number. Two different riders (by
		// getId) may not share an ID number, and the comparison ignores case, so a trailing "x"
		// matches "X". Pairs where either id is null are skipped.
		String rs = "";
		for (int i = 0; i < AppLiveData.riders.size(); i++) {
			OftenUse ou = AppLiveData.riders.get(i);
			if ("1".equals(ou.getPremiumstate())) {
				if (ou.getCardid() == null || ou.getCardid().length() == 0) {
					rs = "乘车人身份证号码不能为空!";
					break;
				}
				if (!InputValidator2.isIdCard(ou.getCardid())) {
					rs = "乘车人的身份证号码格式不正确!";
					break;
				}
				for (int j = 0; j < AppLiveData.riders.size(); j++) {
					OftenUse ou1 = AppLiveData.riders.get(j);
					if ("1".equals(ou1.getPremiumstate()) && "1".equals(ou.getPremiumstate())) {
						if (ou1.getCardid() != null && ou1.getCardid().length() > 0) {
							// 有值
							if (ou.getId() != null && ou1.getId() != null) {
								if (!StringUtil.equals(ou.getId(), ou1.getId())) { // 不是同一个，需要效验能否相同
									if (StringUtil.equals(ou.getCardid().toUpperCase(), ou1.getCardid().toUpperCase())) {
										rs = "乘车人不能有相同的身份证号!";
										// This break leaves only the inner loop, so scanning
										// continues and rs keeps the last message found.
										break;
									}
								}
							}
						}
					}
				}
			}
		}
		return rs;
	}

	/**
	 * Used when tickets are collected by ID card: every rider needs an ID number, whatever their
	 * insurance state, and no two different riders may share one, ignoring case.
	 */
	public String ValidateSameCard2() {
		String rs = "";
		for (int i = 0; i < AppLiveData.riders.size(); i++) {
			OftenUse ou = AppLiveData.riders.get(i);
			if (ou.getCardid() == null || ou.getCardid().length() == 0) {
				rs = "乘车人身份证号码不能为空!";
				break;
			}

			for (int j = 0; j < AppLiveData.riders.size(); j++) {
				OftenUse ou1 = AppLiveData.riders.get(j);
				if (ou1.getCardid() == null || ou1.getCardid().length() == 0) {
					rs = "乘车人身份证号码不能为空!";
					break;
				}
				if (!StringUtil.equals(ou.getId(), ou1.getId())) { // 不是同一个，需要效验能否相同
					if (StringUtil.equals(ou.getCardid().toUpperCase(), ou1.getCardid().toUpperCase())) {
						rs = "乘车人不能有相同的身份证号!";
						break;
					}
				}
			}
		}
		return rs;
	}

	/**
	 * Returns true at the first rider whose ID number gives an age from 18 to 70 inclusive. An age
	 * of 17 is skipped and 70 is accepted; riders without an ID number are ignored.
	 */
	public boolean isCardValidate() {
		boolean rs = false;
		for (int i = 0; i < AppLiveData.riders.size(); i++) {
			OftenUse user = AppLiveData.riders.get(i);
			if (user.getCardid() != null && user.getCardid().length() > 0) {
				int myAge = InputValidator2.getAge(user.getCardid());

				if (myAge < 18 || myAge > 70) {
					continue;
				} else {
					rs = true;
					return rs;
				}
			}
		}
		return rs;
	}

	/** 预定前检查 */
	private void checkOrder() {

		// The end handle is pointed back at orderServer because getWayId points the shared dialog
		// at a PayServer.
		progressDialog.setEndHanle(orderServer);
		orderServer.checkOrder(userName, userID, 
                                webScheduleVo.getId(),
                                webScheduleVo.getCenterscheduleplanid(), 
                                webScheduleVo.getSeattype(), 
                                AppLiveData.riders,
                                AppLiveData.person, 
                                AppLiveData.cityMessage.getUrl(),
                                AppLiveData.cityMessage.getIP(), 
                                MyApplication.getClientId(),
				new BaseHandler<String>() {
					@Override
					protected void mHandleMessage(Message msg) {
					}

					@Override
					protected void handleSuccessMessage(String msg) {
						// Any reply other than the exact text "false" moves on to creating the
						// order; "false" stops silently.
						if (!"false".equals(msg)) {
							creatOrder();
						}
					}

					@Override
					protected void handleFailMessage(String msg) {
						MyApplication.toast("检查订单异常:" + msg);
					}

					@Override
					protected void dialogDissmiss(String msg) {
						try {
							progressDialog.dismiss(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					protected void dialogShow(String msg) {
						progressDialog.show(msg);
					}

				});
	}

	/** 预定 */
	private void creatOrder() {
		// getinsure is sent as 1 or 0 from the agreement checkbox, or as its earlier value if the
		// insurance row was hidden.
		orderServer.createOrder(getinsure, // 是否需要保险
				userName,
				userID,
				webScheduleVo.getId(), // 班次ID
				webScheduleVo.getCenterscheduleplanid(),// 计划ID
				webScheduleVo.getSeattype(), // 座位类型
				AppLiveData.riders,
				AppLiveData.person, // 订单联系人信息
				MyApplication.getClientInfo(), new BaseHandler<Orders>() {
					@Override
					protected void mHandleMessage(Message msg) {
					}

					@Override
					protected void handleSuccessMessage(Orders result) {
						getWayId(result);
						AppLiveData.hasresult = false;
					}

					@Override
					protected void handleFailMessage(String msg) {
						MyApplication.toast(msg);
					}

					@Override
					protected void dialogShow(String msg) {
						progressDialog.show(msg);
					}

					@Override
					protected void dialogDissmiss(String msg) {
						try {
							progressDialog.dismiss(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/** 可支付方式查询 */
	private void getWayId(final Orders result) {
		final PayServer payServer = new PayServer();
		progressDialog.setEndHanle(payServer);
		payServer.getWayId(new BaseHandler<ArrayList<WayOfPay>>() {
			@Override
			protected void mHandleMessage(Message msg) {
			}

			@Override
			protected void handleSuccessMessage(ArrayList<WayOfPay> waysOfPay) {
				// Riders are cleared only once payment methods have loaded; the order and the
				// method list then go to PayActivity, and this page closes.
				AppLiveData.riders.clear();
				Intent intent = new Intent(OrderActivity.this, PayActivity.class);
				intent.putExtra("Orders", result);
				intent.putExtra("WayOfPaylist", waysOfPay);
				startActivity(intent);
				finish();
			}

			@Override
			protected void handleFailMessage(String msg) {
			}

			@Override
			protected void dialogShow(String msg) {
				progressDialog.show(msg);
			}

			@Override
			protected void dialogDissmiss(String msg) {
				try {
					progressDialog.dismiss(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b;
		// The back key finishes the page directly, and returns false, unless the title is "申请订单".
		if (keyCode == KeyEvent.KEYCODE_BACK && !"申请订单".equals(getTitle())) {
			finish();
			b = false;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	/**
	 * 提示传递过来的消息
	 */
	@Override
	public void setMyListener(String msg) {
		// Callback from ContactReviseActivity; reloads all four contact fields from the shared
		// contact object.
		MyApplication.toast("传递过来的消息" + msg);
		ed_contact_name.setText(replaceNull(AppLiveData.person.getPassengername()));
		ed_contact_phone.setText(replaceNull(AppLiveData.person.getPassengerphone()));
		tv_contact_card.setText(replaceNull(AppLiveData.person.getPassengerIdnum()));
		tv_contact_email.setText(replaceNull(AppLiveData.person.getPassengeremail()));
	}

	private String getWeek(String pTime) {
		String Week = "星期";
		// Expects "yyyy-MM-dd". If parsing fails, the calendar keeps the current time, so today's
		// weekday is returned.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();

		try {
			calendar.setTime(format.parse(pTime));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Calendar.DAY_OF_WEEK counts from 1 for Sunday, which maps to "天", through 7 for
		// Saturday.
		switch (calendar.get(Calendar.DAY_OF_WEEK)) {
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
	 * 显示
	 * */
	public void detailShow() {

		// Shows the rule icon on the left and the down arrow on the right of the notice button.
		btn_xuzhi.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bus_show_rule, 0, R.drawable.bus_edit_down, 0);
	}

	/**
	 * 收起
	 * */
	public void detailDismiss() {
		// Same icons as detailShow, but with the up arrow on the right.
		btn_xuzhi.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bus_show_rule, 0, R.drawable.bus_edit_up, 0);
	}

	private void addRider() {
		Intent intent;
		// With saved passengers loaded, the picker screen opens; with none, the screen for
		// entering a new rider opens.
		if (AppLiveData.oftenUses.size() > 0) {
			Intent mIntent = new Intent(this, AddRiderActivity.class);
			mIntent.putExtra(RiderPicker.FROM_ORDER, true);
			startActivity(mIntent);
		} else {
			intent = new Intent(OrderActivity.this, AppendRiderActivity.class);
			intent.putExtra("from", "OrderActivity");
			startActivity(intent);
		}
	}

	/** 获取乘车人 */
	private void getPassenger(final String userId) {
		passengerServer.findPassenger(userId, "1", "100", new BaseHandler<OftenUseChange>() {
			@Override
			protected void mHandleMessage(Message msg) {
			}

			@Override
			protected void handleSuccessMessage(OftenUseChange change) {
				// The list is emptied before adding, so repeated loads do not duplicate
				// passengers, and a null reply leaves it empty.
				AppLiveData.oftenUses.clear();
				if (change != null && change.getOftenUses() != null) {
					AppLiveData.oftenUses.addAll(change.getOftenUses());
				}
			}

			@Override
			protected void handleFailMessage(String fail) {
				MyApplication.toast(fail);
			}

			@Override
			protected void dialogDissmiss(String msg) {
				try {
					progressDialog.dismiss(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void dialogShow(String msg) {
				progressDialog.show(msg);
			}
		});
	}

	private void clearCache() {
		ed_contact_name.setText("");
		ed_contact_phone.setText("");
		// Riders, saved passengers and contact are reset so that each new order starts empty.
		AppLiveData.riders.clear();// 申请订单时不保存乘车人
		AppLiveData.oftenUses.clear();
		AppLiveData.person = new OrderContactPerson();// 申请订单时不保存乘车人
	}

	private void showDialogRule() {
		// The dialog is created once and reused on later taps.
		if (myDialog == null) {
			myDialog = new AlertDialog.Builder(this).create();
		}

		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();

		// The content view is set after show(), because AlertDialog installs its own layout when
		// first shown.
		myDialog.show();
		myDialog.getWindow().setContentView(R.layout.orderrule);

		WindowManager.LayoutParams params = myDialog.getWindow().getAttributes();

		// The window is sized to the full display width and height.
		params.height = height;
		params.width = width;
		myDialog.getWindow().setAttributes(params);
		// The two AppLiveData refund values fill the placeholders of the fourth rule text.
		String xuzhi4 = getString(R.string.tv_order_xuzhi_4, AppLiveData.sellThenRefundZi, AppLiveData.refundBeforeStartZi);
		TextView tv_rule_4 = (TextView) myDialog.getWindow().findViewById(R.id.tv_rule_4);
		tv_rule_4.setText(xuzhi4);
		// The close view inside the layout dismisses the dialog; it can be shown again later.
		myDialog.getWindow().findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
			}
		});
	}

}
