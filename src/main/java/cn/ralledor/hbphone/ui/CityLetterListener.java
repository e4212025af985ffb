/*
 * Jumps the city list to the first entry for a touched index letter and shows that entry's section
 * in the overlay.
 */
package cn.ralledor.hbphone.ui;

import android.view.View;

import cn.ralledor.hbphone.ui.view.MyLetterListView;

/**
 * 字母导航：列表跳到该字母的第一个城市，并短暂显示浮动字母
 */
class CityLetterListener implements MyLetterListView.OnTouchingLetterChangedListener {

	static final long OVERLAY_MILLIS = 1500;

	private final CityIndexActivity activity;

	CityLetterListener(CityIndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		// A letter with no indexed city is ignored, and so is any letter while the index is not
		// built yet.
		if (activity.alphaIndexer == null || activity.alphaIndexer.get(s) == null) {
			return;
		}
		int position = ((Integer) activity.alphaIndexer.get(s)).intValue();
		activity.city_hot_list.setSelection(position);
		activity.overlay.setText(activity.sections[position]);
		activity.overlay.setVisibility(View.VISIBLE);
		// Removing the pending overlay runnable first means it runs 1500 ms after the latest
		// letter change, not after the first.
		activity.simplehandler.removeCallbacks(activity.overlayThread);
		activity.simplehandler.postDelayed(activity.overlayThread, OVERLAY_MILLIS);
	}
}
