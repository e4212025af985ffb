/*
 * Searches for a non-member order by order number and contact phone, and opens the order detail
 * page with the result. Both inputs are checked in a fixed order before
 * OrderServer.findNoVipOrders runs. Each failed check shows a toast, focuses the field and leaves
 * the switch, so no request is sent.
 */
package cn.ralledor.phone.coach.order.ui;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.hbphone.util.InputValidator2;
import cn.ralledor.phone.app.ui.BaseActivity;
import cn.ralledor.phone.app.util.BaseHandler;
import cn.ralledor.phone.app.view.ProgressDialog;
import cn.ralledor.hbphone.bean.Orders;
import cn.ralledor.phone.coach.order.business.OrderServer;

import com.ta.annotation.TAInject;

public class SearchOrderActivity extends BaseActivity{

	@TAInject
	private Button tv_search_order;		//搜索客车订单
	
	private OrderServer server;
	private ProgressDialog dialog;
	@TAInject
	private EditText et_ordernum_search;

	@TAInject
	private EditText et_phonenum_search;
	@Override
	public void onCreateFinish() {
		setTitle(getString(R.string.title_search_busorder), R.drawable.back, 0);
		server = new OrderServer();
		dialog = new ProgressDialog(this, server);
		
		//订单号焦点
		et_ordernum_search.requestFocus();
	}

	@Override
	public void setListenerAction(View v) {
		switch (v.getId()) {
		case R.id.tv_search_order:
			// Both inputs are trimmed, so the space check below only catches spaces inside the
			// phone number.
			String order_num = et_ordernum_search.getText().toString().trim();
			String phone = et_phonenum_search.getText().toString().trim();
			// The order number is checked as empty, then not numeric, then length. For example
			// "1234567" is numeric but only 7 digits, so it gets the 8-16 digit message.
			if(TextUtils.isEmpty(order_num)){
				MyApplication.toast("请输入订单号");
				et_ordernum_search.requestFocus();
				break;
			}else if(! InputValidator2.isNumber(order_num)){
				//8~16位数字，必填，不能输入空格
				MyApplication.toast("请输入正确的订单号");
				et_ordernum_search.requestFocus();
				break;
			}else if(InputValidator2.isNumber(order_num)){
				if(order_num.length() < 8 || order_num.length() > 16){
					MyApplication.toast("请输入8-16位纯数字订单号");
					et_ordernum_search.requestFocus();
					break;
				}
			}
			// The phone is checked only after the order number passes, in the order empty,
			// contains a space, then not a valid mobile number.
			if(TextUtils.isEmpty(phone)){
				MyApplication.toast("请输入订单联系人手机号");
				et_phonenum_search.requestFocus();
				break;
			}else if(InputValidator2.containsSpace(phone)){
				MyApplication.toast("手机号不可以包含空格,请重新填写");
				et_phonenum_search.requestFocus();
				break;//跳出点击事件
			}else if(!InputValidator2.isMobile(phone)){
				MyApplication.toast("请输入11位有效手机号码");
				et_phonenum_search.requestFocus();
				break;//跳出点击事件
			}
			
			// Phone comes before order number in this call's arguments.
			server.findNoVipOrders(handler, phone, order_num);
			break;
		default:
			break;
		}
	}
	
	private BaseHandler<Orders> handler = new BaseHandler<Orders>() {
		@Override
		protected void handleFailMessage(String msg) {
			MyApplication.toast(msg);
		}

		@Override
		protected void handleSuccessMessage(Orders order) {
			//查询完成后，跳转到订单详情页面
			Intent intent = new Intent(SearchOrderActivity.this,OrderDetailActivity.class);
			// The detail page gets the order under the lowercase key "orders", together with
			// OrderTAG 55.
			intent.putExtra("orders", order);
			intent.putExtra("OrderTAG", 55);
			// This page is not finished, so back returns to the search form with its input still
			// there.
			SearchOrderActivity.this.startActivity(intent);
		}

		@Override
		protected void mHandleMessage(Message msg) {
		}

		@Override
		protected void dialogDissmiss(String msg) {
			try {
				dialog.dismiss(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void dialogShow(String msg) {
			dialog.show(msg);
		}
	};
}
