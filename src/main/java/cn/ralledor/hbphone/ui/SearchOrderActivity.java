/*
 * Validates an order number and a mobile number typed by the user, then sends both to
 * OrderServer2.queryOrder with a QueryResultHandler for the result. Each failed check posts a
 * message, focuses the field and returns before any request is made.
 */
package cn.ralledor.hbphone.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.server.OrderServer2;
import cn.ralledor.hbphone.ui.handler.ResultHandler;
import cn.ralledor.hbphone.util.InputValidator2;
import cn.ralledor.hbphone.view.LoadingDialog;

import com.ta.annotation.TAInject;

public class SearchOrderActivity extends BaseActivity {

	@TAInject
	private EditText et_ordernum_search, et_phonenum_search;

	@TAInject
	private Button tv_search_order;

	private OrderServer2 server;

	private ResultHandler handler = new QueryResultHandler(this);

	LoadingDialog dialog;

	@Override
	public final void initData() {
		setTitleBar(getString(R.string.search_order_title), R.drawable.title_left_back,
				R.drawable.title_right_home);
		server = new OrderServer2();
		// The loading dialog is given the server instance.
		dialog = new LoadingDialog(this, server);

	}

	@Override
	public void setListenerAction(View v) {
		switch (v.getId()) {
		case R.id.tv_search_order:

			String orderNum = et_ordernum_search.getText().toString().trim();
			String phoneNum = et_phonenum_search.getText().toString().trim();

			// Order number must be non-empty, numeric and 8 to 16 characters: "1234567" fails the
			// length check, "12345678" passes.
			if (TextUtils.isEmpty(orderNum)) {
				MyApplication.postMessage("请输入订单号");
				et_ordernum_search.requestFocus();
				return;
			} else if (!InputValidator2.isNumber(orderNum)) {
				MyApplication.postMessage("请输入正确的订单号");
				et_ordernum_search.requestFocus();
				return;
			} else if (InputValidator2.isNumber(orderNum)
					&& ((orderNum.length() < 8 || orderNum.length() > 16))) {
				MyApplication.postMessage("请输入8-16位纯数字订单号");
				et_ordernum_search.requestFocus();
				return;
			}
			// Phone checks run only after the order number has passed; a space survives trim only
			// inside the number and is reported only if isMobile accepted it.
			if (TextUtils.isEmpty(phoneNum)) {
				MyApplication.postMessage("请输入手机号");
				et_phonenum_search.requestFocus();
				return;
			} else if (!InputValidator2.isMobile(phoneNum)) {
				MyApplication.postMessage("手机号码格式不正确");
				et_phonenum_search.requestFocus();
				return;
			} else if (InputValidator2.containsSpace(phoneNum)) {
				MyApplication.postMessage("手机号不可以包含空格,请重新填写");
				et_phonenum_search.setFocusable(true);
				return;
			}
			// Phone number is passed before the order number.
			server.queryOrder(handler, phoneNum, orderNum);
			break;

		}

	}



}
