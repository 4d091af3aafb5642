package com.bradaza.healthy.widget.pulltolistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with pull to refresh (pull the top down past the trigger and let go) and load more
 * (pull the bottom up and let go). The listener is told; stopRefresh and stopLoadMore end them.
 * Its header view takes list position 0.
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private final TextView mHeaderText;
    private final TextView mFooterText;
    private final int mTrigger;
    private IXListViewListener mListener;
    private boolean mPullRefresh = true, mPullLoad, mRefreshing, mLoading, mPulledUp;
    private String mRefreshTime = "";
    private float mLastY;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTrigger = (int) (60 * getResources().getDisplayMetrics().density);
        mHeaderText = addBar(true);
        mFooterText = addBar(false);
        setHeaderHeight(0);
        setPullLoadEnable(false);
    }

    private TextView addBar(boolean header) {
        LinearLayout bar = new LinearLayout(getContext());
        TextView text = new TextView(getContext());
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, mTrigger / 4, 0, mTrigger / 4);
        bar.addView(text, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (header) {
            addHeaderView(bar, null, false);
        } else {
            text.setText("上拉加载更多");
            addFooterView(bar, null, false);
        }
        return text;
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoad = enable;
        mFooterText.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setRefreshTime(String time) {
        mRefreshTime = time;
        setHeaderHeight(mHeaderText.getLayoutParams().height);
    }

    public void stopRefresh() {
        mRefreshing = false;
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        mLoading = false;
        mFooterText.setText("上拉加载更多");
    }

    private void setHeaderHeight(int height) {
        mHeaderText.getLayoutParams().height = Math.max(0, height);
        mHeaderText.setText((mRefreshing ? "正在刷新..." : height > mTrigger ? "松开刷新" : "下拉刷新")
                + "\n最近更新: " + mRefreshTime);
        mHeaderText.requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int headerHeight = mHeaderText.getLayoutParams().height;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                mPulledUp = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mLastY;
                mLastY = ev.getY();
                if (mPullRefresh && !mRefreshing && getFirstVisiblePosition() == 0 && (headerHeight > 0 || dy > 0)) {
                    setHeaderHeight(headerHeight + (int) (dy / 1.8f));
                    setSelection(0);
                    return true;
                }
                if (mPullLoad && dy < 0 && getLastVisiblePosition() == getCount() - 1) {
                    mPulledUp = true;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                break;
            default:
                if (!mRefreshing && headerHeight > mTrigger && mListener != null) {
                    mRefreshing = true;
                    setHeaderHeight(mTrigger);
                    mListener.onRefresh();
                } else if (!mRefreshing) {
                    setHeaderHeight(0);
                }
                if (mPulledUp && !mLoading && mListener != null) {
                    mLoading = true;
                    mFooterText.setText("正在加载...");
                    mListener.onLoadMore();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
