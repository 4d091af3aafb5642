/*
 * Shows the signed-in user's concern list page by page, lets the user send an attention tip for a
 * row, and can open a guide mask over the first row's tip button. initData posts the stored token
 * with pageSize and pageNo, then appends each page to mDataList, which the adapter shares. The
 * pull listener reloads page 1 on refresh and asks for the next page on load-more. Adapter
 * callbacks start sendTips or capture the first tip view's bounds. showMask turns those bounds,
 * shifted by the title height measured in onWindowFocusChanged, into the extras that open
 * TipsActivity.
 */
package com.bradaza.healthy.activity.header;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.bradaza.healthy.Constant;
import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.BaseLingActivity;
import com.bradaza.healthy.adapter.ConcernManagerAdapter;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.MyStringCallback;
import com.bradaza.healthy.beans.ToastLing;
import com.bradaza.healthy.infos.ConcernManagerInfo;
import com.bradaza.healthy.infos.SendAttentionInfo;
import com.bradaza.healthy.listener.ShowConfictDialog;
import com.bradaza.healthy.utils.DensityUtils;
import com.bradaza.healthy.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ConcernManagerActivity extends BaseLingActivity implements View.OnClickListener {
    private ImageView mImgReturnInConcernManager;
    private ConcernManagerAdapter mConcernManagerAdapter;
    private XRefreshView mRefreshViewInConcernManager;
    /**
     * The same list instance is handed to the adapter, appended to by initData and read by row
     * position in sendTips and in the mask check.
     */
    private ArrayList<ConcernManagerInfo.DataBean.ListBean> mDataList = new ArrayList<>();
    /**
     * The last page that loaded successfully; only initData's response and a refresh change it.
     */
    private int page = 1;
    /**
     * Total page count from the latest successful response; it stays 0 until one arrives.
     */
    private int mTotalPage;
    private ImageView mIvConcernMessage;
    private RelativeLayout mRlConcernManagerTitle;
    /**
     * Stays 0 until the window first gains focus, so bounds captured before then are not shifted
     * by the title bar.
     */
    private int mTitleHeight;
    /**
     * These four bounds are written by the delayed runnable in getFirTipView and read only by
     * showMask.
     */
    private int mFirstTipViewLeft;
    private int mFirstTipViewRight;
    private int mFirstTipViewTop;
    private int mFirstTipViewBottom;
    private ListView mLvInConcernManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conern_manager);
        initView();
        // Loads the first page of 20 rows.
        initData(20,1);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus){
            mTitleHeight = mRlConcernManagerTitle.getHeight();
        }
    }

    private void initView() {
        mImgReturnInConcernManager = (ImageView) findViewById(R.id.img_return_in_concern_manager);
        mImgReturnInConcernManager.setOnClickListener(this);
        mIvConcernMessage = (ImageView) findViewById(R.id.iv_concern_message);
        mRlConcernManagerTitle = (RelativeLayout) findViewById(R.id.rl_concern_manager_title);
        mIvConcernMessage.setOnClickListener(this);
        mLvInConcernManager = (ListView) findViewById(R.id.lv_in_concern_manager);
        mConcernManagerAdapter = new ConcernManagerAdapter(this, mDataList);
        mLvInConcernManager.setAdapter(mConcernManagerAdapter);
        mConcernManagerAdapter.setOnClickSendTipsListener(new ConcernManagerAdapter.OnClickSendTipsListener() {
            @Override
            public void onClickSendTips(int position) {
                LogUtils.e("ConcernManagerActivity","点击了发送提示: " + position);
                // The position indexes mDataList, so it must match the adapter's row order.
                int userId = mDataList.get(position).getId();
                sendTips(userId,position);
            }

            @Override
            public void getFirTipView(final TextView textView) {
               // The 300 ms delay gives layout time to place the view; before layout its left and
               // top read as 0.
               textView.postDelayed(new Runnable() {
                   @Override
                   public void run() {
                       mFirstTipViewLeft = textView.getLeft();
                       mFirstTipViewRight = textView.getRight();
                       // getTop and getBottom are relative to the view's parent, and adding
                       // mTitleHeight shifts them down by the title bar.
                       mFirstTipViewTop = textView.getTop() + mTitleHeight;
                       mFirstTipViewBottom = textView.getBottom() + mTitleHeight;

                       // 首次进入且列表有数据时显示发送提示的引导遮罩
                       if (mFirstTipViewLeft > 10 && !HealthyApplication.getInstance().mShared.getBoolean("isMaskShowedInSendMsg",false)
                               && mDataList.size() > 0){
                           // The left > 10 check rejects a view that has not been placed (left 0).
                           // It also keeps left - 10 in showMask above zero.
                           showMask();
                       }
                   }
               },300);
            }
        });

        mRefreshViewInConcernManager = (XRefreshView) findViewById(R.id.refreshView_in_concern_manager);

        // With auto load off, load-more fires only when the user pulls at the bottom.
        mRefreshViewInConcernManager.setPullLoadEnable(true);
        // 不自动加载更多
        mRefreshViewInConcernManager.setAutoLoadMore(false);
        // 允许下拉刷新
        mRefreshViewInConcernManager.setPullRefreshEnable(true);
        // 不自动刷新
        mRefreshViewInConcernManager.setAutoRefresh(false);
        setOnRefreshLinstener();
    }

    private void sendTips(int userId, final int position) {
        final ConcernManagerInfo.DataBean.ListBean item = mDataList.get(position);
        // Posts the row's id. If no token is stored, the header is an empty string.
        OkHttpUtils.post().url(Constant.SEND_ATTENTION)
                .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .addParams("id", userId + "").build()
                .execute(new MyStringCallback(ConcernManagerActivity.this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        Gson gson = new Gson();
                        SendAttentionInfo sendAttentionInfo = gson.fromJson(response, SendAttentionInfo.class);
                        // Gson returns null for an empty body, which this check absorbs.
                        if (sendAttentionInfo != null) {
                            int code = sendAttentionInfo.getCode();
                            // A 403 opens the conflict dialog unless one is already showing, and
                            // the row is left unchanged.
                            if (code == 403) {
                                if (!HealthyApplication.getInstance().isShow()) {
                                    ShowConfictDialog.showConflictDialog(ConcernManagerActivity.this);
                                }
                                return;
                            } else if (code == 1) {
                                String desc = sendAttentionInfo.getDesc();
                                if (!TextUtils.isEmpty(desc)){
                                    ToastLing.showTime(ConcernManagerActivity.this, desc, 12);
                                }
                            }else if (code == 0){
                                // The item was captured when the tip was clicked. It is
                                // updated in place and the whole list is redrawn.
                                item.setAttention(true);
                                mConcernManagerAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network failure the row keeps its old attention state.
                        super.onError(call, e, id);
                        ToastLing.showTime(ConcernManagerActivity.this,
                                "网络不佳，请稍后重试", 12);
                    }
                });
    }

    private void setOnRefreshLinstener() {
        mRefreshViewInConcernManager.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }

            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onRefresh() {
                // Page is reset at once. Page 1 is fetched 1500 ms later, and stopRefresh runs as
                // soon as the request is queued, before the response arrives.
                page = 1;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initData(20, 1);
                        mRefreshViewInConcernManager.stopRefresh();
                    }
                }, 1500);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Nothing is requested before the first successful response, because
                        // mTotalPage is 0 and page 1 < 0 fails. With totalPage 3 and page 1, this
                        // requests page 2.
                        if (page < mTotalPage) {
                            // page is not advanced here; initData's response sets it to pageNo. A
                            // failed request therefore leaves page unchanged, and the next pull
                            // asks for the same page again.
                            initData(20, page + 1);
                        }
                        // Runs even when no further page exists, so the footer always closes.
                        mRefreshViewInConcernManager.stopLoadMore();
                    }
                }, 2000);
            }

            @Override
            public void onRefresh(boolean isPullDown) {

            }
        });
    }

    // 获取数据
    private void initData(int pageSize, final int pageNo) {
        // On code 0 with data, the response records totalPage, sets page to the requested pageNo,
        // clears on page 1 and appends the rows. Other codes leave the list as it was.
        OkHttpUtils.post().url(Constant.ConcernManager)
                .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .addParams("pageSize", pageSize + "")
                .addParams("pageNo", pageNo + "")
                .build().execute(new MyStringCallback(ConcernManagerActivity.this) {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);

                Gson gson = new Gson();
                ConcernManagerInfo concernManagerInfo = gson.fromJson(response, ConcernManagerInfo.class);
                if (concernManagerInfo != null) {
                    int code = concernManagerInfo.getCode();
                    if (code == 403) {
                        if (!HealthyApplication.getInstance().isShow()) {
                            ShowConfictDialog.showConflictDialog(ConcernManagerActivity.this);
                        }
                        return;
                    }if (code ==0){
                        ConcernManagerInfo.DataBean dataBean = concernManagerInfo.getData();
                        if (dataBean != null) {
                            mTotalPage = dataBean.getTotalPage();
                            // Page is only committed on success. With pageNo 2 arriving, page
                            // becomes 2 and the next load-more asks for 3 if totalPage allows.
                            page = pageNo;
                            // Page 1 calls clearList before appending; later pages only append.
                            if (pageNo == 1) {
                                mConcernManagerAdapter.clearList();
                            }

                            List<ConcernManagerInfo.DataBean.ListBean> dataBeanList = dataBean.getList();
                            if (mDataList != null && dataBeanList != null) {
                                // Inserting at size() appends: with 20 rows already held, page 2's
                                // rows take positions 20 to 39.
                                mDataList.addAll(mDataList.size(), dataBeanList);
                                if (mDataList.size() >= 0) {
                                    // The list passed is the one the adapter already holds.
                                    mConcernManagerAdapter.setList(mDataList);
                                }
                                mConcernManagerAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                ToastLing.showTime(ConcernManagerActivity.this,
                        "网络不佳，请稍后重试", 12);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_return_in_concern_manager:
                finish();
                break;
            case R.id.iv_concern_message:
                startActivity(ConernTipsActivity.class);
               break;
            default:
                break;
        }
    }

    private void showMask(){
        // Converts 44 dp and 12 dp to pixels for the mask's offsets.
        int offWidth = (int) DensityUtils.dp2px(44,ConcernManagerActivity.this);
        int offHeight = (int) DensityUtils.dp2px(12,ConcernManagerActivity.this);
        // Pads the tip view's rectangle by 10 px per side, then adds the offsets and the drawable
        // id. Bounds 100, 300, 200, 350 become 90, 290, 210, 360.
        int [] loc = {mFirstTipViewLeft-10,mFirstTipViewTop-10,mFirstTipViewRight+10,mFirstTipViewBottom+10,offWidth,offHeight,
                R.drawable.tips_send_msg};
        Intent intent = new Intent(this, TipsActivity.class);
        // TipsActivity receives the seven ints under the key "loc", in the order built above.
        intent.putExtra("loc",loc);
        startActivity(intent);
    }
}
