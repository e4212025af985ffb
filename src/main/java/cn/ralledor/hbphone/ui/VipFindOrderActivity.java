/*
 * Lists a member's orders under two tabs, inorderinfo and beforeorderinfo. Each tab clears the
 * current list, moves the highlight between tv_order_line1 and tv_order_line2, and calls
 * queryOrders with state "1" or "0". VipOrderQueryListener receives the result, and showOrders
 * puts it into a fresh VipOrderAdapter. onResume repeats the query for whichever tab is checked,
 * so the list reloads every time the screen comes back.
 */
package cn.ralledor.hbphone.ui;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.bean.VipUser;
import cn.ralledor.hbphone.server.OrderServer2;
import cn.ralledor.hbphone.ui.adapter.VipOrderAdapter;
import cn.ralledor.hbphone.view.LoadingDialog;

import com.ta.annotation.TAInject;

import java.util.ArrayList;

/**
 * 会员订单查询页面
 */
@SuppressLint("ResourceAsColor")
public class VipFindOrderActivity extends BaseActivity{
    
	@TAInject
	private RadioButton inorderinfo;
	@TAInject
	TextView tv_nomessage;
	private OrderServer2  orderServer;
	LoadingDialog progressDialog;
	private com.ta.util.config.TAIConfig config;
	private VipUser user;
	private String vipid;
	@TAInject
	private RadioButton beforeorderinfo;
	@TAInject
	static ListView orderiteminfo;
	private VipOrderAdapter vipOrderinfoAdapter;
	@TAInject
	private TextView tv_order_line1;
	@TAInject
	private TextView tv_order_line2;
	/** 需要的条数 */
	private int allcount = 100;

	AdapterView.OnItemClickListener itemClickListener = new VipOrderItemClickListener(this);
	
	@Override
	public final void initData() {
		setTitleBar(getString(R.string.title_vip_find_order),
				R.drawable.top_line_return, R.drawable.selector_bottom);

		orderServer = new OrderServer2();
		progressDialog =new LoadingDialog(this, orderServer);
		config = MyApplication.getDataStore();
        user = (VipUser) config.getConfig(VipUser.class);
        
		// vipid stays null if the stored user has a null or empty id, and that null is then passed
		// on to every query.
		if (user.getUserid()!=null && !"".equals(user.getUserid())) {
		    //获取用户信息，的ID
            vipid=user.getUserid();
        }
		inorderinfo.setChecked(true);
		orderiteminfo.setOnItemClickListener(itemClickListener);
		
	}
	
	/**
	 * 显示查询到的订单列表
	 * @param list
	 */
	public final void showOrders(ArrayList list) {

		// Each result gets a new adapter, which replaces the old one instead of updating it;
		// ViewHolder.class is handed to that adapter.
		vipOrderinfoAdapter = new VipOrderAdapter(this, list, ViewHolder.class,this);

		orderiteminfo.setAdapter(vipOrderinfoAdapter);
	}

	@Override
	public void setListenerAction(View v) {
		switch (v.getId()) {
		case R.id.beforeorderinfo:
			// On this tab the highlight moves only when an adapter already exists, that is, after
			// a first result has been shown.
			if (vipOrderinfoAdapter != null) {
				vipOrderinfoAdapter.clear();
				vipOrderinfoAdapter.notifyDataSetChanged();
				tv_order_line2.setBackgroundColor(0);
				tv_order_line1.setBackgroundColor(getResources().getColor(R.color.btn_ordinaryfill2));
			}
			queryOrders("0");
			break;
		case R.id.inorderinfo:

			if (vipOrderinfoAdapter != null) {
				vipOrderinfoAdapter.clear();
				vipOrderinfoAdapter.notifyDataSetChanged();
			}
			tv_order_line2.setBackgroundColor(getResources().getColor(R.color.btn_ordinaryfill2));
			tv_order_line1.setBackgroundColor(0);
			queryOrders("1");
			break;
		default:
			break;
		}
	}

	/**
	 * 根据订单状态查询订单信息
	 * @param state
	 */
	private void queryOrders(String state) {
		// Always asks for page "1" with allcount (100) rows, both sent as strings.
		orderServer.queryVipOrders(vipid, state, 1 + "", allcount + "", new VipOrderQueryListener(this));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the tab that is checked, so the list and the tab agree.
		if (inorderinfo.isChecked()) {
			setListenerAction(inorderinfo);
			return;
		}
			tv_order_line2.setBackgroundColor(0);
			tv_order_line1.setBackgroundColor(getResources().getColor(R.color.btn_ordinaryfill2));
	        if(vipOrderinfoAdapter!=null){
	        	vipOrderinfoAdapter.clear();
	        	vipOrderinfoAdapter.notifyDataSetChanged();
	        }
			queryOrders("0");
	}

	/**
	 * Passed as a class to VipOrderAdapter in showOrders; its public fields hold the views of one
	 * order row.
	 */
	public static class ViewHolder {

		public TextView tv_item_time;
		public TextView tv_item_start;
		public TextView tv_item_end;
		public TextView tv_state_order;
		public RelativeLayout rl_order_list_item;
	    public TextView tv_orderinfo;

	}
	
}
