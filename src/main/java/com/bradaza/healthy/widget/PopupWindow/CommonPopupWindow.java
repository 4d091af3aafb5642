/*
 * Builds a focusable PopupWindow from a layout resource. The Builder collects the layout, size,
 * outside-touch flag and a ViewInterface. create then inflates the layout, makes the window with a
 * transparent background and hands the inflated root to the ViewInterface to wire up. setView has
 * to be called before create, and width and height stay 0 unless set.
 */
package com.bradaza.healthy.widget.PopupWindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A PopupWindow built from a layout; the builder's ViewInterface wires up the inflated view.
 */
public class CommonPopupWindow extends PopupWindow {

    public interface ViewInterface {
        void getChildView(View view, int layoutResId);
    }

    private CommonPopupWindow(View view, int width, int height) {
        // The last argument makes the window focusable.
        super(view, width, height, true);
    }

    public static class Builder {
        private final Context mContext;
        private int mLayoutResId, mWidth, mHeight;
        private ViewInterface mViewInterface;
        private boolean mOutsideTouchable;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setView(int layoutResId) {
            mLayoutResId = layoutResId;
            return this;
        }

        public Builder setWidthAndHeight(int width, int height) {
            mWidth = width;
            mHeight = height;
            return this;
        }

        public Builder setViewOnclickListener(ViewInterface viewInterface) {
            mViewInterface = viewInterface;
            return this;
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            mOutsideTouchable = outsideTouchable;
            return this;
        }

        public CommonPopupWindow create() {
            View view = LayoutInflater.from(mContext).inflate(mLayoutResId, null);
            CommonPopupWindow window = new CommonPopupWindow(view, mWidth, mHeight);
            window.setOutsideTouchable(mOutsideTouchable);
            window.setBackgroundDrawable(new ColorDrawable(0));
            if (mViewInterface != null) {
                // The layout id is passed along so one ViewInterface can serve several layouts by
                // checking which one it got.
                mViewInterface.getChildView(view, mLayoutResId);
            }
            return window;
        }
    }
}
