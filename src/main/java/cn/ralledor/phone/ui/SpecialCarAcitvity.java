/*
 * Special-line screen: it sets its title with a back icon and ignores every click.
 */
package cn.ralledor.phone.ui;

import android.view.View;

import cn.ralledor.hbphone.R;
import cn.ralledor.phone.app.ui.BaseActivity;

/**
 * 专线
 */
public class SpecialCarAcitvity extends BaseActivity {
	@Override
	public void onCreateFinish() {
		this.setTitle("专线", R.drawable.back, 0);

	}

	@Override
	public void setListenerAction(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
}
