/*
 * Posted to hide the letter overlay; INVISIBLE keeps its layout space, unlike GONE.
 */
package cn.ralledor.hbphone.ui;

import android.view.View;

/**
 * 隐藏字母导航的浮动提示
 */
class OverlayThread implements Runnable {

	private final CityIndexActivity activity;

	OverlayThread(CityIndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.overlay.setVisibility(View.INVISIBLE);
	}
}
