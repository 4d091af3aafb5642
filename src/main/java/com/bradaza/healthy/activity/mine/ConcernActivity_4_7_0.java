/*
 * Shows a paged list of users fetched from CONCERN_USER_LIST, lets the user filter it by consult
 * time and by attention state through two popup windows, and loads more pages when pulled up.
 * initData sends the request with the filters held in mConsultNum and mAttention.
 * parseConcernUsersData appends each page to mDataList, which the adapter also holds, and it
 * restarts the list when page 1 comes back. Tapping a row opens a full-screen dialog that
 * getConsulterDetail fills in. A row's concern button, or the dialog's send button, calls
 * concernUser; on success it marks the row, takes 30 from mXin and refreshes the adapter.
 */
package com.bradaza.healthy.activity.mine;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.bradaza.healthy.Constant;
import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.BaseLingActivity;
import com.bradaza.healthy.adapter.ConcernAboutUserAdapter_4_7_0;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.CircleTransform;
import com.bradaza.healthy.beans.MyStringCallback;
import com.bradaza.healthy.beans.ToastLing;
import com.bradaza.healthy.imageload.ImageLoaderManager;
import com.bradaza.healthy.imageload.ImageLoaderOptions;
import com.bradaza.healthy.infos.ConcernUserInfo;
import com.bradaza.healthy.infos.ConsulterDetailInfo;
import com.bradaza.healthy.infos.SendAttentionInfo;
import com.bradaza.healthy.listener.ShowConfictDialog;
import com.bradaza.healthy.utils.DensityUtils;
import com.bradaza.healthy.utils.LogUtils;
import com.bradaza.healthy.utils.TimeUtils;
import com.bradaza.healthy.widget.PopupWindow.CommonPopupWindow;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Acts as its own click listener for the back button and as the CommonPopupWindow.ViewInterface
 * that wires the filter options inside each popup.
 */
public class ConcernActivity_4_7_0 extends BaseLingActivity implements View.OnClickListener,
        CommonPopupWindow.ViewInterface {

    private ImageView mImgReturnInConcernAboutUser;
    private XRefreshView mRefreshViewInConcernAboutUser;
    private ListView mLvInConcernAboutUser;
    private ConcernAboutUserAdapter_4_7_0 mConcernAboutUserAdapter;
    /**
     * One dialog is created in onCreate and reused for every row tap; each tap replaces its window
     * content and rebinds the mTvDialog and mIvDialog fields below.
     */
    private AlertDialog mAlertDialog;
    private Window mWindow;
    private ImageView mIvDialogConcernUserhead;
    private TextView mTvDialogConcernName;
    private TextView mTvDialogConcernTime;
    private TextView mTvDialogConcernUserStatus;
    private TextView mTvDialogConcernUserExpectedDate;
    private TextView mTvDialogLastConsultQuestion;
    private TextView mTvDialogLastConsultDoctor;
    private TextView mTvDialogLastConsultTime;
    private TextView mTvDialogSendConcern;
    /**
     * Backs the adapter and holds every loaded page in order; adapter position p maps to index p -
     * 1 here.
     */
    private ArrayList<ConcernUserInfo.DataBean.ListBean> mDataList = new ArrayList<>();
    /**
     * Page last requested, assigned in initData before any response arrives; load-more compares it
     * with mTotalPage.
     */
    private int page = 1;
    /**
     * Total page count from the latest successful list response; it stays 0 until one arrives, so
     * load-more does nothing before then.
     */
    private int mTotalPage;
    private CommonPopupWindow mCommonPopupWindow;
    /**
     * Value taken from each list response and lowered by 30 after each successful concernUser; the
     * adapter gets it as a string.
     */
    private int mXin = 0;
    private int mConsultNum = -1; //-1不限，2两天前，5五天前，15半个月前,30一个月前,90三个月前
    private int mAttention = -1; //是否关注：-1不限，0未关注，1已关注
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_concern_about_user);
        initView();
        // Built before the first list request so that row taps, which show this dialog, always
        // have it.
        mAlertDialog = new AlertDialog.Builder(this, R.style.concernuserdialog).create();

        // First load: page 1 of 10 rows with both filters at -1, so the request carries no filter
        // params.
        initData(10, 1, mConsultNum, mAttention);
    }

    private void initView() {

        mImgReturnInConcernAboutUser = (ImageView) findViewById(R.id.img_return_in_concern_about_user);
        mImgReturnInConcernAboutUser.setOnClickListener(this);

        // Configured for pull-up loading only: pulling down does nothing and loading more needs a
        // manual pull.
        mRefreshViewInConcernAboutUser = (XRefreshView) findViewById(R.id.refreshView_in_concern_about_user);
        // 设置是否可以上拉刷新
        mRefreshViewInConcernAboutUser.setPullLoadEnable(true);
        // 设置上拉刷新是否自动加载更多
        mRefreshViewInConcernAboutUser.setAutoLoadMore(false);
        // 设置是否可以下拉刷新
        mRefreshViewInConcernAboutUser.setPullRefreshEnable(false);
        // 设置是否可以自动刷新
        mRefreshViewInConcernAboutUser.setAutoRefresh(false);
        //当Target 为Listview / GridView ... head View 是否随着内容而滑动
        mRefreshViewInConcernAboutUser.setMoveHeadWhenDisablePullRefresh(false);
        // Registers the load-more handler, which pages through initData using page and mTotalPage.
        setRefreshListener();

        mLvInConcernAboutUser = (ListView) findViewById(R.id.lv_in_concern_about_user);
        // The adapter receives the same list object that parseConcernUsersData appends to.
        mConcernAboutUserAdapter = new ConcernAboutUserAdapter_4_7_0(this, mDataList);
        mLvInConcernAboutUser.setAdapter(mConcernAboutUserAdapter);
        // Default header titles for the two filter columns; the popup options later replace them
        // with the chosen filter.
        mConcernAboutUserAdapter.setConsulTimeTitle("咨询时间");
        mConcernAboutUserAdapter.setWhetherConcernTitle("是否关心");
        mConcernAboutUserAdapter.setOnCustomItemClickListener(new ConcernAboutUserAdapter_4_7_0.OnCustomItemClickListener() {
            @Override
            public void onConsultTimeClick(View view) {
                //咨询时间点击
                showPopUpWindow(view, R.layout.pop_consult_time);
            }

            @Override
            public void onWhetherConcernClick(View view) {
                //是否关心点击
                showPopUpWindow(view, R.layout.pop_whether_concern);
            }

            @Override
            public void onHowUseLoveClick() {
                //如何使用爱心
                Intent intent = new Intent(ConcernActivity_4_7_0.this, HowUseLoveActivity.class);
                // Tells HowUseLoveActivity which screen opened it, under the "aboutLoveXin" key.
                intent.putExtra("aboutLoveXin", "ConcernActivity_4_7_0");
                ConcernActivity_4_7_0.this.startActivity(intent);

            }

            @Override
            public void onLoveNumberClick() {
                //爱心数点击
                startActivity(LoveNumActivity.class);
            }

            @Override
            public void onItemConcernBtClick(View view, int position) {
                //item 的关注按钮点击，将关注用户
                if (position >= 1) {
                    int userId = mDataList.get(position - 1).getId();
                    concernUser(userId, position);
                }
            }

            @Override
            public void onItemConcernMainPartClick(View view, int position) {
                //item 的主体部分点击，将弹出对话框
                if (position >= 1) {
                    int userId = mDataList.get(position - 1).getId();
                    // The dialog is shown before its window content is set, and the views are
                    // looked up afterwards from that window, so initConcernDialogView binds to the
                    // views of dialog_for_concern_user.
                    mAlertDialog.show();
                    mWindow = mAlertDialog.getWindow();
                    mWindow.setContentView(R.layout.dialog_for_concern_user);
                    // Stretches the dialog window to fill the screen both ways.
                    WindowManager.LayoutParams lp = mWindow.getAttributes();
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                    mWindow.setAttributes(lp);
                    // Views are bound first, then the detail request fills them once its response
                    // arrives; until then the dialog shows the layout's own text.
                    initConcernDialogView(mWindow, userId, position);
                    getConsulterDetail(userId, position);
                }

            }
        });
    }

    /**
     * Binds the dialog's views to fields so the later detail response can write into them. The
     * send button captures this row's userId and position, so a success in concernUser marks the
     * same row and closes the dialog.
     */
    private void initConcernDialogView(Window window, final int userId, final int position) {
        mIvDialogConcernUserhead = (ImageView) window.findViewById(R.id.iv_dialog_concern_userhead);
        mTvDialogConcernName = (TextView) window.findViewById(R.id.tv_dialog_concern_name);
        mTvDialogConcernTime = (TextView) window.findViewById(R.id.tv_dialog_concern_time);
        mTvDialogConcernUserStatus = (TextView) window.findViewById(R.id.tv_dialog_concern_user_status);
        mTvDialogConcernUserExpectedDate = (TextView) window.findViewById(R.id.tv_dialog_concern_user_expected_date);
        mTvDialogLastConsultQuestion = (TextView) window.findViewById(R.id.tv_dialog_last_consult_question);
        mTvDialogLastConsultDoctor = (TextView) window.findViewById(R.id.tv_dialog_last_consult_doctor);
        mTvDialogLastConsultTime = (TextView) window.findViewById(R.id.tv_dialog_last_consult_time);
        mTvDialogSendConcern = (TextView) window.findViewById(R.id.tv_dialog_send_concern);

        mTvDialogSendConcern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //我要发送爱心
                LogUtils.e("ConcernActivity_4_7_0", "对话框调用快速关心接口: " + "我要发送爱心");
                concernUser(userId, position);
            }
        });
    }

    /**
     * Posts the user id with the stored token (empty if none is saved) and fills the open dialog
     * from the response.
     */
    private void getConsulterDetail(int userId, final int position) {
        OkHttpUtils.post().url(Constant.CONSULTER_DETAIL)
                .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .addParams("id", "" + userId)
                .build()
                .execute(new MyStringCallback(this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        Gson gson = new Gson();
                        ConsulterDetailInfo consulterDetailInfo = gson.fromJson(response, ConsulterDetailInfo.class);
                        if (consulterDetailInfo != null) {
                            int code = consulterDetailInfo.getCode();
                            // Code 403 opens the conflict dialog, unless the application reports
                            // one is already shown; only code 0 fills the views.
                            if (code == 403) {
                                LogUtils.e("ConcernActivity_4_7_0", "onResponse: 403");
                                if (!HealthyApplication.getInstance().isShow()) {
                                    ShowConfictDialog.showConflictDialog(ConcernActivity_4_7_0.this);
                                }
                            } else if (code == 0) {
                                ConsulterDetailInfo.DataBean dataBean = consulterDetailInfo.getData();
                                if (dataBean != null) {

                                    String nickname = dataBean.getNickname();
                                    // birth_status picks the status label below: 1 sets only the
                                    // label, 2 also shows edd and 3 also shows childbirth, each
                                    // formatted by TimeUtils.setYearMonDay; any other value leaves
                                    // the status and date views as they were.
                                    int birth_status = dataBean.getBirth_status();
                                    Long edd = dataBean.getEdd();
                                    Long last_period = dataBean.getLast_period();
                                    Long childbirth = dataBean.getChildbirth();
                                    Long subscribe_time = dataBean.getSubscribe_time();
                                    Long order_time = dataBean.getOrder_time();
                                    String order_message = dataBean.getOrder_message();
                                    String order_customer = dataBean.getOrder_customer();

                                    // The avatar comes from the tapped list row, not from the
                                    // detail response, and is loaded as a circle with a
                                    // placeholder; an empty URL leaves the image unchanged.
                                    String headurl = mDataList.get(position - 1).getHeadurl();
                                    if (!TextUtils.isEmpty(headurl)) {
                                        ImageLoaderOptions options = new ImageLoaderOptions.Builder(mIvDialogConcernUserhead, headurl)
                                                .placeholder(R.mipmap.default_image)
                                                .transform(new CircleTransform(ConcernActivity_4_7_0.this))
                                                .build();
                                        ImageLoaderManager.getInstance().showImage(options);
                                    }
                                    //昵称
                                    if (!TextUtils.isEmpty(nickname)) {
                                        mTvDialogConcernName.setText(nickname);
                                    }

                                    //状态
                                    if (birth_status == 1) {
                                        mTvDialogConcernUserStatus.setText("备孕中");
                                    } else if (birth_status == 2) {
                                        mTvDialogConcernUserStatus.setText("怀孕中");
                                        if (edd != null) {
                                            String eddString = TimeUtils.setYearMonDay(edd);
                                            mTvDialogConcernUserExpectedDate.setText("预产期 " + eddString);
                                        }
                                     } else if (birth_status == 3) {
                                        mTvDialogConcernUserStatus.setText("有宝宝");
                                        if (childbirth != null) {
                                            String childbirthString = TimeUtils.setYearMonDay(childbirth);
                                            mTvDialogConcernUserExpectedDate.setText("宝宝生日 " + childbirthString);
                                        }
                                    }

                                    //关注时间
                                    if (subscribe_time != null) {
                                        // The subscribe time uses a different formatter from the
                                        // other dates here, setyear_month_HM rather than
                                        // setYearMonDay.
                                        String subscribe_timeString = TimeUtils.setyear_month_HM(subscribe_time);
                                        mTvDialogConcernTime.setText(subscribe_timeString + "关注我");
                                    }

                                    //上次咨询问题
                                    if (!TextUtils.isEmpty(order_message)) {
                                        mTvDialogLastConsultQuestion.setText("上次咨询：" + order_message);
                                    }

                                    //上次咨询时间
                                    if (order_time != null) {
                                        String order_timeString = TimeUtils.setYearMonDay(order_time);
                                        mTvDialogLastConsultTime.setText("咨询时间：" + order_timeString);
                                    }
                                    //咨询医生
                                    if (!TextUtils.isEmpty(order_customer)) {
                                        mTvDialogLastConsultDoctor.setText("咨询医生:" + order_customer);
                                    }

                                }
                            }
                        }

                    }

                    // On a failed request the conflict dialog is shown, guarded by the same isShow
                    // check as the 403 case.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        if (!HealthyApplication.getInstance().isShow()) {
                            ShowConfictDialog.showConflictDialog(ConcernActivity_4_7_0.this);
                        }

                    }
                });

    }


    /**
     * Posts the target id to SEND_ATTENTION. position is the adapter position that was tapped, so
     * the success branch can flag mDataList.get(position - 1).
     */
    private void concernUser(int id, final int position) {
        OkHttpUtils.post().url(Constant.SEND_ATTENTION)
                .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .addParams("id", "" + id)
                .build()
                .execute(new MyStringCallback(this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        Gson gson = new Gson();
                        SendAttentionInfo sendAttentionInfo = gson.fromJson(response, SendAttentionInfo.class);
                        if (sendAttentionInfo != null) {
                            int code = sendAttentionInfo.getCode();
                            // Response codes: 403 opens the conflict dialog; 1 shows the server's
                            // desc as a toast and closes the dialog without touching the list; 0
                            // is success.
                            if (code == 403) {
                                if (!HealthyApplication.getInstance().isShow()) {
                                    ShowConfictDialog.showConflictDialog(ConcernActivity_4_7_0.this);
                                }
                            } else if (code == 1) {
                                String desc = sendAttentionInfo.getDesc();
                                if (!TextUtils.isEmpty(desc)) {
                                    ToastLing.showTime(ConcernActivity_4_7_0.this, desc, 12);
                                }

                                // Closing is conditional because the request may come from the row
                                // button while the dialog is closed.
                                if (mAlertDialog.isShowing()) {
                                    mAlertDialog.dismiss();
                                }
                            } else if (code == 0) {
                                if (mAlertDialog.isShowing()) {
                                    mAlertDialog.dismiss();
                                }

                                LogUtils.e("ConcernActivity_4_7_0", "onResponse: " + position);
                                // Only the in-memory row is flagged; the list is not fetched
                                // again, so notifyDataSetChanged below redraws it from this flag.
                                if (position >= 1) {
                                    mDataList.get(position - 1).setAttention(true);
                                }

                                // Each success costs 30: mXin 75 becomes 45, and again 15; at 15
                                // it stays 15 rather than going below zero.
                                if (mXin >= 30) {
                                    mXin = mXin - 30;
                                } else if (mXin < 30) {
                                    mXin = mXin;
                                }

                                // The adapter keeps its own string copy, so it must be set again
                                // after every change to mXin.
                                mConcernAboutUserAdapter.setXin("" + mXin);

                                mConcernAboutUserAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    // On failure only the base callback runs; no state here changes.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                    }
                });
    }

    /**
     * Opens the popup for layoutResId just below the tapped header view. The builder gets this
     * activity as its ViewInterface, so getChildView wires the options for that layout.
     */
    private void showPopUpWindow(View view, int layoutResId) {
        // A new popup is built only when none exists or the last one is closed, so a second tap
        // while one is open is ignored.
        if (mCommonPopupWindow == null || !mCommonPopupWindow.isShowing()) {
            // 创建并显示popWindow
            mCommonPopupWindow = new CommonPopupWindow.Builder(this)
                    .setView(layoutResId)
                    .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setViewOnclickListener(this)
                    .setOutsideTouchable(true)
                    .create();
            // 16 dp is converted to pixels and used as a negative x offset, which shifts the popup
            // left of the header's left edge.
            int popOffWidth = DensityUtils.dp2px(16, HealthyApplication.getContext());
            mCommonPopupWindow.showAsDropDown(view, -popOffWidth, 0);
        }
    }


    /**
     * Chooses listeners by the popup layout id. Every option does the same four steps: close the
     * popup, retitle the column header, store the filter in mConsultNum or mAttention, and reload
     * page 1 with both current filters.
     */
    @Override
    public void getChildView(View view, int layoutResId) {
        switch (layoutResId) {
            case R.layout.pop_consult_time:
                if (view != null) {
                    TextView tvSelectAll = (TextView) view.findViewById(R.id.tv_select_all);
                    TextView tvTwoDaysAgo = (TextView) view.findViewById(R.id.tv_two_days_ago);
                    TextView tvFiveDaysAgo = (TextView) view.findViewById(R.id.tv_five_days_ago);
                    TextView tvFifteenDaysAgo = (TextView) view.findViewById(R.id.tv_fifteen_days_ago);
                    TextView tvOneMonthAgo = (TextView) view.findViewById(R.id.tv_one_month_ago);
                    TextView tvThreeMonthsAgo = (TextView) view.findViewById(R.id.tv_three_months_ago);

                    // The all option sets mConsultNum back to -1, which drops consultNum from the
                    // request while keeping the attention filter.
                    tvSelectAll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mCommonPopupWindow != null) {
                                mCommonPopupWindow.dismiss();
                            }
                            mConcernAboutUserAdapter.setConsulTimeTitle("全部");
                            mConcernAboutUserAdapter.notifyDataSetChanged();

                            mConsultNum = -1;
                            // Reloading page 1 makes parseConcernUsersData clear the adapter
                            // before appending, so the filtered result replaces the old list
                            // rather than extending it.
                            initData(10, 1, mConsultNum, mAttention);

                        }
                    });
                    tvTwoDaysAgo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mCommonPopupWindow != null) {
                                mCommonPopupWindow.dismiss();
                            }
                            mConcernAboutUserAdapter.setConsulTimeTitle("两天前");
                            mConcernAboutUserAdapter.notifyDataSetChanged();

                            // The consult-time options send 2, 5, 15, 30 or 90 as consultNum.
                            mConsultNum = 2;
                            initData(10, 1, mConsultNum, mAttention);

                        }
                    });
                    tvFiveDaysAgo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mCommonPopupWindow != null) {
                                mCommonPopupWindow.dismiss();
                            }
                            mConcernAboutUserAdapter.setConsulTimeTitle("五天前");
                            mConcernAboutUserAdapter.notifyDataSetChanged();

                            mConsultNum = 5;
                            initData(10, 1, mConsultNum, mAttention);
                        }
                    });
                    tvFifteenDaysAgo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mCommonPopupWindow != null) {
                                mCommonPopupWindow.dismiss();
                            }
                            mConcernAboutUserAdapter.setConsulTimeTitle("半个月前");
                            mConcernAboutUserAdapter.notifyDataSetChanged();

                            mConsultNum = 15;
                            initData(10, 1, mConsultNum, mAttention);

                        }
                    });
                    tvOneMonthAgo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mCommonPopupWindow != null) {
                                mCommonPopupWindow.dismiss();
                            }
                            mConcernAboutUserAdapter.setConsulTimeTitle("一个月前");
                            mConcernAboutUserAdapter.notifyDataSetChanged();

                            mConsultNum = 30;
                            initData(10, 1, mConsultNum, mAttention);

                        }
                    });
                    tvThreeMonthsAgo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mCommonPopupWindow != null) {
                                mCommonPopupWindow.dismiss();
                            }
                            mConcernAboutUserAdapter.setConsulTimeTitle("三个月前");
                            mConcernAboutUserAdapter.notifyDataSetChanged();

                            mConsultNum = 90;
                            initData(10, 1, mConsultNum, mAttention);
                        }
                    });
                }
                break;
            case R.layout.pop_whether_concern:
                if (view != null) {
                    TextView tvSelectAllData = (TextView) view.findViewById(R.id.tv_select_all_data);
                    TextView tvAlreadyConcern = (TextView) view.findViewById(R.id.tv_already_concern);
                    TextView tvNotConcern = (TextView) view.findViewById(R.id.tv_not_concern);

                    tvSelectAllData.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mCommonPopupWindow != null) {
                                mCommonPopupWindow.dismiss();
                            }
                            mConcernAboutUserAdapter.setWhetherConcernTitle("全部");
                            mConcernAboutUserAdapter.notifyDataSetChanged();

                            // -1 removes the attention param; 1 and 0 below send attention=1 or
                            // attention=0.
                            mAttention = -1;
                            initData(10, 1, mConsultNum, mAttention);

                        }
                    });
                    tvAlreadyConcern.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mCommonPopupWindow != null) {
                                mCommonPopupWindow.dismiss();
                            }
                            mConcernAboutUserAdapter.setWhetherConcernTitle("已关心");
                            mConcernAboutUserAdapter.notifyDataSetChanged();

                            mAttention = 1;
                            initData(10, 1, mConsultNum, mAttention);
                        }
                    });
                    tvNotConcern.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mCommonPopupWindow != null) {
                                mCommonPopupWindow.dismiss();
                            }
                            mConcernAboutUserAdapter.setWhetherConcernTitle("未关心");
                            mConcernAboutUserAdapter.notifyDataSetChanged();

                            mAttention = 0;
                            initData(10, 1, mConsultNum, mAttention);

                        }
                    });
                }
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is handled; finish() closes the screen without passing a result
        // back.
        switch (v.getId()) {
            case R.id.img_return_in_concern_about_user:
                finish();
                //返回
                break;
            default:
                break;
        }
    }

    /**
     * Only load-more is handled; pull-down refresh is turned off in initView, so the other
     * callbacks are left empty.
     */
    private void setRefreshListener() {
        mRefreshViewInConcernAboutUser.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onRefresh(boolean isPullDown) {

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Waits 2000 ms before acting. If more pages remain it advances page and requests
                // it; with mTotalPage 3 and page 1 the first pull fetches page 2, the next page 3,
                // and later pulls fetch nothing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (page < mTotalPage) {
                            page++;
                            initData(10, page, mConsultNum, mAttention);
                        }

                        // stopLoadMore runs whether or not a request was sent, so the footer is
                        // not left loading on the last page; it runs before the response arrives.
                        mRefreshViewInConcernAboutUser.stopLoadMore();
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
     * Sends one list request using the filters. The branches test the parameters but the params
     * are built from mConsultNum and mAttention; every caller passes those fields, so the two
     * agree.
     */
    private void initData(int pageSize, final int pageNo, int consultNum, int attention) {


        // page is set at request time, so load-more counts from the page last asked for even if
        // that request fails.
        page = pageNo;
        LogUtils.e("ConcernActivity_4_7_0", "咨询时间: " + mConsultNum);
        LogUtils.e("ConcernActivity_4_7_0", "是否关心: " + mAttention);

        // Each branch sends only the filters that are not -1: consultNum only, attention only,
        // both, or neither. With consultNum -1, the attention-only branch takes only 0 or 1; any
        // other value matches no branch and no request is sent.
        if (consultNum != -1 && attention == -1) {
            //consultNum 有值，attention 为-1
            OkHttpUtils.post().url(Constant.CONCERN_USER_LIST)
                    .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                    .addParams("pageSize", "" + pageSize)
                    .addParams("pageNo", "" + pageNo)
                    .addParams("consultNum", "" + mConsultNum)
                    .build()
                    .execute(new MyStringCallback(this) {
                        @Override
                        public void onResponse(String response, int id) {
                            super.onResponse(response, id);
                            // pageNo is final so each callback passes the page it asked for, which
                            // decides whether the list is cleared.
                            parseConcernUsersData(response, pageNo);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            super.onError(call, e, id);
                            // A failed request only shows the timeout toast; the list and page
                            // stay as they were.
                            ToastLing.showTime(ConcernActivity_4_7_0.this, "网络超时，请稍后重试", 12);
                        }
                    });
        }else if (consultNum == -1 && (attention == 0 || attention == 1)) {
            //consultNum 为-1，attention 有值
            OkHttpUtils.post().url(Constant.CONCERN_USER_LIST)
                    .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                    .addParams("pageSize", "" + pageSize)
                    .addParams("pageNo", "" + pageNo)
                    .addParams("attention", "" + mAttention)
                    .build()
                    .execute(new MyStringCallback(this) {
                        @Override
                        public void onResponse(String response, int id) {
                            super.onResponse(response, id);
                            parseConcernUsersData(response, pageNo);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            super.onError(call, e, id);
                            ToastLing.showTime(ConcernActivity_4_7_0.this, "网络超时，请稍后重试", 12);
                        }
                    });
        }else if (consultNum != -1 && attention != -1) {
            //consultNum 和 attention 都有值
            OkHttpUtils.post().url(Constant.CONCERN_USER_LIST)
                    .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                    .addParams("pageSize", "" + pageSize)
                    .addParams("pageNo", "" + pageNo)
                    .addParams("consultNum", "" + mConsultNum)
                    .addParams("attention", "" + mAttention)
                    .build()
                    .execute(new MyStringCallback(this) {
                        // Both filters set: consultNum and attention are both sent.
                        @Override
                        public void onResponse(String response, int id) {
                            super.onResponse(response, id);
                            parseConcernUsersData(response, pageNo);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            super.onError(call, e, id);
                            ToastLing.showTime(ConcernActivity_4_7_0.this, "网络超时，请稍后重试", 12);
                        }
                    });
        }else if(consultNum == -1 && attention == -1 ) {
            //consultNum 和 attention 都为-1
            OkHttpUtils.post().url(Constant.CONCERN_USER_LIST)
                    .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                    .addParams("pageSize", "" + pageSize)
                    .addParams("pageNo", "" + pageNo)
                    .build()
                    .execute(new MyStringCallback(this) {
                        // No filters: only paging params are sent, as on the first load in
                        // onCreate.
                        @Override
                        public void onResponse(String response, int id) {
                            super.onResponse(response, id);
                            parseConcernUsersData(response, pageNo);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            super.onError(call, e, id);
                            ToastLing.showTime(ConcernActivity_4_7_0.this, "网络超时，请稍后重试", 12);
                        }
                    });
        }

    }


    /**
     * Parses a list response with Gson and merges it into mDataList. pageNo decides whether the
     * existing rows are cleared first.
     */
    private void parseConcernUsersData(String response, int pageNo) {
        Gson gson = new Gson();
        ConcernUserInfo concernUserInfo = gson.fromJson(response, ConcernUserInfo.class);
        if (concernUserInfo != null) {
            int code = concernUserInfo.getCode();
            // 403 opens the conflict dialog unless one is already showing; codes other than 0 and
            // 403 change nothing.
            if (code == 403) {
                if (!HealthyApplication.getInstance().isShow()) {
                    ShowConfictDialog.showConflictDialog(ConcernActivity_4_7_0.this);
                }
            } else if (code == 0) {
                ConcernUserInfo.DataBean dataBean = concernUserInfo.getData();
                if (dataBean != null) {

                    // mTotalPage is refreshed on every successful page, so a filter change that
                    // yields fewer pages limits load-more at once.
                    mTotalPage = dataBean.getTotalPage();
                    // Page 1 means a new load or a filter change, so the adapter's rows are
                    // cleared before the new ones are added.
                    if (pageNo == 1) {
                        mConcernAboutUserAdapter.clear();
                    }
                    List<ConcernUserInfo.DataBean.ListBean> dataBeanList = dataBean.getList();
                    if (mDataList != null && dataBeanList != null) {
                        // New rows are appended at the end, so page 2 follows page 1 in order; a
                        // null list in the response adds nothing.
                        mDataList.addAll(mDataList.size(), dataBeanList);

                        if (mDataList.size() >= 0) {
                            mConcernAboutUserAdapter.setList(mDataList);
                        }

                    }
                    // mXin is replaced by the server value on each page; it is passed to the
                    // adapter only when it is zero or more.
                    mXin = dataBean.getXin();
                    if (mXin >= 0) {
                        mConcernAboutUserAdapter.setXin("" + mXin);
                    }
                    // One redraw covers the cleared rows, the new rows and the mXin text.
                    mConcernAboutUserAdapter.notifyDataSetChanged();
                }
            }
        }
    }


}
