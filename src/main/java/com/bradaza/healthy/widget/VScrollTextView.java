package com.bradaza.healthy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows the lines of its data source one after another, each scrolling up into view.
 */
public class VScrollTextView extends TextView {

    private static final long INTERVAL = 3000;
    private ArrayList<String> mData = new ArrayList<String>();
    private int mIndex;

    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            if (mData.isEmpty()) {
                return;
            }
            mIndex = (mIndex + 1) % mData.size();
            setText(mData.get(mIndex));
            Animation scrollIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
            scrollIn.setDuration(500);
            startAnimation(scrollIn);
            postDelayed(this, INTERVAL);
        }
    };

    public VScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDataSource(ArrayList<String> data) {
        mData = data;
        mIndex = -1;
    }

    public void startPlay() {
        removeCallbacks(mNext);
        mNext.run();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!mData.isEmpty()) {
            removeCallbacks(mNext);
            postDelayed(mNext, INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mNext);
        super.onDetachedFromWindow();
    }
}
