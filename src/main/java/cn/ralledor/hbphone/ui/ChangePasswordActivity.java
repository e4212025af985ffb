/*
 * Lets the signed-in user change their password. BaseActivity loads this screen's layout and binds
 * the four @TAInject fields by id, then initData sets the title bar and loads the stored VipUser.
 * Pressing the commit button checks the three inputs locally. Only if all checks pass does it send
 * the change to PasswordServer, with the result going to PasswordResultHandler.
 */
package cn.ralledor.hbphone.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.bean.VipUser;
import cn.ralledor.hbphone.storage.AppConfig;
import cn.ralledor.hbphone.server.PasswordServer;
import cn.ralledor.hbphone.ui.handler.ResultHandler;
import cn.ralledor.hbphone.util.InputValidator2;
import cn.ralledor.hbphone.view.LoadingDialog;

import com.ta.annotation.TAInject;

public class ChangePasswordActivity extends BaseActivity {

	@TAInject
	private Button btn_commit_reset;
	@TAInject
	private EditText et_secret_old;
	@TAInject
	private EditText et_secret_new;
	@TAInject
	private EditText et_secret_reset;

	AppConfig preferenceHandle;
	private PasswordServer server;

	LoadingDialog dialog;
	VipUser user;

	private ResultHandler handler = new PasswordResultHandler(this);

	@Override
	public void setListenerAction(View v) {
		// All four injected views get this click listener, but only the commit button's id is
		// handled here.
		switch (v.getId()) {
		case R.id.btn_commit_reset:
			String oldPass = et_secret_old.getText().toString();
			String newPass = et_secret_new.getText().toString();
			String checkPass = et_secret_reset.getText().toString();

			int osize = oldPass.length();
			int nsize = newPass.length();

			// The checks stop at the first failure and show a message. In order they test: old
			// password empty, old password containing a space, old password length outside 6 to
			// 20; the same three for the new password; confirmation empty; confirmation not equal
			// to the new password. For example, a 5-character old password fails the length check,
			// so the field is cleared and the length message is shown.
			if (TextUtils.isEmpty(oldPass)) {
				MyApplication.postMessage("请输入旧密码");
				et_secret_old.setFocusable(true);
				et_secret_old.setText("");
				return;
			}

			if (InputValidator2.containsSpace(oldPass)) {
				MyApplication.postMessage("旧密码不可以包含空格,请重新填写");
				et_secret_old.setFocusable(true);
				et_secret_old.setText("");
				return;
			}
			if (osize < 6 || osize > 20) {
				MyApplication.postMessage("密码长度应为6~20个字符");
				et_secret_old.setText("");
				et_secret_old.requestFocus();
				return;
			}
			if (TextUtils.isEmpty(newPass)) {
				MyApplication.postMessage("请输入新密码");
				et_secret_new.requestFocus();
				return;
			}
			if (InputValidator2.containsSpace(newPass)) {
				MyApplication.postMessage("新密码不可以包含空格,请重新填写");
				et_secret_new.setFocusable(true);
				et_secret_new.setText("");
				return;
			}
			if (nsize < 6 || nsize > 20) {
				MyApplication.postMessage("新密码长度应为6~20个字符");
				et_secret_new.setText("");
				et_secret_new.requestFocus();
				return;
			}
			if (TextUtils.isEmpty(checkPass)) {
				MyApplication.postMessage("请输入确认密码");
				return;
			}
			if (!newPass.equals(checkPass)) {
				MyApplication.postMessage("两次密码输入不一致");
				et_secret_reset.setText("");
				et_secret_reset.requestFocus();
				return;
			}

			server.changePassword(user.getUserid(), user.getUsername(), oldPass,
					newPass, handler);
			break;
		}
	}

	@Override
	public void initData() {
		this.setTitleBar(getString(R.string.title_activity_setting_changepassword),
				R.drawable.ic_btn_back_normal, R.drawable.commom_orderhelp);
		server = new PasswordServer();
		dialog = new LoadingDialog(this, server);
		preferenceHandle = MyApplication.getDataStore();
		user = (VipUser) preferenceHandle.getConfig(VipUser.class);
		user.getUsername();

	}
}
