/*
 * Lets the user add a new frequent passenger or edit an existing one, with name, ID card number
 * and phone fields. initData fills the form from the passenger object the activity passes in, if
 * there is one, and sets the title text. The OK button later reads that title to decide whether to
 * add or update. The OK path validates the three fields, then either calls ServerApi (when logged
 * in) or posts a SUCCESS message straight to the add or update handler. Logged-out adds first
 * check the local OftenUse table for a duplicate card number.
 */
package cn.ralledor.hbphone.fragment;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.bean.OftenUse;
import cn.ralledor.hbphone.bean.VipUser;
import cn.ralledor.hbphone.config.AppConfig;
import cn.ralledor.hbphone.db.SqliteHandler;
import cn.ralledor.hbphone.server.ServerApi;
import cn.ralledor.hbphone.ui.handler.ResultHandler;
import cn.ralledor.hbphone.util.InputValidator2;
import cn.ralledor.hbphone.util.StringUtils;
import cn.ralledor.hbphone.view.LoadingDialog;

import com.ta.annotation.TAInject;

/**
 * 修改/添加常乘人Fragment
 */
public class PassengerEditFragment extends BaseFragment implements View.OnFocusChangeListener {

	@TAInject
	private Button btn_cance;
	@TAInject
	private Button btn_ok;

	private EditText et_name;
	private EditText et_card_num;
	private EditText et_phone;

	private TextView fg_edit_title;

	// 修改常乘人的handler
	private ResultHandler updateHandler = new PassengerUpdateHandler(this);

	// 添加常乘人的handler
	private ResultHandler addHandler = new PassengerAddHandler(this);
	private ServerApi server;
	OftenUse oftenUse;

	private VipUser user;
	private cn.ralledor.hbphone.storage.AppConfig config;
	/**
	 * Time of the last accepted OK click in epoch millis; it starts at 0, so the first click
	 * always passes the 3-second check.
	 */
	private long oldTime;
	SqliteHandler sqliteHanler;
	private LinearLayout ll1;

	LoadingDialog dialog;

	/**
	 * Maps null or blank strings to "" so setText never shows missing bean fields.
	 */
	private static String valueOrEmpty(String value) {
		return StringUtils.isBlank(value) ? "" : value;
	}

	@Override
	protected void initData() {
		server = new ServerApi();
		dialog = new LoadingDialog(activity, server);

		// A non-null message means edit mode and must be an OftenUse; null means add mode with a
		// fresh, empty OftenUse.
		Object o = activity.getMessage();
		sqliteHanler = new SqliteHandler(OftenUse.class);

		if (o != null) {
			oftenUse = (OftenUse) o;
			String name = valueOrEmpty(oftenUse.getName());
			et_name.setText(name);
			String mobile = valueOrEmpty(oftenUse.getMobile());
			et_phone.setText(mobile);
			String cardno = valueOrEmpty(oftenUse.getCardid());
			et_card_num.setText(cardno);

			fg_edit_title.setText("修改乘车人");
			btn_ok.setText("确定");
		} else {
			oftenUse = new OftenUse();
			// onClick compares the title against this exact string to pick add or update, so the
			// two literals must stay identical.
			fg_edit_title.setText("添加乘车人");
			btn_ok.setText("确定");
		}
		config = MyApplication.getDataStore();
		// The stored user is only read when AppConfig.isLogin is true, to supply the vipid.
		user = (VipUser) config.getConfig(VipUser.class);
		et_phone.requestFocus();
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		View v = getActivity().getCurrentFocus();
		if (v != null)
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 取消按钮
		case R.id.btn_cance:
			// Pops the fragment first; hideKeyboard then works on whatever view currently has
			// focus and does nothing if none does.
			getFragmentManager().popBackStack();
			hideKeyboard();
			break;
		// 确定按钮
		case R.id.btn_ok:
			long time = System.currentTimeMillis();
			// 3秒内重复点击不处理
			if ((time - oldTime) > 3000) {
				// The timestamp is taken before validation, so a click that fails validation still
				// blocks the next click for 3 s. For example, clicks at 10000 and 12500 ms differ
				// by 2500, so the second is ignored, while a click at 13001 ms passes.
				oldTime = time;
			} else {
				return;
			}
			String name = et_name.getText().toString();

			String cardNum = et_card_num.getText().toString();

			String phone = et_phone.getText().toString();

			// Fields are checked in the order name, card number, phone; the first failure posts a
			// message and returns without saving.
			if (TextUtils.isEmpty(name)) {
				MyApplication.postMessage("请输入姓名");
				et_name.requestFocus();
				return;
			} else {

				if (InputValidator2.containsSpace(name)) {
					MyApplication.postMessage("姓名不可以包含空格,请重新填写");
					et_name.setFocusable(true);
					return;
				}
				if (InputValidator2.containsDigit(name)) {
					MyApplication.postMessage("姓名不可以包含数字,请重新填写");
					et_name.setFocusable(true);
					return;
				}

				if (InputValidator2.isEnglish(name)) {
					// English names must be 4–30 characters, so "Li" (length 2) is rejected. A
					// name classed as neither English nor Chinese gets no length check.
					if (name.length() < 4 || name.length() > 30) {
						MyApplication.postMessage("英文姓名4~30个英文");
						et_name.requestFocus();
						return;
					}
				}
				if (InputValidator2.isChinese(name)) {
					// Chinese names must be 2–13 characters, so "张三" (length 2) passes.
					if (name.length() < 2 || name.length() > 13) {
						MyApplication.postMessage("中文姓名2~15个汉字");
						et_name.requestFocus();
						return;
					}
				}

			}

			if (TextUtils.isEmpty(cardNum)) {
				MyApplication.postMessage("请输入身份证号码");
				et_card_num.requestFocus();
				return;
			} else {
				if (InputValidator2.containsSpace(cardNum)) {
					MyApplication.postMessage("身份证号码不可以包含空格,请重新填写");
					et_card_num.setFocusable(true);
					return;
				}

				if (!InputValidator2.isIdCard(cardNum)) {
					MyApplication.postMessage("请输入正确的身份证号!");
					et_card_num.requestFocus();
					return;
				}
			}

			if (TextUtils.isEmpty(phone)) {
				MyApplication.postMessage("请输入手机号");
				et_phone.requestFocus();
				return;
			} else {
				if (InputValidator2.containsSpace(phone)) {
					MyApplication.postMessage("手机号不可以包含空格,请重新填写");
					et_phone.setFocusable(true);
					return;
				}
				if (!InputValidator2.isMobile(phone)) {
					MyApplication.postMessage("手机格式不正确");
					et_phone.requestFocus();
					return;
				}
			}

			if ("添加乘车人".equals(fg_edit_title.getText().toString())) {

				oftenUse.setCardid(cardNum);
				oftenUse.setName(name);
				oftenUse.setMobile(phone);
				// Card type is fixed to "1" for new passengers; the edit path leaves the existing
				// card type unchanged.
				oftenUse.setCardtype("1");
				if (AppConfig.isLogin) {
					oftenUse.setVipid(user.getUserid());
					server.addPassenger(oftenUse, addHandler);
				} else {
					if (!com.ta.b.c.b(cardNum))
						cardNum = "'" + cardNum + "'";

					// Looks for a locally stored passenger with the same card number and vipid 0,
					// the vipid used for logged-out saves; a match stops the add.
					if (sqliteHanler.query(false, "cardid=" + cardNum + " AND vipid=0", null, null).size() > 0) {
						MyApplication.postMessage("乘车人身份证已存在");
					} else {
						oftenUse.setVipid("0");
						// Logged-out passengers get the current millis as their id, since there is
						// no server-assigned one.
						oftenUse.setId(System.currentTimeMillis() + "");
						Message message = Message.obtain();
						// SUCCESS with no server round trip: a local save. obj carries the
						// passenger.
						message.what = ResultHandler.SUCCESS;
						message.obj = oftenUse;
						addHandler.sendMessage(message);
					}
					sqliteHanler.close();
				}
				hideKeyboard();
				return;
			} else {
				oftenUse.setCardid(cardNum);
				oftenUse.setName(name);
				oftenUse.setMobile(phone);

				if (AppConfig.isLogin) {
					oftenUse.setVipid(user.getUserid());
					server.updatePassenger(oftenUse, updateHandler);
				} else {
					// The logged-out update sends SUCCESS with no obj attached.
					Message message = Message.obtain();
					message.what = ResultHandler.SUCCESS;
					updateHandler.sendMessage(message);
				}
			}

			hideKeyboard();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		sqliteHanler.close();
		super.onDestroy();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			// Collapses ll1 to 0×0 while a watched view has focus and restores full width and
			// wrapped height when it loses focus.
			ll1.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
		} else {
			ll1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

}
