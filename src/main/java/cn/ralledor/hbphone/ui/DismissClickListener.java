/*
 * Calls the calendar page's dismiss when its cancel button is pressed.
 */
package cn.ralledor.hbphone.ui;

import android.view.View;

/**
 * 日历的取消按钮：关闭日历
 */
class DismissClickListener implements View.OnClickListener {

	private final CanlendarActivity activity;

	DismissClickListener(CanlendarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dismiss();
	}
}
