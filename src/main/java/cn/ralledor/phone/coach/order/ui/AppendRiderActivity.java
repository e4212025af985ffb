/*
 * Collects a new rider's name, ID card number and phone, validates them with check, and adds the
 * rider to AppLiveData.riders before closing. A logged-out user gets a local id taken from the
 * clock. A logged-in user first saves the passenger through PassengerServer with the VipUser id;
 * only the saved copy from the reply is added to oftenUses and riders. check, fill and userId are
 * static and package-visible.
 */
package cn.ralledor.phone.coach.order.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.bean.VipUser;
import cn.ralledor.hbphone.config.AppConfig;
import cn.ralledor.hbphone.util.InputValidator2;
import cn.ralledor.phone.app.ui.BaseActivity;
import cn.ralledor.phone.app.view.ProgressDialog;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.order.bean.OftenUse;
import cn.ralledor.phone.coach.order.business.PassengerServer;

import com.ta.annotation.TAInject;

/**
 * 新增乘车人（extra "from"）：登录时先存为服务器上的常用乘客，再加入本单的乘车人
 */
public class AppendRiderActivity extends BaseActivity {
	private EditText ed_name, ed_card, ed_phone;
	@TAInject
	private Button btn_save;
	private PassengerServer passengerServer = new PassengerServer();
	private ProgressDialog progressDialog;

	@Override
	public void onCreateFinish() {
		setTitle("新增乘车人", R.drawable.back, 0);
		progressDialog = new ProgressDialog(this, passengerServer);
	}

	/** The rider rules of the order screen; null when the values pass. */
	static String check(String name, String card, String phone) {
		// Rules are checked in order and the first failure wins, so an empty name returns the name
		// prompt without looking at the card or phone.
		if (name.length() == 0) {
			return "请输入姓名";
		}
		if (InputValidator2.containsSpace(name) || InputValidator2.containsDigit(name)) {
			return "姓名不可以包含空格和数字,请重新填写";
		}
		if (!InputValidator2.isIdCard(card)) {
			return "请输入正确的身份证号!";
		}
		return InputValidator2.isMobile(phone) ? null : "手机格式不正确";
	}

	/** The checked form values on the rider, or false (with a toast). */
	static boolean fill(OftenUse rider, EditText name, EditText card, EditText phone) {
		String error = check(name.getText().toString(), card.getText().toString(), phone.getText().toString());
		if (error != null) {
			MyApplication.toast(error);
			return false;
		}
		rider.setName(name.getText().toString());
		rider.setCardid(card.getText().toString());
		rider.setMobile(phone.getText().toString());
		return true;
	}

	static String userId() {
		return ((VipUser) MyApplication.getConfig().getConfig(VipUser.class)).getUserid();
	}

	@Override
	public void setListenerAction(View v) {
		OftenUse rider = new OftenUse();
		// Other clicks and failed validation leave the form open; fill has already shown the
		// toast.
		if (v.getId() != R.id.btn_save || !fill(rider, ed_name, ed_card, ed_phone)) {
			return;
		}
		rider.setCardtype("1");
		if (!AppConfig.isLogin) {
			rider.setId(String.valueOf(System.currentTimeMillis()));
			add(rider);
			return;
		}
		rider.setVipid(userId());
		passengerServer.addPassenger(rider, new RiderHandler<OftenUse>(progressDialog) {
			@Override
			protected void handleSuccessMessage(OftenUse saved) {
				// Only a successful save adds the rider, so a refusal keeps the screen open with
				// RiderHandler's toast.
				AppLiveData.oftenUses.add(saved);
				add(saved);
			}
		});
	}

	private void add(OftenUse rider) {
		rider.setPremiumcount("1");
		rider.setPremiumstate("1");
		// contains uses OftenUse equality, so an equal rider is not added twice, but the screen
		// still closes.
		if (!AppLiveData.riders.contains(rider)) {
			AppLiveData.riders.add(rider);
		}
		finish();
	}
}
