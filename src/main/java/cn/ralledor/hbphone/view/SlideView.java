/*
 * Turns the touch stream of one list row into a horizontal slide that reveals or hides the row's
 * second child. Moves shift the scroll offset directly; release picks open or closed and animates
 * there through the Scroller. The animation runs through computeScroll during drawing. Each stage
 * is reported to the SlideListener.
 */
package cn.ralledor.hbphone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * A horizontal row whose first child fills the width and whose second child (the delete holder)
 * sits past the right edge; dragging left slides the holder into view. ListViewCompat hands it
 * the touch events of its row.
 */
public class SlideView extends LinearLayout {

    /**
     * A move scrolls only when it is at least twice as wide as it is tall: dx -10, dy 4 gives 10
     * >= 8, so it scrolls, while dy 6 would not.
     */
    private static final int TAN = 2;

    private final Scroller mScroller;
    private SlideListener mOnSlideListener;
    private int mLastX;
    private int mLastY;

    public SlideView(Context context) {
        this(context, null);
    }

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mScroller = new Scroller(context);
    }

    public void setOnSlideListener(SlideListener listener) {
        mOnSlideListener = listener;
    }

    /**
     * Without a second child the width is 0, so moves clamp to 0 and release always closes.
     */
    private int holderWidth() {
        View holder = getChildCount() > 1 ? getChildAt(1) : null;
        return holder == null ? 0 : holder.getWidth();
    }

    /** Slides the holder back out of view. */
    public void close() {
        // Skipped when already closed, so no zero-length animation is started.
        if (getScrollX() != 0) {
            smoothScrollTo(0);
        }
    }

    public void onRequireTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Read before the switch, so at release this is the offset the drag left.
        int scrollX = getScrollX();
        int width = holderWidth();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if (!mScroller.isFinished()) {
                // Stops any running slide so it no longer moves the row under the finger.
                mScroller.abortAnimation();
            }
            // Reported on every press, even one that never turns into a move.
            notifyState(SlideListener.SLIDE_STATUS_START_SCROLL);
            break;
        case MotionEvent.ACTION_MOVE:
            int deltaX = x - mLastX;
            int deltaY = y - mLastY;
            if (deltaX != 0 && Math.abs(deltaX) >= Math.abs(deltaY) * TAN) {
                // A left drag (negative deltaX) raises the offset; it is clamped to 0..holder
                // width so the row never slides past either end.
                scrollTo(Math.max(0, Math.min(width, scrollX - deltaX)), 0);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Past three quarters of the holder the row stays open, otherwise it closes.
            int target = width > 0 && scrollX > width * 3 / 4 ? width : 0;
            smoothScrollTo(target);
            notifyState(target == 0 ? SlideListener.SLIDE_STATUS_OFF : SlideListener.SLIDE_STATUS_ON);
            break;
        default:
            break;
        }
        // Saved after every event, including the press, so the first move's delta is measured from
        // the press point.
        mLastX = x;
        mLastY = y;
    }

    private void notifyState(int state) {
        if (mOnSlideListener != null) {
            mOnSlideListener.onSlideStateChanged(this, state);
        }
    }

    private void smoothScrollTo(int destX) {
        int delta = destX - getScrollX();
        // Duration is 3 ms per pixel: closing from 40 px takes 120 ms.
        mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 3);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            // Asks for another frame, so the scroll keeps stepping until the Scroller finishes.
            postInvalidate();
        }
    }
}
