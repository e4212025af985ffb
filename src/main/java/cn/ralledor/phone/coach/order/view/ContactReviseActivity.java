/*
 * Lets the user edit the order's contact person, prefilled from the "melist" extra in the order
 * name, ID number, phone, email. On save the input is validated and a new OrderContactPerson
 * replaces AppLiveData.person. Then every open activity that implements MyListener is told the new
 * name, and this screen closes.
 */
package cn.ralledor.phone.coach.order.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.util.InputValidator2;
import cn.ralledor.phone.app.ui.BaseActivity;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.order.bean.OrderContactPerson;

import com.ta.annotation.TAInject;

import java.util.ArrayList;

/**
 * 修改订单联系人：姓名、身份证号、手机号、邮箱（extra "melist" 依次带来原值）。
 * 保存到 AppLiveData.person，并通知打开它的页面（MyListener）。
 */
public class ContactReviseActivity extends BaseActivity {
	private EditText ed_name, ed_card, ed_phone, ed_email;
	@TAInject
	private Button btn_save;

	/** 联系人改好后收到通知的页面 */
	public interface MyListener {
		void setMyListener(String msg);
	}

	@Override
	public void onCreateFinish() {
		setTitle("联系人信息", R.drawable.back, 0);
		ArrayList<String> list = getIntent().getStringArrayListExtra("melist");
		EditText[] fields = { ed_name, ed_card, ed_phone, ed_email };
		// Entries beyond the fourth are ignored, and a missing or short list leaves the remaining
		// fields empty.
		for (int i = 0; list != null && i < list.size() && i < fields.length; i++) {
			fields[i].setText(list.get(i));
		}
	}

	@Override
	public void setListenerAction(View v) {
		if (v.getId() != R.id.btn_save) {
			return;
		}
		String name = ed_name.getText().toString().trim();
		String card = ed_card.getText().toString().trim();
		String phone = ed_phone.getText().toString().trim();
		String email = ed_email.getText().toString().trim();
		// Checks run in order and only the first failure is shown. The name is required and the
		// phone is always checked, while the ID number and email are checked only when non-empty.
		// For example, a blank name with a bad phone reports only the name.
		String error = name.length() == 0 ? "请输入联系人姓名"
				: !InputValidator2.isMobile(phone) ? "联系人手机号格式不正确"
				: card.length() > 0 && !InputValidator2.isIdCard(card) ? "请输入正确的身份证号!"
				: email.length() > 0 && !InputValidator2.isEmail(email) ? "邮箱格式不正确" : null;
		if (error != null) {
			MyApplication.toast(error);
			return;
		}
		OrderContactPerson person = new OrderContactPerson();
		person.setPassengername(name);
		person.setPassengerIdnum(card);
		person.setPassengerphone(phone);
		person.setPassengeremail(email);
		AppLiveData.person = person;
		// Walks the activitys collection inherited from BaseActivity; listeners receive only the
		// name and must read the other fields from AppLiveData.person.
		for (Activity a : activitys) {
			if (a instanceof MyListener) {
				((MyListener) a).setMyListener(name);
			}
		}
		finish();
	}
}
