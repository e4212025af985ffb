/*
 * Shows the coupon amount passed in the coupon extra and lets the user share again. The share-more
 * button opens ShareToChoiceActivity and passes AppLiveData.shareBean only when it already has a
 * share URL; otherwise the next screen gets no shareactivity extra.
 */
package cn.ralledor.phone.coach.festicity.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.ralledor.hbphone.R;
import cn.ralledor.phone.app.ui.BaseActivity;
import cn.ralledor.phone.coach.config.AppLiveData;

import com.ta.annotation.TAInject;

/**
 * 分享成功得到的红包（extra coupon：金额）；可以接着分享
 */
public class SuccessSharedActivity extends BaseActivity {

	@TAInject
	private Button btn_share_more;
	private TextView tv_coupon;

	@Override
	public void onCreateFinish() {
		setTitle("分享成功", R.drawable.back, 0);
		tv_coupon.setText("恭喜获得" + getIntent().getStringExtra("coupon") + "元优惠券");
	}

	@Override
	public void setListenerAction(View v) {
		if (v.getId() == R.id.btn_share_more) {
			Intent intent = new Intent(this, ShareToChoiceActivity.class);
			if (AppLiveData.shareBean.getShareurl() != null) {
				intent.putExtra("shareactivity", AppLiveData.shareBean);
			}
			startActivity(intent);
		}
	}
}
