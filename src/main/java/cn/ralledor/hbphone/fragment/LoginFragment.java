/*
 * Member login form shown over a screen for users who are not logged in. The login button checks
 * the input in order (account, spaces, password, length), then calls LoginServer. Success saves
 * the member, sets AppConfig.isLogin and goes to loginDone, which reloads the user info, tells the
 * host how to treat password changes and removes this fragment. Register and forgotten password
 * open their own activities.
 */
package cn.ralledor.hbphone.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.bean.VipUser;
import cn.ralledor.hbphone.config.AppConfig;
import cn.ralledor.hbphone.server.LoginServer;
import cn.ralledor.hbphone.ui.ForgetSecretActivity;
import cn.ralledor.hbphone.ui.RegisterActivity;
import cn.ralledor.hbphone.ui.handler.LoginCallback;
import cn.ralledor.hbphone.util.InputValidator2;
import cn.ralledor.hbphone.view.LoadingDialog;

import com.ta.annotation.TAInject;

/**
 * 会员登录，盖在未登录时的界面上。登录成功后保存会员、置登录标志，告诉所在界面（setMessage 51：账号是
 * 手机号或邮箱，可改密码；50：不可改），然后关闭自己。
 */
public class LoginFragment extends BaseFragment {

	private EditText et_username;
	private EditText et_password;
	@TAInject
	private Button btn_login;
	@TAInject
	private TextView tv_register;
	@TAInject
	private TextView tv_forget_secret;

	private LoginServer server;
	private LoadingDialog dialog;

	@Override
	protected void initData() {
		server = new LoginServer();
		// Built in initData, so server and dialog exist only after onActivityCreated; clicks come
		// after that.
		dialog = new LoadingDialog(activity, server);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 在注册界面注册成功后回到这里时已是登录状态
		if (AppConfig.isLogin) {
			// The member is read back from the data store, because registering saves it there and
			// does not pass it back here.
			loginDone((VipUser) MyApplication.getDataStore().getConfig(VipUser.class));
		}
	}

	@Override
	public void onDestroy() {
		if (server != null) {
			// Cancels a login still in flight when the fragment is destroyed; the null check
			// covers a destroy that happens before initData.
			server.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			// The account is trimmed but the password is not, so spaces around the password are
			// caught by the space check below.
			String username = et_username.getText().toString().trim();
			String password = et_password.getText().toString();
			if (TextUtils.isEmpty(username)) {
				MyApplication.postMessage("请输入用户名或手机号");
				et_username.requestFocus();
				return;
			}
			if (InputValidator2.containsSpace(username)) {
				MyApplication.postMessage("用户名不可以包含空格,请重新填写");
				et_username.requestFocus();
				return;
			}
			if (TextUtils.isEmpty(password)) {
				MyApplication.postMessage("请输入密码");
				et_password.requestFocus();
				return;
			}
			if (InputValidator2.containsSpace(password)) {
				MyApplication.postMessage("密码不可以包含空格,请重新填写");
				et_password.requestFocus();
				return;
			}
			// Counts characters: "abc12" (5) is rejected and the field cleared, "abc123" (6)
			// passes, and 21 characters are rejected.
			if (password.length() < 6 || password.length() > 20) {
				MyApplication.postMessage("密码长度应为6~20个字符");
				et_password.setText("");
				et_password.requestFocus();
				return;
			}
			server.login(username, password, new LoginCallback(activity) {
				@Override
				protected void onStart() {
					dialog.show();
				}

				@Override
				protected void onFinish() {
					// The dialog is closed only if it is showing, so finishing without onStart
					// does nothing.
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}

				@Override
				protected void onSuccess(int request, Object obj) {
					// Save comes before the flag, so anything that sees isLogin can already read
					// the saved member.
					MyApplication.getDataStore().save(obj);
					AppConfig.isLogin = true;
					MyApplication.postMessage("登录成功");
					loginDone((VipUser) obj);
				}
			});
			break;
		case R.id.tv_register:
			startActivity(new Intent(activity, RegisterActivity.class));
			break;
		case R.id.tv_forget_secret:
			startActivity(new Intent(activity, ForgetSecretActivity.class));
			break;
		default:
			break;
		}
	}

	private void loginDone(VipUser user) {
		// 读取会员信息（置 isVip：首页的查询订单进会员订单）
		MyApplication.loadUserInfo(MyApplication.getDataStore());
		// User info is reloaded even if the fragment has left, while the host callback and removal
		// only run while it is still attached.
		if (!isAdded() || isRemoving()) {
			return;
		}
		String username = user.getUsername();
		// Only an account that is an email address or a mobile number gets code 51; any other
		// account name gets 50.
		boolean canChangePassword = InputValidator2.isEmail(username) || InputValidator2.isMobile(username);
		activity.setMessage(user, canChangePassword ? 51 : 50);
		// When the fragment was added with the back stack it is popped; otherwise it is removed
		// directly.
		if (getFragmentManager().getBackStackEntryCount() > 0) {
			getFragmentManager().popBackStack();
		} else {
			getFragmentManager().beginTransaction().remove(this).commit();
		}
	}
}
