/*
 * Member-center menu: each button opens a related account or order screen, and logout resets the
 * login state. initData overlays a LoginFragment when AppConfig.isLogin is false. It then reads
 * the stored VipUser and hides the change-password button for usernames that are neither an email
 * nor a mobile number. setMessage flags 50 and 51 also hide or show that button.
 */
package cn.ralledor.hbphone.ui;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.bean.VipUser;
import cn.ralledor.hbphone.config.AppConfig;
import cn.ralledor.hbphone.fragment.LoginFragment;
import cn.ralledor.hbphone.util.InputValidator2;

import com.ta.annotation.TAInject;

public class MyBus365Activity extends BaseActivity {

	/**
	 * Fully qualified because the imported AppConfig is the config class that holds the static
	 * login flags; this one is the store returned by MyApplication.getDataStore.
	 */
	private cn.ralledor.hbphone.storage.AppConfig preferenceHandle;
	private VipUser user;

	@TAInject
	private Button btn_change_phone;
	@TAInject
	private Button btn_change_password;
	@TAInject
	private Button btn_passengers;
	@TAInject
	private Button btn_logout;
	@TAInject
	private Button btn_nopay_order;
	@TAInject
	private Button btn_my_order;

	@TAInject
	private Button btn_user;
	
	private void openActivity(Class<?> clazz) {
		if (clazz == null)
			return;
		startActivity(new Intent(this, clazz));
		overridePendingTransition(R.anim.in_from_right,
				R.anim.out_to_right);
	}

	/**
	 * 退出登录后回到打开会员中心的界面（首页）
	 */
	private void goBack() {
		finish();
	}

	// 拦截手机内部返回按钮
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes this screen directly and reports the event as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final void initData() {
		setTitleBar("我的楚天行", R.drawable.icon_new, R.drawable.back_click_selector);
		preferenceHandle = MyApplication.getDataStore();
		if (!AppConfig.isLogin) {
			// The login fragment is added over R.id.content and put on the back stack, with
			// fade_out as its exit animation.
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			ft.setCustomAnimations(0, R.anim.fade_out, 0, R.anim.fade_out);
			ft.addToBackStack(null);
			ft.add(R.id.content, new LoginFragment());
			ft.commit();
		}

		// Read even when not logged in; after a logout from this screen it is the blank user with
		// userid "0".
		user = (VipUser) preferenceHandle.getConfig(VipUser.class);
		String username = user.getUsername();
		// Password change is hidden only when the username passes neither isEmail nor isMobile;
		// e.g. a phone-number username keeps the button visible.
		if (!InputValidator2.isEmail(username)) {
			if (!InputValidator2.isMobile(username)) {
				btn_change_password.setVisibility(View.INVISIBLE);
			}
		}
		preferenceHandle.getConfig(VipUser.class);
	}

	@Override
	public void setListenerAction(View view) {
		switch (view.getId()) {
		case R.id.btn_nopay_order:
			openActivity(UnfinishedOrderActivity.class);
			break;
		case R.id.btn_my_order:
			openActivity(VipFindOrderActivity.class);
			break;
		case R.id.btn_user:
			openActivity(AccountInforActivity.class);
			break;
		case R.id.btn_passengers:
			openActivity(RiderManagerActivity.class);
			break;
		case R.id.btn_change_phone:
			openActivity(ModifyPhoneActivity.class);
			break;
		case R.id.btn_change_password:
			openActivity(ChangePasswordActivity.class);
			break;
		case R.id.btn_logout: // 退出
			// Logout clears the login and VIP flags and saves a blank VipUser with userid "0" over the
			// stored user.
			AppConfig.isLogin = false;
			AppConfig.isVip = false;
			VipUser user = new VipUser();
			user.setUserid("0");
			preferenceHandle.save(user);
			goBack();
			break;
		default:
			break;
		}
	}
	@Override
	public final  void setMessage(Object object, int flag) {
		super.setMessage(object, flag);
		// Flag 50 hides and flag 51 shows the change-password button; any other flag only reaches
		// BaseActivity.
		if( flag == 50){
			btn_change_password.setVisibility(View.INVISIBLE);
		}else if (flag == 51) {
			btn_change_password.setVisibility(View.VISIBLE);
		}
	}
}
