/*
 * Shows the server's list of people waiting to be signed and lets the user send a heart to sign
 * each one, with the current heart balance shown in the title. initData posts the list request,
 * resets the balance mXin from the response and refills mDataList, the list handed to the adapter.
 * A heart tap reaches sendHeart through the adapter listener, and the response code decides
 * whether the row is only toasted, collapsed, or marked signed, pulsed and charged 100 before
 * collapsing through dissmissItem. The refresh icon empties the list, spins, and reloads when the
 * spin ends. The first row's tip icon position, offset by the title height measured in
 * onWindowFocusChanged, opens TipsActivity as a mask unless a shared preference says it was
 * already shown.
 */
package com.bradaza.healthy.activity.header;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.nineoldandroids.animation.ValueAnimator;
import com.bradaza.healthy.Constant;
import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.BaseLingActivity;
import com.bradaza.healthy.activity.mine.HowUseLoveActivity;
import com.bradaza.healthy.adapter.WaitingForSignAdapter;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.MyStringCallback;
import com.bradaza.healthy.beans.ToastLing;
import com.bradaza.healthy.infos.BaseResultInfo;
import com.bradaza.healthy.infos.WaitingForSignInfo;
import com.bradaza.healthy.listener.ShowConfictDialog;
import com.bradaza.healthy.utils.DensityUtils;
import com.bradaza.healthy.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 等待签约界面
 */

public class WaitingForSignActivity extends BaseLingActivity implements View.OnClickListener {

    private RelativeLayout mRlSignTitle;
    private LinearLayout mLlFirTitle;
    private ImageView mImgReturnInWaitingForSign;
    private TextView mTvCurrentLoveNum;
    private TextView mTvHowUseSign;
    private View mViewTitleDivider;
    private ListView mLvInWaitingForSign;
    private ImageView mIvRefreshWaitingForSign;

    private ArrayList<WaitingForSignInfo.DataBean.ListBean> mDataList = new ArrayList<>();// 存放服务器数据的集合
    private WaitingForSignAdapter mWaitingForSignAdapter;
    private int page = 1;// 当前页数
    private int mTotalPage;// 总的页数
    private XRefreshView mRefreshViewInWaitingForSign;
    /**
     * Summed height of the title bar, first title row and divider; row-relative tip coordinates
     * are shifted by it to become screen-area coordinates for the mask.
     */
    private int mTitleHeight;
    /**
     * Bounds of the first row's tip icon, filled 300 ms after the adapter reports it and read only
     * by showMask.
     */
    private int mFirstTipViewLeft;
    private int mFirstTipViewRight;
    private int mFirstTipViewTop;
    private int mFirstTipViewBottom;
    /**
     * Heart balance shown in mTvCurrentLoveNum; replaced by the server value on every load and
     * lowered by 100 locally on each successful sign.
     */
    private int mXin = 0;
    private ArrayList<Animator> animators;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting_for_sign);

        // 初始化View
        initView();

        animators = new ArrayList<Animator>();
        // 获得服务器数据
        initData(20, 1);
    }

    /**
     * Views have no size until laid out, so the title height is taken when the window gains focus
     * rather than in onCreate; until then it stays 0 and the mask would sit too high.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            mTitleHeight = mRlSignTitle.getHeight() + mLlFirTitle.getHeight() + mViewTitleDivider.getHeight();
        }
    }

    /**
     * Binds the views, routes the three clickable views to onClick, and gives the adapter
     * mDataList so positions it reports index the same list used here.
     */
    private void initView() {

        mRlSignTitle = (RelativeLayout) findViewById(R.id.rl_sign_title);
        mLlFirTitle = (LinearLayout) findViewById(R.id.ll_fir_title);

        mTvHowUseSign = (TextView) findViewById(R.id.tv_how_use_sign);
        mTvHowUseSign.setOnClickListener(this);

        mViewTitleDivider = findViewById(R.id.view_title_divider);

        mImgReturnInWaitingForSign = (ImageView) findViewById(R.id.img_return_in_waiting_for_sign);
        mImgReturnInWaitingForSign.setOnClickListener(this);

        mTvCurrentLoveNum = (TextView) findViewById(R.id.tv_current_love_num);

        mIvRefreshWaitingForSign = (ImageView) findViewById(R.id.iv_refresh_waiting_for_sign);
        mIvRefreshWaitingForSign.setOnClickListener(this);

        mLvInWaitingForSign = (ListView) findViewById(R.id.lv_in_waiting_for_sign);
        mWaitingForSignAdapter = new WaitingForSignAdapter(this, mDataList);
        mLvInWaitingForSign.setAdapter(mWaitingForSignAdapter);


        // The adapter calls onClickHeart with a row position and its heart view, and getFirTipView
        // with the tip icon of a row.
        mWaitingForSignAdapter.setOnClickHeartListener(new WaitingForSignAdapter.OnClickHeartListener() {
            @Override
            public void onClickHeart(final int position, final View view) {
                LogUtils.e("WaitingForSignActivity", "点击了位置: " + position);

                // The list can shrink while a row is still on screen, for example when the refresh
                // icon clears it, so a stale position is logged and dropped.
                try {

                    sendHeart(position, mDataList.get(position).getId(), view);

                }catch (IndexOutOfBoundsException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void getFirTipView(final ImageView imageView) {
                // 由于获取View的位置需要任务延时一定的时间
                imageView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // getLeft and getTop are relative to the icon's parent, which is why the
                        // title height is added to the vertical bounds only.
                        mFirstTipViewLeft = imageView.getLeft();
                        mFirstTipViewRight = imageView.getRight();
                        mFirstTipViewTop = imageView.getTop() + mTitleHeight;
                        mFirstTipViewBottom = imageView.getBottom() + mTitleHeight;

                        // An icon not yet laid out reports a left of 0, so only a left edge past
                        // 20 px opens the mask; this also keeps the left bound positive after
                        // showMask subtracts its 20 px margin.
                        if (mFirstTipViewLeft > 20) {
                            // 判断遮罩层是否已经显示了
                            boolean isMaskShowed = HealthyApplication.getInstance().mShared.getBoolean("isMaskShowedInSignFamily", false);

                            if (!isMaskShowed && mDataList.size() > 0) {
                                showMask();
                            }
                        }
                    }
                }, 300);
            }
        });

        // 刷新控件
        mRefreshViewInWaitingForSign = (XRefreshView) findViewById(R.id.refreshView_in_waiting_for_sign);
        // Every pull and auto gesture is switched off, so the refresh view only wraps the list.
        mRefreshViewInWaitingForSign.setPullLoadEnable(false);// 不支持加载更多
        mRefreshViewInWaitingForSign.setAutoLoadMore(false);// 关闭滑到底部自动加载更多
        mRefreshViewInWaitingForSign.setPullRefreshEnable(false);// 不支持下拉刷新
        mRefreshViewInWaitingForSign.setAutoRefresh(false);// 关闭自动刷新
        mRefreshViewInWaitingForSign.setMoveHeadWhenDisablePullRefresh(false);// 设置是否在未刷新前移动头布局
        // 设置监听器
        setOnRefreshListener();
    }

    /**
     * Pulses one float property of the view from 1 to 2 and back in 500 ms; the row position is
     * carried so the end callback can remove that row.
     */
    private void loadAnimation(View view, String animation, float fir, float sec, float third, final int position) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, animation, fir, sec, third);

        objectAnimator.setDuration(500);

        // The listener is attached right after start, which still works because the animation runs
        // on later frames, not inside start.
        objectAnimator.start();

        // 添加动画监听
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // 加载移除 (the scaleX and scaleY pulses end together; only one removes the row)
                if ("scaleX".equals(animation)) dissmissItem(position, true);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

    }


    /**
     * Posts the consulter id with the stored token header; the parsed code selects what happens to
     * the row at position and its heart view.
     */
    private void sendHeart(final int position, int userId, final View view) {
        OkHttpUtils.post().url(Constant.SignFamily).addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .addParams("consulterid", "" + userId).build().execute(new MyStringCallback(this) {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);

                Gson gson = new Gson();

                BaseResultInfo baseResultInfo = gson.fromJson(response, BaseResultInfo.class);

                if (baseResultInfo != null) {
                    int code = baseResultInfo.getCode();
                    // 403 shows the conflict dialog, guarded by the application flag so several
                    // failing requests show it only once.
                    if (code == 403) {
                        // 判断是否已经显示过冲突的对话框了
                        if (!HealthyApplication.getInstance().isShow()) {
                            ShowConfictDialog.showConflictDialog(WaitingForSignActivity.this);
                        }
                    } else if (code == 1) {
                        // Code 1 collapses the row without a red heart and toasts the server text
                        // if any.
                        dissmissItem(position, false);

                        String desc = baseResultInfo.getDesc();
                        if (!TextUtils.isEmpty(desc))
                            ToastLing.showTime(WaitingForSignActivity.this, desc, 12);
                    } else if (code == 2) {
                        String desc = baseResultInfo.getDesc();
                        if (!TextUtils.isEmpty(desc))
                            ToastLing.showTime(WaitingForSignActivity.this, desc, 12);
                    } else if (code == 0) {
                        // The list may have been cleared by the refresh icon while the request was
                        // pending, so a position past the end is ignored.
                        if (position >= mDataList.size()) return;
                        mDataList.get(position).setSign(true);
                        mWaitingForSignAdapter.notifyDataSetChanged();

                        // Both pulses run together; only the scaleX one removes the row with a red
                        // heart once it ends, about 500 ms later.
                        loadAnimation(view, "scaleX", 1f, 2f, 1f, position);
                        loadAnimation(view, "scaleY", 1f, 2f, 1f, position);

                        // The deduction is local: a balance of 500 shows 400 until the next load
                        // replaces it with the server value.
                        mXin = mXin - 100;

                        mTvCurrentLoveNum.setText("" + mXin);
                    }

                }

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Any network failure just shows the retry toast; the row and the balance are left
                // untouched.
                super.onError(call, e, id);

                ToastLing.showTime(WaitingForSignActivity.this, "网络不佳，请稍后重试", 12);
            }
        });

    }

    /**
     * Collapses the row's view to zero height and then removes it from the adapter; shouldRedHeart
     * is written to the item first so the row draws in that state while it shrinks.
     */
    private void dissmissItem(final int position, final boolean shouldRedHeart) {
        // Positions can be stale after a refresh, so an index past the end does nothing.
        if (position >= mDataList.size()) return;
        // This converts the adapter position to a child index, because ListView only holds views
        // for visible rows. For example, position 7 with the first visible at 5 gives child 2. A
        // row that is off screen is removed without the collapse.
        int firstVisiblePosition = mLvInWaitingForSign.getFirstVisiblePosition();// 第一个view
        final View itemToDelete = mLvInWaitingForSign
                .getChildAt(position - firstVisiblePosition);
        // No child view means the row is off screen, so there is nothing to animate and the item
        // is removed at once.
        if (itemToDelete == null) {
            mDataList.get(position).setSign(shouldRedHeart);
            mWaitingForSignAdapter.remove(position);
            mWaitingForSignAdapter.notifyDataSetChanged();
            return;
        }
        // The item is kept instead of the position because another removal during the 500 ms can
        // shift indexes.
        final WaitingForSignInfo.DataBean.ListBean item = mDataList.get(position);

        final ViewGroup.LayoutParams layoutParams = itemToDelete
                .getLayoutParams();

        mDataList.get(position).setSign(shouldRedHeart);
        mWaitingForSignAdapter.notifyDataSetChanged();

        // 获得itemView默认的高度
        final int originalHeight = itemToDelete.getHeight() + mLvInWaitingForSign.getDividerHeight();
        // 放入动画
        ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 0);

        if (animator != null) {
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(
                        ValueAnimator valueAnimator
                ) {
                    // Each frame writes the animated value into the row's height so the rows below
                    // slide up.
                    int aimatorHeight = (Integer) valueAnimator.getAnimatedValue();
                    layoutParams.height = aimatorHeight;
                    itemToDelete.setLayoutParams(layoutParams);
                }
            });

            // 添加动画监听
            animator.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(com.nineoldandroids.animation.Animator animator) {

                }

                @Override
                public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
                    // 加载移除
                    int index = mDataList.indexOf(item);
                    // The index is looked up again at the end: if an earlier row finished first,
                    // an item that was at 4 is now at 3; a missing item means the list was cleared
                    // and nothing is removed.
                    if (index >= 0) mWaitingForSignAdapter.remove(index);
                }

                @Override
                public void onAnimationCancel(com.nineoldandroids.animation.Animator animator) {

                }

                @Override
                public void onAnimationRepeat(com.nineoldandroids.animation.Animator animator) {

                }
            });

            // Same 500 ms as the heart pulse; the accelerate curve makes the collapse speed up
            // toward the end.
            animator.setDuration(500);
            animator.setInterpolator(new AccelerateInterpolator());
            // 开始
            animator.start();
        }

    }

    @Override
    public void onClick(View v) {
        // Back finishes the screen, the help text opens HowUseLoveActivity tagged with this
        // screen's name, and the refresh icon reloads.
        switch (v.getId()) {
            case R.id.img_return_in_waiting_for_sign:
                finish();
                break;
            case R.id.tv_how_use_sign:
                Intent intent = new Intent(WaitingForSignActivity.this, HowUseLoveActivity.class);
                intent.putExtra("aboutLoveXin", "WaitingForSignActivity");
                startActivity(intent);
                break;
            // The data is emptied at once, but new rows arrive only after the 2 s spin and the
            // request that follows it.
            case R.id.iv_refresh_waiting_for_sign:
                // 清空数据
                mDataList.clear();
                // 刷新数据
                refreshData();
                break;
        }
    }

    /**
     * Spins the refresh icon twice around its center over 2000 ms, keeping the end frame, and
     * starts the reload only when the spin ends.
     */
    private void refreshData() {

        RotateAnimation rotateAnimation = new RotateAnimation(0f, 720f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        rotateAnimation.setDuration(2000);

        rotateAnimation.setFillAfter(true);

        mIvRefreshWaitingForSign.startAnimation(rotateAnimation);

        // 监听动画执行情况
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                initData(20, 1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Posts the list request with only the token header; the response replaces the balance and
     * appends rows to mDataList.
     */
    private void initData(int pageSize, final int pageNo) {

        OkHttpUtils.post().url(Constant.GetWaitingSignFamilyList).addHeader("token", HealthyApplication.getInstance().mShared.getString("token", "")).build().execute(new MyStringCallback(this) {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);

                Gson gson = new Gson();
                WaitingForSignInfo waitingForSignInfo = gson.fromJson(response, WaitingForSignInfo.class);

                if (waitingForSignInfo != null) {
                    int code = waitingForSignInfo.getCode();

                    // Same conflict-dialog guard as in sendHeart.
                    if (code == 403) {
                        // 判断是否已经显示过冲突的对话框了
                        if (!HealthyApplication.getInstance().isShow()) {
                            ShowConfictDialog.showConflictDialog(WaitingForSignActivity.this);
                        }
                    } else if (code == 0) {
                        WaitingForSignInfo.DataBean waitingForSignInfoData = waitingForSignInfo.getData();

                        if (waitingForSignInfoData != null) {
                            // The server balance overwrites any local deductions made by
                            // sendHeart.
                            mXin = waitingForSignInfoData.getXin();
                            mTvCurrentLoveNum.setText("" + mXin);

                            // The adapter is cleared, then server rows are appended after whatever
                            // mDataList holds; the refresh icon empties mDataList first, so a
                            // reload replaces the rows instead of doubling them.
                            mWaitingForSignAdapter.clearList();

                            List<WaitingForSignInfo.DataBean.ListBean> dataBeanList = waitingForSignInfoData.getList();


                            if (mDataList != null && dataBeanList != null) {

                                mDataList.addAll(mDataList.size(), dataBeanList);

                                if (mDataList.size() >= 0) {
                                    mWaitingForSignAdapter.setList(mDataList);
                                }
                                mWaitingForSignAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);

                ToastLing.showTime(WaitingForSignActivity.this, "网络不佳，请稍后重试", 12);
            }
        });
    }

    /**
     * 设置监听器
     */
    private void setOnRefreshListener() {
        // Only onLoadMore does work; the other callbacks are required by the interface and left
        // empty.
        mRefreshViewInWaitingForSign.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onRefresh(boolean isPullDown) {

            }

            /**
             * 上拉加载更多
             */
            @Override
            public void onLoadMore(boolean isSilence) {
                // After a 2 s delay the next page is requested while page has not passed
                // mTotalPage; stopLoadMore runs on either branch so the footer never stays in its
                // loading state.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (page <= mTotalPage) {
                            page++;
                            initData(20, page);
                        }
                        mRefreshViewInWaitingForSign.stopLoadMore();
                    }
                }, 2000);
            }

            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }
        });

    }

    /**
     * Sends TipsActivity a highlight box around the tip icon, grown by 20 px on every side, plus
     * offsets of 15 and 27 dp in pixels and the tip drawable id.
     */
    private void showMask() {
        int offWidth = DensityUtils.dp2px(15, this);
        int offHeight = DensityUtils.dp2px(27, this);

        // The order of these seven values is fixed: left, top, right, bottom, x offset, y offset,
        // drawable, and the receiver must read them in that order.
        int[] loc = {mFirstTipViewLeft - 20, mFirstTipViewTop - 20, mFirstTipViewRight + 20, mFirstTipViewBottom + 20,
                offWidth, offHeight, R.drawable.tips_sign_family};

        Intent intent = new Intent(this, TipsActivity.class);
        intent.putExtra("loc", loc);
        startActivity(intent);
    }
}
