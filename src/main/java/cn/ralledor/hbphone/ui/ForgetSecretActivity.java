/*
 * Runs a password reset in steps. First a verification code is sent to a mobile number or email.
 * Then that code is checked, and finally a new password is submitted. Each step validates its
 * input locally and shows a message on the first failure. LoginServer is then called with the
 * shared LoginCallback handler. The phone value saved in the code step is the account whose
 * password resetPassword changes.
 */
package cn.ralledor.hbphone.ui;

import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.server.LoginServer;
import cn.ralledor.hbphone.ui.handler.LoginCallback;
import cn.ralledor.hbphone.util.InputValidator2;
import cn.ralledor.hbphone.view.LoadingDialog;

import com.ta.annotation.TAInject;

/**
 * 忘记密码
 */
public class ForgetSecretActivity extends BaseActivity {

	@TAInject
	LinearLayout ll_rp_one;
	@TAInject
	LinearLayout ll_rp_two;
	@TAInject
	private EditText et_phone_num;
	@TAInject
	private EditText et_password;
	@TAInject
	private EditText et_check_code;
	@TAInject
	Button btn_get_code;
	@TAInject
	TextView tv_time_count;
	@TAInject
	private EditText et_repassword;
	@TAInject
	private Button btn_commit1;
	@TAInject
	private Button btn_commit2;

	/**
	 * Holds the account used in the last send or check step. resetPassword uses this stored value,
	 * not the field's current text.
	 */
	private String phone = "";
	CountDownTimer downTime;
	private LoginServer loginServer;
	/**
	 * Seconds left in the resend countdown, set to 120 by resetTimeCount. initData formats its
	 * starting value of 0 into the time label.
	 */
	int timeCount;
	String html;
	LoadingDialog progressDialog;

	private LoginCallback handler = new ForgetSecretHandler(this);

	static void resetTimeCount(ForgetSecretActivity activity) {
		activity.timeCount = 120;
	}

	final void setTitleText(String title) {
		setTitleBar(title, R.drawable.selector_bottom_back, R.drawable.selector_top_home);
	}

	@Override
	public final void initData() {
		setTitleText(getString(R.string.title_forget_secret));
		loginServer = new LoginServer();
		progressDialog = new LoadingDialog(this, loginServer);
		String timeFormat = getString(R.string.msg_time_count);
		// msg_time_count is a format string that may contain HTML. The count is substituted first,
		// and the result is then parsed as HTML.
		tv_time_count.setText(Html.fromHtml(String.format(timeFormat, timeCount)));
	}

	@Override
	public void setListenerAction(View v) {
		switch (v.getId()) {
		case R.id.btn_get_code:
			// 发送验证码给用户
			phone = et_phone_num.getText().toString();
			if (TextUtils.isEmpty(phone)) {
				MyApplication.postMessage("请输入用户名");
				et_phone_num.requestFocus();
				return;
			}
			if (InputValidator2.containsSpace(phone)) {
				// 不含空格
				MyApplication.postMessage("用户名不可以包含空格,请重新填写");
				et_phone_num.setFocusable(true);
				return;
			}
			// The account must be a mobile number or an email. The input passes if either check
			// accepts it.
			if (!(InputValidator2.isMobile(phone) || InputValidator2.isEmail(phone))) {
				MyApplication.postMessage("用户名格式不正确");
				et_phone_num.requestFocus();
				return;
			}
			loginServer.sendCheckCode(phone, handler);
			break;
		case R.id.btn_commit1:// 验证
			phone = et_phone_num.getText().toString();
			String checkno = et_check_code.getText().toString();
			if (TextUtils.isEmpty(phone)) {
				MyApplication.postMessage("请输入用户名");
				et_phone_num.requestFocus();
				return;
			}
			if (InputValidator2.containsSpace(phone)) {
				// 不含空格
				MyApplication.postMessage("用户名不可以包含空格,请重新填写");
				et_phone_num.setFocusable(true);
				return;
			}
			if (!(InputValidator2.isMobile(phone) || InputValidator2.isEmail(phone))) {
				MyApplication.postMessage("用户名格式不正确");
				et_phone_num.requestFocus();
				return;
			}
			if (TextUtils.isEmpty(checkno)) {
				MyApplication.postMessage("请输入校验码");
				et_check_code.requestFocus();
				return;
			}
			if (InputValidator2.containsSpace(checkno)) {
				// 不含空格
				MyApplication.postMessage("校验码不可以包含空格,请重新填写");
				et_check_code.setFocusable(true);
				return;
			}
			// The code must be exactly six digits. "123456" passes, but "12345" or "1234567" fail.
			if (!checkno.matches("^\\d{6}$")) {
				MyApplication.postMessage("校验码填写错误，请重输入");
				return;
			}
			loginServer.checkCode(phone, checkno, handler);
			// Clears the code field after a check request and stops any running countdown.
			this.et_check_code.setText("");
			if (downTime != null) {
				downTime.cancel();
			}
			break;
		case R.id.btn_commit2:// 提交
			String password = this.et_password.getText().toString();
			String repassword = this.et_repassword.getText().toString();
			if (TextUtils.isEmpty(password)) {
				MyApplication.postMessage("请设置新密码");
				return;
			}
			if (InputValidator2.containsSpace(password)) {
				// 不含空格
				MyApplication.postMessage("密码不可以包含空格,请重新填写");
				et_password.setFocusable(true);
				return;
			}
			int len = password.length();
			// Length counts characters. "abc12" (5) is rejected, and "abc123" (6) is accepted.
			if (len < 6 || len > 20) {
				MyApplication.postMessage("密码长度应为6~20个字符");
				et_password.setText("");
				et_repassword.setText("");
				et_password.requestFocus();
				return;
			}
			if (TextUtils.isEmpty(repassword)) {
				MyApplication.postMessage("请再次输入密码");
				et_repassword.requestFocus();
				return;
			}
			// On a mismatch, both fields are cleared so the user types both again.
			if (!password.equals(repassword)) {
				MyApplication.postMessage("两次密码输入不一致");
				et_password.setText("");
				et_repassword.setText("");
				et_password.requestFocus();
				return;
			}
			loginServer.resetPassword(phone, password, handler);
			break;
		}

	}

}
