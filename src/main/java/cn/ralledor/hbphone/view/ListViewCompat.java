/*
 * Sends every touch to the SlideView row it began on and decides once per gesture whether the
 * gesture is a slide. The down event picks the row and records the start point. A later move that
 * goes past the touch slop and is more sideways than vertical sets mSliding, after which the list
 * sees no more of that gesture.
 */
package cn.ralledor.hbphone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A ListView that passes each touch to the SlideView row it started on. A sideways slide only slides the
 * row: the list gets it as a cancelled touch, so it is no click.
 */
public class ListViewCompat extends ListView {

    private SlideView mFocusedItemView;

    private int mDownX;

    private int mDownY;

    private boolean mSliding;

    public ListViewCompat(Context context) {
        super(context);
    }

    public ListViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int position = pointToPosition((int) event.getX(), (int) event.getY());
            // Children exist only for visible rows, so the adapter position is shifted by the
            // first visible position to find the child.
            View row = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
            mFocusedItemView = row instanceof SlideView ? (SlideView) row : null;
            mDownX = (int) event.getX();
            mDownY = (int) event.getY();
            mSliding = false;
        }
        if (mFocusedItemView != null) {
            mFocusedItemView.onRequireTouchEvent(event);
        }
        if (mSliding) {
            return true;
        }
        int dx = Math.abs((int) event.getX() - mDownX);
        if (mFocusedItemView != null && event.getAction() == MotionEvent.ACTION_MOVE
                && dx > ViewConfiguration.get(getContext()).getScaledTouchSlop() && dx > Math.abs((int) event.getY() - mDownY)) {
            mSliding = true;
            // The list gets a copy of the event turned into a cancel, which ends its own press and
            // scroll handling. The copy is recycled because obtain took it from the pool.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
