/*
 * Applies scale, translation and alpha to one page from its offset, in a single call that keeps no
 * state between calls.
 */
package cn.ralledor.hbphone.util;

import android.view.View;

/**
 * 翻页时两侧的页缩小并变淡。position 为页相对当前位置的偏移：0 居中，-1 在左，1 在右。
 * support-v4 r7 的 ViewPager 没有 setPageTransformer，由翻页监听在滑动时调用 transformPage。
 */
public class ZoomOutPageTransformer {

	private static final float MIN_SCALE = 0.85f;
	private static final float MIN_ALPHA = 0.5f;

	public void transformPage(View page, float position) {
		// Pages more than one width away are hidden by alpha 0 only.
		if (position < -1 || position > 1) {
			page.setAlpha(0f);
			return;
		}
		float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
		float vertMargin = page.getHeight() * (1 - scale) / 2;
		float horzMargin = page.getWidth() * (1 - scale) / 2;
		page.setTranslationX(position < 0 ? horzMargin - vertMargin / 2 : -horzMargin + vertMargin / 2);
		page.setScaleX(scale);
		page.setScaleY(scale);
		// Alpha goes linearly from 0.5 at the minimum scale to 1 at full size. Position 0.1 gives
		// scale 0.9 and alpha about 0.67; from 0.15 on, the scale stays at 0.85.
		page.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
	}
}
