/*
 * Uses a horizontal LinearLayoutManager with a PagerSnapHelper, and sizes each attached child to
 * 4/5 of the width. onScrolled scales and fades the children by their distance from the centre,
 * and onScrollStateChanged reports the snapped child once scrolling stops. onLayout reruns the
 * effect so the pages look right before any scroll.
 */
package com.bradaza.healthy.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal RecyclerView that snaps one page to the centre, shrinks and fades the pages beside
 * it, and tells the listener which page settled there. Pages are 4/5 of its width, so the one
 * beside the centred page shows and, of two pages, both stay attached in adapter order.
 */
public class GalleryRecyclerView extends RecyclerView {

    public interface OnViewSelectedListener {
        void onSelected(View view, int position);
    }

    private final PagerSnapHelper mSnapHelper = new PagerSnapHelper();
    private boolean mCanScale, mCanAlpha;
    /**
     * Bases of 1 mean no change even when scaling or fading is enabled. A base is the value a
     * child reaches once it is a full width away from the centre.
     */
    private float mBaseScale = 1f, mBaseAlpha = 1f;
    private OnViewSelectedListener mOnViewSelectedListener;

    public GalleryRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));
        mSnapHelper.attachToRecyclerView(this);
    }

    public void setCanScale(boolean canScale) {
        mCanScale = canScale;
    }

    public void setCanAlpha(boolean canAlpha) {
        mCanAlpha = canAlpha;
    }

    public void setBaseScale(float baseScale) {
        mBaseScale = baseScale;
    }

    public void setBaseAlpha(float baseAlpha) {
        mBaseAlpha = baseAlpha;
    }

    public void setOnViewSelectedListener(OnViewSelectedListener onViewSelectedListener) {
        mOnViewSelectedListener = onViewSelectedListener;
    }

    public int getCurrentPosition() {
        View view = mSnapHelper.findSnapView(getLayoutManager());
        // With no snapped child, as with an empty list, 0 is returned.
        return view == null ? 0 : getChildAdapterPosition(view);
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        child.getLayoutParams().width = getWidth() * 4 / 5;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        float center = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // This is the distance from the centre as a fraction of the width, capped at 1. For
            // example, with width 1000 and pages 800 wide, the neighbour's centre sits 800 away,
            // so away is 0.8, and with base scale 0.8 its scale is 1 - 0.2 × 0.8 = 0.84.
            // Math.max(1, ...) keeps a zero width from dividing by zero.
            float away = Math.min(1f, Math.abs((child.getLeft() + child.getRight()) / 2f - center) / Math.max(1, getWidth()));
            if (mCanScale) {
                child.setScaleX(1 - (1 - mBaseScale) * away);
                child.setScaleY(1 - (1 - mBaseScale) * away);
            }
            if (mCanAlpha) {
                child.setAlpha(1 - (1 - mBaseAlpha) * away);
            }
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        View view = mSnapHelper.findSnapView(getLayoutManager());
        if (state == SCROLL_STATE_IDLE && view != null && mOnViewSelectedListener != null) {
            mOnViewSelectedListener.onSelected(view, getChildAdapterPosition(view));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        onScrolled(0, 0);
    }
}
