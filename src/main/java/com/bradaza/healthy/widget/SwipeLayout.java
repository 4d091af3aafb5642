/*
 * Lets a row slide left by the width of its second child to reveal that child's buttons. Both
 * touch handlers pass events through track. Once the finger moves sideways past the touch slop,
 * and further than it moves vertically, the row takes the gesture and scrolls with the finger. On
 * release it snaps open or shut. The SwipeLayoutManager singleton holds currentLayout, and a touch
 * on another row, or opening one, first asks it to close the current one.
 */
package com.bradaza.healthy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A row of two children: the content, and the buttons laid out to its right that a swipe to the
 * left reveals. Only one SwipeLayout is open at a time (SwipeLayoutManager).
 */
public class SwipeLayout extends FrameLayout {

    public interface OnSwipeStateChangeListener {
        void onOpen(Object tag);

        void onClose(Object tag);
    }

    private final int mTouchSlop;
    private float mDownX, mDownY, mLastX;
    private boolean mDragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        // The content fills the row and the menu sits just past its right edge, so a scrollX from
        // 0 up to the menu width reveals it.
        getChildAt(0).layout(0, 0, width, bottom - top);
        View menu = getChildAt(1);
        menu.layout(width, 0, width + menu.getMeasuredWidth(), bottom - top);
    }

    private int getMenuWidth() {
        return getChildAt(1).getMeasuredWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returns true once a drag starts, so later events go to this row instead of its children.
        return track(event) || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        track(event);
        // Returning true keeps the rest of the gesture coming here even when no child took the
        // down event.
        return true;
    }

    /**
     * Follows a gesture; returns true once it is a horizontal drag, which then moves the row.
     */
    private boolean track(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = event.getX();
                mDownY = event.getY();
                mDragging = false;
                SwipeLayoutManager manager = SwipeLayoutManager.getInstance();
                if (manager.currentLayout != this) {
                    manager.closeCurrentLayout();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mDownX;
                // With a slop of 16, dx 20 and dy 5 start a drag, while dx 20 and dy 30 leave the
                // gesture to the parent.
                if (!mDragging && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(event.getY() - mDownY)) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mDragging) {
                    // Moving left raises scrollX, kept within 0..menu width: with a menu of 200 at
                    // scrollX 190, moving 30 left gives 200.
                    scrollTo(Math.max(0, Math.min(getMenuWidth(), getScrollX() + (int) (mLastX - event.getX()))), 0);
                }
                mLastX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    // With a menu of 200, releasing at scrollX 101 opens the row and releasing at
                    // 100 closes it.
                    if (getScrollX() > getMenuWidth() / 2) {
                        open();
                    } else {
                        close();
                    }
                }
                break;
        }
        return mDragging;
    }

    public void open() {
        SwipeLayoutManager manager = SwipeLayoutManager.getInstance();
        if (manager.currentLayout != this) {
            manager.closeCurrentLayout();
        }
        manager.currentLayout = this;
        scrollTo(getMenuWidth(), 0);
    }

    public void close() {
        scrollTo(0, 0);
    }
}
