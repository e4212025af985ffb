/*
 * Keeps the ticket pager and the activity in step. When a page is selected, it refreshes that
 * ticket's state and the left and right hints. While scrolling, it reapplies the zoom transformer
 * to every view in mLists, using each view's offset from the current scroll position.
 */
package cn.ralledor.hbphone.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

import cn.ralledor.hbphone.util.ZoomOutPageTransformer;

/**
 * 翻到一张车票时刷新退票按钮与左右滑动提示
 */
class TicketPageListener implements ViewPager.OnPageChangeListener {

    private final MyOrderDetailActivity activity;

    private final ZoomOutPageTransformer transformer = new ZoomOutPageTransformer();

    TicketPageListener(MyOrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.initTicketState((View) activity.mLists.get(position));
        // The left hint shows only when a ticket exists before this one, and the right hint only
        // when one exists after it. For example, with 3 tickets at position 2 the right hint is
        // hidden.
        activity.tv_detail_left.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
        activity.tv_detail_right.setVisibility(position < activity.mLists.size() - 1 ? View.VISIBLE
                : View.INVISIBLE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        for (int i = 0; i < activity.mLists.size(); i++) {
            // The offset is relative to the scroll position. At position 1 scrolled 0.25, page 0
            // gets -1.25, page 1 gets -0.25 and page 2 gets 0.75.
            transformer.transformPage((View) activity.mLists.get(i), i - position - positionOffset);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
