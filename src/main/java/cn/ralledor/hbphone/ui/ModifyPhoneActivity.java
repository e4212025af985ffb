/*
 * Lets the user replace the bound mobile number by requesting a verification code and then
 * submitting it. initData reads the stored VipUser to get the bound number, shows it (or 无), and
 * creates the PasswordServer along with a LoadingDialog tied to it. The get-code button validates
 * the new number and calls sendCode. The commit button validates the number and a six-digit code,
 * then calls modifyPhone with the user id, and the result goes to PhoneHandler.
 */
package cn.ralledor.hbphone.ui;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.bean.VipUser;
import cn.ralledor.hbphone.server.PasswordServer;
import cn.ralledor.hbphone.storage.AppConfig;
import cn.ralledor.hbphone.ui.handler.ResultHandler;
import cn.ralledor.hbphone.util.InputValidator2;
import cn.ralledor.hbphone.view.LoadingDialog;

import com.ta.annotation.TAInject;

public class ModifyPhoneActivity extends BaseActivity{
	// 已经绑定的手机号
	@TAInject
	private TextView tv_bindphonenum;

	@TAInject
	private EditText et_phone_num;

	@TAInject
	private EditText et_check_code;

	@TAInject
	Button btn_get_code;

	@TAInject
	TextView tv_time_count;

	@TAInject
	private Button tv_resetphone_commit;

	VipUser user;
	AppConfig preferenceHandle;
	private PasswordServer server;
	LoadingDialog dialog;
	private String boundPhone;
	private String boundPhoneText;
	/**
	 * Counter set to 120 when a code is requested; the initial countdown text shows it as 0.
	 */
	int timeCount = 0;

	/**
	 * Receives the result of modifyPhone.
	 */
	private ResultHandler handler = new PhoneHandler(this);

	@Override
	public void setListenerAction(View view) {
		switch (view.getId()) {
		case R.id.btn_get_code:
			// Checks run in this order: empty, same as the bound number, contains a space, not a
			// mobile number. The first failure posts a message and stops, so for example the bound
			// number itself never reaches sendCode.
			String newPhone = et_phone_num.getText().toString();
			if (TextUtils.isEmpty(newPhone)) {
				MyApplication.postMessage("请输入手机号码");
				et_phone_num.setFocusable(true);
				break;
			}

			if (newPhone.equals(boundPhone)) {
				MyApplication.postMessage("当前号码就是绑定号码");
				et_phone_num.setFocusable(true);
				break;
			}

			if (InputValidator2.containsSpace(newPhone)) {
				MyApplication.postMessage("手机号码不可以包含空格,请重新填写");
				et_phone_num.setFocusable(true);
				break;
			}
			if (!InputValidator2.isMobile(newPhone)) {
				MyApplication.postMessage("手机号码格式不正确");
				et_phone_num.requestFocus();
				break;
			}
			// The counter is reset before the request goes out; SendCodeCallback receives the
			// sendCode result.
			timeCount = 120;
			server.sendCode(newPhone, new SendCodeCallback(this));
			break;

		case R.id.tv_resetphone_commit:
			String phonenum = et_phone_num.getText().toString();
			String code = et_check_code.getText().toString();
			// Here the same-number check comes before the empty check, so an empty field with an
			// empty bound number gets the "already bound" message.
			if (phonenum.equals(boundPhone)) {
				MyApplication.postMessage("当前号码就是绑定号码");
				et_phone_num.setFocusable(true);
				break;
			}
			if (TextUtils.isEmpty(phonenum)) {
				MyApplication.postMessage("请输入手机号码");
				et_phone_num.setFocusable(true);
				break;
			}
			if (InputValidator2.containsSpace(phonenum)) {
				MyApplication.postMessage("手机号码不可以包含空格,请重新填写");
				et_phone_num.setFocusable(true);
				break;
			}
			if (!InputValidator2.isMobile(phonenum)) {
				MyApplication.postMessage("手机号码格式不正确");
				et_phone_num.requestFocus();
				break;
			}
			// The number is written to the in-memory user before the code checks run; nothing in
			// this method saves it.
			user.setPhonenum(phonenum);

			if (TextUtils.isEmpty(code)) {
				MyApplication.postMessage("请输入校验码");
				et_check_code.setFocusable(true);
				break;
			}
			if (InputValidator2.containsSpace(code)) {
				MyApplication.postMessage("校验码不可以包含空格,请重新填写");
				et_check_code.setFocusable(true);
				break;
			}

			// The code must be exactly six digits: "123456" passes, while "12345" and "12a456"
			// fail.
			String sixCodeReg = "^\\d{6}$";
			if (!code.matches(sixCodeReg)) {
				MyApplication.postMessage("校验码填写错误，请重新输入");
				et_check_code.setFocusable(true);
				break;
			} else {
				server.modifyPhone(
						code,
						phonenum,
						user.getUserid(), handler);
				// The code field is cleared as soon as the request is sent, whatever the outcome.
				et_check_code.setText("");
				break;
			}

		default:
			break;
		}
	}

	@Override
	public final void initData() {
		// 标题栏状态
		setTitleBar(getString(R.string.modify_btn_text), R.drawable.icon_new,
				R.drawable.back_click_selector);
		preferenceHandle = MyApplication.getDataStore();
		server = new PasswordServer();
		dialog = new LoadingDialog(this, server);

		// boundPhone is captured once here and used by the same-number checks of both buttons.
		user = (VipUser) preferenceHandle.getConfig(VipUser.class);
		boundPhone = user.getPhonenum();
		
		String timetext = getString(R.string.getcode_btn_text);
		// Fills the countdown string with timeCount, which is still 0 at this point.
		tv_time_count.setText(Html.fromHtml(String.format(timetext, timeCount)));

		// A missing number can arrive either empty or as the literal text "null"; both cases show
		// 无.
		if (TextUtils.isEmpty(boundPhone) || "null".equals(boundPhone)) {
			boundPhoneText = "无";
		} else {
			boundPhoneText = boundPhone;
		}
		tv_bindphonenum
				.setText(Html
						.fromHtml(String
								.format("<html><body><font color=\"#27292b\"> 通过绑定手机，可以在示例出行平台进行相关安全操作;您当前绑定号码</font><font color=\"#E73716\">%1$s</font></body></html>",
										boundPhoneText)));
	}
}
