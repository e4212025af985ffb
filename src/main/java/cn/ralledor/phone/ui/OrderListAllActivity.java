/*
 * Order-list menu screen: it sets its title with a back icon and opens VipFindOrderActivity when
 * the coach-station row is tapped.
 */
package cn.ralledor.phone.ui;

import android.view.View;
import android.widget.LinearLayout;

import cn.ralledor.hbphone.R;
import cn.ralledor.phone.app.ui.BaseActivity;
import cn.ralledor.hbphone.ui.VipFindOrderActivity;

import com.ta.annotation.TAInject;

/**
 * 我的订单
 */
public class OrderListAllActivity extends BaseActivity {

	@TAInject
	private LinearLayout ll_order_specialline;// 专线
	@TAInject
	private LinearLayout ll_order_coach;// 汽车站
	@TAInject
	private LinearLayout ll_order_specialcar;// 定制包车


	@Override
	public void onCreateFinish() {
		this.setTitle(getResources().getString(R.string.title_order_listall),
				R.drawable.back, 0);
	}

	@Override
	public void setListenerAction(View v) {
		// Only the coach row is handled; any other view id, including the special-line and
		// chartered-car rows, falls to default and does nothing.
		switch (v.getId()) {
		case R.id.ll_order_coach:

			this.startOneActivity(VipFindOrderActivity.class);

			break;

		default:
			break;
		}
	}

}
