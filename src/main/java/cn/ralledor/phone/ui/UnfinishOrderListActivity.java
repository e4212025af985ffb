/*
 * Unpaid-orders menu screen: it sets its title with a back icon and opens UnfinishedOrderActivity
 * when the coach row is tapped.
 */
package cn.ralledor.phone.ui;

import android.view.View;
import android.widget.LinearLayout;

import cn.ralledor.hbphone.R;
import cn.ralledor.phone.app.ui.BaseActivity;
import cn.ralledor.hbphone.ui.UnfinishedOrderActivity;

import com.ta.annotation.TAInject;

/**
 * 待支付订单
 */
public class UnfinishOrderListActivity extends BaseActivity {
    @TAInject
    private LinearLayout ll_nopay_coach;
    @TAInject
    private LinearLayout ll_nopay_citycar;
    @TAInject
    private LinearLayout ll_nopay_specialline;

    @Override
    public void onCreateFinish() {
        this.setTitle("待支付订单", R.drawable.back, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void setListenerAction(View v) {
        // Only the coach row is handled. Any other id, including the city-car and special-line
        // rows, falls to default and does nothing.
        switch (v.getId()) {
            case R.id.ll_nopay_coach:
                this.startOneActivity(UnfinishedOrderActivity.class);
                break;
            default:
                break;
        }

    }

}
