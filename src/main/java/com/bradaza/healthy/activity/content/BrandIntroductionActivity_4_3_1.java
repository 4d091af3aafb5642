/*
 * Shows a paged list of brand introductions in a pull-to-refresh XListView. initData posts a page
 * size and page number with the stored token; a page-1 reply clears the adapter before the new
 * items are appended to mDataList. The reply's total page count limits load-more, which raises the
 * field page one step at a time. Refresh resets page to 1 and reloads after a delay. After each
 * reply, an empty list swaps the list view for a placeholder image.
 */
package com.bradaza.healthy.activity.content;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.bradaza.healthy.Constant;
import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.BaseLingActivity;
import com.bradaza.healthy.adapter.BrandIntroductionAdapter;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.MyStringCallback;
import com.bradaza.healthy.infos.BrandIntroductionInfo;
import com.bradaza.healthy.listener.ShowConfictDialog;
import com.bradaza.healthy.utils.LogUtils;
import com.bradaza.healthy.widget.pulltolistview.XListView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

public class BrandIntroductionActivity_4_3_1 extends BaseLingActivity {

    private ImageView mImgReturn;
    private ImageView mIvNoDataNow;
    private XListView mBrandIntroductionXlistview;
    /**
     * Total page count from the last successful reply; it stays 0 until one arrives.
     */
    private int mTotalPage;
    /**
     * Current page number; it is reset by refresh and raised by load-more.
     */
    private int page = 1;

    private BrandIntroductionAdapter mBrandIntroductionAdapter;
    /**
     * Backing list handed to the adapter; each reply's items are appended to it in server order.
     */
    private ArrayList<BrandIntroductionInfo.DataBeanX.DataBean> mDataList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.e("BrandIntroductionActivity_4_3_1", "onCreate: " + mDataList.size());
        setContentView(R.layout.activity_brand_introduction);
        initView();
        // The first load asks for page 1 with five items, matching the initial value of page.
        initData(5, 1);
    }

    private void initView() {
        mImgReturn = (ImageView) findViewById(R.id.img_return);
        mImgReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mIvNoDataNow = (ImageView) findViewById(R.id.iv_no_data_now);
        mBrandIntroductionXlistview = (XListView) findViewById(R.id.brand_introduction_xlistview);
        mBrandIntroductionXlistview.setRefreshTime("2000");
        mBrandIntroductionXlistview.setPullRefreshEnable(true);
        mBrandIntroductionXlistview.setPullLoadEnable(true);
        mBrandIntroductionAdapter = new BrandIntroductionAdapter(this, mDataList);
        mBrandIntroductionXlistview.setAdapter(mBrandIntroductionAdapter);

        xListViewSetOnrefreshListener();
    }

    /**
     * * 获取数据
     *
     * @param pageSize
     * @param page
     */
    private void initData(int pageSize, final int page) {
        // The page parameter shadows the field, and the callback compares this parameter with 1,
        // so the clear follows the page this request asked for.
        OkHttpUtils.post().url(Constant.BRAND_INTRODUCTION)
                .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .addParams("pageSize", pageSize + "").addParams("pageNo", page + "")
                .build()
                .execute(new MyStringCallback(this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        Gson gson = new Gson();
                        BrandIntroductionInfo brandIntroductionInfo = gson.fromJson(
                                response, BrandIntroductionInfo.class);
                        if (brandIntroductionInfo != null) {
                            int code = brandIntroductionInfo.getCode();
                            // A 403 returns before the empty-state check, so the current
                            // visibility is kept; the conflict dialog appears only if none is
                            // already showing.
                            if (code == 403) {
                                if (!HealthyApplication.getInstance().isShow()) {
                                    ShowConfictDialog.showConflictDialog(BrandIntroductionActivity_4_3_1.this);
                                }
                                return;
                            }else if (code == 0) {
                                // For code 0, the reply's data object is read without a null
                                // check, for both the total and the items.
                                mTotalPage = brandIntroductionInfo.getData().getTotalPage();
                                // Clearing only on page 1 makes refresh replace the list while
                                // later pages extend it.
                                if (page == 1) {
                                    mBrandIntroductionAdapter.clear();
                                }
                                BrandIntroductionInfo.DataBeanX dataBeanX = brandIntroductionInfo.getData();
                                List<BrandIntroductionInfo.DataBeanX.DataBean> dataBeanList = dataBeanX.getData();
                                if (mDataList != null && dataBeanList != null) {
                                    mDataList.addAll(mDataList.size(), dataBeanList);
                                    // The adapter is updated only when the list holds items; an
                                    // empty result leaves it as it was.
                                    if (mDataList.size() > 0) {
                                        mBrandIntroductionAdapter.setList(mDataList);
                                        mBrandIntroductionAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                        /**
                         * 判断显示空数据无网络图片
                         */
                        if (mDataList.size() <= 0) {
                            mBrandIntroductionXlistview.setVisibility(View.GONE);
                            mIvNoDataNow.setVisibility(View.VISIBLE);
                        } else {
                            mBrandIntroductionXlistview.setVisibility(View.VISIBLE);
                            mIvNoDataNow.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * 加载刷新
     */
    private void xListViewSetOnrefreshListener() {
        mBrandIntroductionXlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Page is reset immediately, so a load-more that runs before the delayed reload
                // starts again from page 1.
                page = 1;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initData(5, 1);
                        // The refresh indicator stops once the request has been sent, not when its
                        // reply arrives.
                        mBrandIntroductionXlistview.stopRefresh();
                    }
                }, 1500);


            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // mTotalPage is 0 until the first successful response, so load-more
                        // requests nothing before then (1 < 0 is false).
                        if (page < mTotalPage) {
                            // With three total pages, page goes from 1 to 2 to 3; at 3 the check
                            // fails, so only the indicator is stopped.
                            page++;
                            initData(5, page);
                        }
                        mBrandIntroductionXlistview.stopLoadMore();
                    }
                }, 1500);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
