// Replacement of XRefreshView (com.andview.refreshview), written from the app's calls: pull down to refresh, pull up to load more.
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class XRefreshView extends LinearLayout {
    private final TextView header, footer;
    private final int slop;
    private XRefreshViewListener listener;
    private boolean pullRefreshEnable = true, pullLoadEnable, refreshing, loading;
    private int pinnedTime;
    private float downY;
    private int pull; // 1: pulling down, -1: pulling up

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = label(context);
        footer = label(context);
        addView(header);
    }

    private static TextView label(Context context) {
        TextView t = new TextView(context);
        t.setGravity(Gravity.CENTER);
        t.setPadding(0, 24, 0, 24);
        t.setVisibility(GONE);
        return t;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(footer);
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    /** How long (ms) the header stays after stopRefresh. */
    public void setPinnedTime(int time) {
        pinnedTime = time;
    }

    public void setAutoRefresh(boolean auto) {
        if (auto) post(new Runnable() {
            @Override
            public void run() {
                startRefresh();
            }
        });
    }

    /** Loading more only on a pull (all callers pass false). */
    public void setAutoLoadMore(boolean auto) {
    }

    /** The header never moves while pull refresh is off (all callers pass false). */
    public void setMoveHeadWhenDisablePullRefresh(boolean move) {
    }

    public void startRefresh() {
        if (refreshing || loading) return;
        refreshing = true;
        show(header, "正在刷新...");
        if (listener != null) {
            listener.onRefresh();
            listener.onRefresh(true);
        }
    }

    public void stopRefresh() {
        refreshing = false;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!refreshing) header.setVisibility(GONE);
            }
        }, pinnedTime);
    }

    public void stopLoadMore() {
        loading = false;
        footer.setVisibility(GONE);
    }

    private void show(TextView label, String text) {
        label.setText(text);
        label.setVisibility(VISIBLE);
    }

    private boolean contentCanScroll(int direction) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer && canScroll(child, direction)) return true;
        }
        return false;
    }

    private static boolean canScroll(View v, int direction) {
        if (v.getVisibility() != VISIBLE) return false;
        if (v.canScrollVertically(direction)) return true;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (canScroll(g.getChildAt(i), direction)) return true;
            }
        }
        return false;
    }

    private void track(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pull = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && pull == 0 && !refreshing && !loading) {
            float dy = ev.getY() - downY;
            if (dy > slop && pullRefreshEnable && !contentCanScroll(-1)) {
                pull = 1;
                show(header, "松开刷新");
            } else if (dy < -slop && pullLoadEnable && !contentCanScroll(1)) {
                pull = -1;
                show(footer, "松开加载更多");
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        return pull != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (listener != null && pull != 0) listener.onRelease(ev.getY() - downY);
            if (pull == 1 && action == MotionEvent.ACTION_UP) {
                startRefresh();
            } else if (pull == -1 && action == MotionEvent.ACTION_UP) {
                loading = true;
                show(footer, "正在加载...");
                if (listener != null) listener.onLoadMore(false);
            } else if (pull != 0) {
                header.setVisibility(GONE);
                footer.setVisibility(GONE);
            }
            pull = 0;
        }
        return true;
    }

    public interface XRefreshViewListener {
        void onRefresh();

        void onRefresh(boolean isPullDown);

        void onLoadMore(boolean isSilence);

        void onRelease(float direction);

        /**
         * In this stub onHeaderMove is never called, and the header is a text label that only
         * appears or hides. XRefreshView instead reports this callback as its header follows the
         * finger during a pull.
         */
        void onHeaderMove(double headerMovePercent, int offsetY);
    }

    public static class SimpleXRefreshListener implements XRefreshViewListener {
        @Override
        public void onRefresh() {
        }

        @Override
        public void onRefresh(boolean isPullDown) {
        }

        @Override
        public void onLoadMore(boolean isSilence) {
        }

        @Override
        public void onRelease(float direction) {
        }

        @Override
        public void onHeaderMove(double headerMovePercent, int offsetY) {
        }
    }
}
