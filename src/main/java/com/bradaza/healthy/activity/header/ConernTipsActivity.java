/*
 * Shows the contact-record list page by page with pull-to-refresh and pull-to-load-more. initData
 * posts the stored token with pageSize and pageNo, then appends each returned page to mDataList,
 * which the adapter shares. Load-more advances page before it requests the next page, and onError
 * steps page back when that request fails. Refresh resets page to 1 and reloads.
 */
package com.bradaza.healthy.activity.header;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.bradaza.healthy.Constant;
import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.BaseLingActivity;
import com.bradaza.healthy.adapter.ConcernTipsAdapter;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.MyStringCallback;
import com.bradaza.healthy.beans.ToastLing;
import com.bradaza.healthy.infos.ConcernTipsInfo;
import com.bradaza.healthy.listener.ShowConfictDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ConernTipsActivity extends BaseLingActivity implements View.OnClickListener {
    private ImageView mImgReturnInConcernTips;
    private ListView mLvInConcernTips;
    private ConcernTipsAdapter mConcernTipsAdapter;
    private XRefreshView mRefreshViewInConcernTips;
    /**
     * This list instance is shared with the adapter and extended in place by initData.
     */
    private ArrayList<ConcernTipsInfo.DataBean.ListBean> mDataList = new ArrayList<>();
    /**
     * The page most recently requested through load-more; a refresh resets it to 1.
     */
    private int page = 1;
    /**
     * Total page count from the latest successful response, 0 before the first one.
     */
    private int mTotalPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_concern_tips);
        initView();
        // Loads the first page of 20 rows.
        initData(20,1);
    }

    private void initView() {
        mImgReturnInConcernTips = (ImageView) findViewById(R.id.img_return_in_concern_tips);
        mImgReturnInConcernTips.setOnClickListener(this);

        mLvInConcernTips = (ListView) findViewById(R.id.lv_in_concern_tips);
        mConcernTipsAdapter = new ConcernTipsAdapter(this,mDataList);
        mLvInConcernTips.setAdapter(mConcernTipsAdapter);


        mRefreshViewInConcernTips = (XRefreshView) findViewById(R.id.refreshView_in_concern_tips);
        mRefreshViewInConcernTips .setPullLoadEnable(true);
        // 不自动加载更多
        mRefreshViewInConcernTips .setAutoLoadMore(false);
        // 允许下拉刷新
        mRefreshViewInConcernTips .setPullRefreshEnable(true);
        // 不自动刷新
        mRefreshViewInConcernTips .setAutoRefresh(false);
        setOnRefreshLinstener();
    }

    private void setOnRefreshLinstener() {
        mRefreshViewInConcernTips.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }

            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onRefresh() {
                // Page is reset at once. Page 1 is fetched 1500 ms later, and stopRefresh runs
                // right after the request is queued.
                page = 1;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initData(20, 1);
                        mRefreshViewInConcernTips.stopRefresh();
                    }
                }, 1500);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (page < mTotalPage) {
                            // Page advances before the request: with page 1 and totalPage 3, page
                            // becomes 2 and page 2 is requested.
                            page++;
                            initData(20, page);
                        }
                        // Runs even when no further page exists, so the footer always closes.
                        mRefreshViewInConcernTips.stopLoadMore();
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
        OkHttpUtils.post().url(Constant.GetContractRecord)
                .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .addParams("pageSize", pageSize + "")
                .addParams("pageNo", pageNo + "")
                .build().execute(new MyStringCallback(ConernTipsActivity.this) {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);

                Gson gson = new Gson();
                ConcernTipsInfo concernTipsInfo = gson.fromJson(response, ConcernTipsInfo.class);
                if (concernTipsInfo != null) {
                    int code = concernTipsInfo.getCode();
                    if (code == 403) {
                        if (!HealthyApplication.getInstance().isShow()) {
                            ShowConfictDialog.showConflictDialog(ConernTipsActivity.this);
                        }
                        return;
                    }if (code ==0){
                        ConcernTipsInfo.DataBean concernTipsInfoData = concernTipsInfo.getData();
                        if (concernTipsInfoData != null) {
                            // Unlike load-more, the response does not set page; only totalPage is
                            // updated.
                            mTotalPage = concernTipsInfoData.getTotalPage();
                            // Page 1 calls clearList before appending; later pages only append.
                            if (pageNo == 1) {
                                mConcernTipsAdapter.clearList();
                            }

                            List<ConcernTipsInfo.DataBean.ListBean> dataBeanList = concernTipsInfoData.getList();
                            if (mDataList != null && dataBeanList != null) {
                                // Inserting at size() appends the new rows after the rows already
                                // held.
                                mDataList.addAll(mDataList.size(), dataBeanList);
                                if (mDataList.size() >= 0) {
                                    mConcernTipsAdapter.setList(mDataList);
                                }
                                mConcernTipsAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // Undoes load-more's early increment. A failed page 2 puts page back to 1, so the
                // next pull asks for page 2 again. The page == pageNo check leaves page alone if a
                // refresh has already reset it.
                if (pageNo > 1 && page == pageNo) {
                    page = pageNo - 1;
                }
                ToastLing.showTime(ConernTipsActivity.this,
                        "网络不佳，请稍后重试", 12);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; it closes the screen.
        switch (v.getId()){
            case R.id.img_return_in_concern_tips:
                finish();
                break;
        }
    }
}
