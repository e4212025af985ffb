/*
 * Account screen that loads the cached VipUser from the app data store and fills the form from it.
 * On submit it checks nickname, real name and ID number in that order, writes them and the chosen
 * gender back into the same user object, and sends it through PasswordServer.updateUserInfo. Each
 * failed check posts a message, marks the field focusable and returns at once, so only the first
 * problem is reported. Fields stored as the literal text "null" are treated as unset when the form
 * is filled.
 */
package cn.ralledor.hbphone.ui;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.storage.AppConfig;
import cn.ralledor.hbphone.bean.VipUser;
import cn.ralledor.hbphone.server.PasswordServer;
import cn.ralledor.hbphone.ui.handler.ResultHandler;
import cn.ralledor.hbphone.util.InputValidator2;
import cn.ralledor.hbphone.view.LoadingDialog;

import com.ta.annotation.TAInject;

/**
 * 账户管理
 * 
 */
@SuppressLint("ResourceAsColor")
public class AccountInforActivity extends BaseActivity {

	@TAInject
	private Button btn_commit_reset;
	@TAInject
	private EditText et_realaccount;
	@TAInject
	private EditText et_name, et_card, et_nikename;
	@TAInject
	private RadioButton rb_man;
	@TAInject
	private RadioButton rb_woman;
	@TAInject
	private RadioButton rb_none;
	@TAInject
	private RadioGroup rg_gender;
	/**
	 * Receives the result of updateUserInfo; server and dialog are created in initData, which has
	 * to run before any click.
	 */
	private ResultHandler handler = new ResultHandler(this);
	private PasswordServer server;
	AppConfig config;
	LoadingDialog dialog;
	VipUser user;

	@Override
	public void setListenerAction(View view) {
		switch (view.getId()) {
		case R.id.btn_commit_reset:
			String name = et_name.getText().toString();

			String nike_name = et_nikename.getText().toString();
			if (TextUtils.isEmpty(nike_name)) {
				MyApplication.postMessage("请填写昵称");
				et_nikename.setFocusable(true);
				return;
			}
			if (InputValidator2.containsSpace(nike_name)) {
				MyApplication.postMessage("昵称不可以包含空格,请重新填写");
				et_nikename.setFocusable(true);
				return;
			}
			// Nickname length is checked after the empty and space checks: 2 to 5 characters pass,
			// so "ab" is accepted and "abcdef" rejected.
			if (nike_name.length() < 2 || nike_name.length() > 5) {
				MyApplication.postMessage("昵称的长度2~5个字符！");
				et_nikename.setFocusable(true);
				return;
			}
			// 真实姓名校验
			if (TextUtils.isEmpty(name)) {
				MyApplication.postMessage("请填写真实姓名");
				et_name.setFocusable(true);
				return;
			}
			if (InputValidator2.containsSpace(name)) {
				MyApplication.postMessage("姓名不可以包含空格,请重新填写");
				et_name.setFocusable(true);
				return;
			}
			if (InputValidator2.containsSpecialChar(name)) {
				MyApplication.postMessage("姓名不可以包含特殊字符,请重新填写");
				et_name.setFocusable(true);
				return;
			}
			if (InputValidator2.containsDigit(name)) {// 是否包含数字
				MyApplication.postMessage("姓名不可以包含数字,请重新填写");
				et_name.setFocusable(true);
				return;
			}
			// English names must hold 4 to 30 characters; a name that is neither English nor
			// Chinese skips both length checks.
			if (InputValidator2.isEnglish(name)) {
				if (name.length()< 4) {
					MyApplication.postMessage("英文姓名4~30个英文");
					et_name.setFocusable(true);
					return;
				}
				if (name.length()>30) {
					MyApplication.postMessage("英文姓名4~30个英文");
					et_name.setFocusable(true);
					return;
				}
			}
			 
			// 中文姓名长度校验
			if (InputValidator2.isChinese(name)) {
				// Chinese names pass with 2 to 13 characters.
				if (name.length() < 2 || name.length() > 13) {
					MyApplication.postMessage("中文姓名2~15个汉字");
					et_name.requestFocus();
					return;
				} 
			}

			// Nickname and real name are written into the user before the ID number is checked, so
			// a rejected ID still leaves them changed on the in-memory user.
			user.setUsernickname(nike_name);
			user.setRealname(name);
			// 身份证
			String card_num = et_card.getText().toString();

			if (TextUtils.isEmpty(card_num)) {
				MyApplication.postMessage("请输入身份证号码");
				et_card.setFocusable(true);
				return;
			}
			if (InputValidator2.containsSpace(card_num)) {
				MyApplication.postMessage("身份证号码不可以包含空格,请重新填写");
				et_card.setFocusable(true);
				return;
			}
			if (InputValidator2.containsSpecialChar(card_num)) {
				MyApplication.postMessage("身份证号码不可以包含特殊字符,请重新填写");
				et_card.setFocusable(true);
				return;
			}
			// Only a value accepted by isIdCard is stored; anything else stops the save with the
			// 18-digit message.
			if (InputValidator2.isIdCard(card_num)) {
				user.setIdnum(card_num);
			} else {
				if (!TextUtils.isEmpty(card_num)) {
					MyApplication.postMessage("请输入18位合法证件号");
					et_card.setFocusable(true);
					return;
				}
			}
			// 性别
			int checkedId = rg_gender.getCheckedRadioButtonId();
			switch (checkedId) {
			case R.id.rb_man:
				user.setSex("1");
				break;
			case R.id.rb_woman:
				user.setSex("0");
				break;
			case R.id.rb_none:
				user.setSex("2");
				break;
			default:
				break;
			}
			server.updateUserInfo(user, handler);
			break;
		default:
			break;
		}
	}

	@Override
	public final void initData() {
		setTitleBar(getString(R.string.account_infor), R.drawable.title_back_selector, R.drawable.menu_selector);
		config = MyApplication.getDataStore();
		server = new PasswordServer();
		dialog = new LoadingDialog(this, server);
		user = (VipUser) config.getConfig(VipUser.class);
		// 用户账号
		String username = user.getUsername();
		// The account field shows the username only when it is a mobile number or an email;
		// otherwise, including the stored text "null", it shows a single space.
		if (username.equals("null")) {
			et_realaccount.setText(" ");
		} else {
			if (InputValidator2.isMobile(username)
					|| InputValidator2.isEmail(username)) {
				et_realaccount.setText(user.getUsername());
			} else {
				et_realaccount.setText(" ");
			}
		}
		// The account field is made read-only and shaded with the line colour.
		et_realaccount.setCursorVisible(false);
		et_realaccount.setFocusable(false);
		et_realaccount.setFocusableInTouchMode(false);
		et_realaccount.setBackgroundColor(getResources().getColor(R.color.line));
		// 昵称
		if (user.getUsernickname().equals("null")) {
			et_nikename.setText("尊敬的会员");
		} else {
			et_nikename.setText(user.getUsernickname());
		}
		// 姓名
		if (user.getRealname().equals("null")) {
			et_name.setText("");
		} else {
			et_name.setText(user.getRealname());
		}
		// 身份证
		if (user.getIdnum().equals("null")) {
			et_card.setText("");
		} else {
			et_card.setText(user.getIdnum());
		}
		// 取性别
		String gender = user.getSex();
		if ("1".equals(gender)) {
			rg_gender.check(R.id.rb_man);
		} else if ("0".equals(gender)) {
			rg_gender.check(R.id.rb_woman);
		} else {
			rg_gender.check(R.id.rb_none);
		}
	}
}
