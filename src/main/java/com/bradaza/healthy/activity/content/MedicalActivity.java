/*
 * Lists articles for one of three categories chosen by a radio group, with pull-to-refresh and
 * load-more paging. The category id is 36 plus tag (0, 1 or 2). getContentData posts that id and a
 * page number with the stored token, parses the reply with Gson, and then either replaces or
 * appends to mDataList, which the adapter shows. The tab listener, refresh, load-more and onResume
 * all feed getContentData, and they share page, tag and totlaPage. onCreate fetches nothing, so
 * the first page comes from onResume. Tapping an article opens WebActivity with its URL and the
 * stored phone appended.
 */
package com.bradaza.healthy.activity.content;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.bradaza.healthy.Constant;
import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.BaseLingActivity;
import com.bradaza.healthy.activity.WebActivity;
import com.bradaza.healthy.adapter.MedicalListAdapter;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.MyStringCallback;
import com.bradaza.healthy.infos.HeadListInfo;
import com.bradaza.healthy.infos.MedicalInfo;
import com.bradaza.healthy.listener.ShowConfictDialog;
import com.bradaza.healthy.widget.pulltolistview.XListView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

public class MedicalActivity extends BaseLingActivity {

    XListView xListView;
    private ArrayList<HeadListInfo> headListInfoArrayList = new ArrayList<>();
    private ArrayList<HeadListInfo> headListInfoArrayList2 = new ArrayList<>();
    /**
     * Total page count from the last successful reply. It stays 0 until then, so load-more sends
     * nothing before the first page arrives.
     */
    private int totlaPage;
    /**
     * Page most recently requested. Load-more raises it when the request is sent, not when the
     * reply arrives.
     */
    private int page = 1;
    /**
     * Offset of the checked tab from category 36: 0, 1 or 2, so 36 + tag gives 36, 37 or 38.
     */
    private int tag = 0;
    private boolean isChange = false;
    private RadioGroup radioGroup;
    private ImageView mIvNoMedicalKnowledgeData;
    private MedicalListAdapter mMedicalListAdapterTevins;
    /**
     * Articles shown in the list. The adapter holds this same list, so it is only cleared and
     * appended, never reassigned.
     */
    private ArrayList<MedicalInfo.DataBean.ListBean> mDataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical);
        radioGroup = (RadioGroup) findViewById(R.id.radioMedic);
        mIvNoMedicalKnowledgeData = (ImageView) findViewById(R.id.iv_no_medical_knowledge_data);
        xListView = (XListView) findViewById(R.id.medicListView);
        xListView.setRefreshTime("2000");
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);
        findViewById(R.id.img_return_in_medical_knowledge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The listeners need xListView and radioGroup, so they are attached after the views are
        // looked up.
        setOnClickListener();
    }

    /**
     * categoryId and page are final so the callback can check them against the current tab and
     * decide whether to replace or append. The page parameter shadows the field.
     */
    private void getContentData(final int categoryId, final int page) {
        OkHttpUtils
                .post()
                .url(Constant.ARTICLE_DEATIL)
                .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .addParams("categoryId", categoryId + "")
                .addParams("pageNo", page + "")
                .build()
                .execute(new MyStringCallback(MedicalActivity.this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        // Replies for a tab that is no longer checked are dropped before parsing.
                        // E.g. switching from the first tab (36) to the second sets tag to 1, so a
                        // late reply for 36 fails 36 != 37 and returns, leaving the list and
                        // placeholder untouched.
                        if (categoryId != 36 + tag) {
                            return;
                        }
                        Gson gson = new Gson();
                        MedicalInfo medicalInfo = gson.fromJson(response, MedicalInfo.class);
                        String code;
                        if (medicalInfo != null) {
                            code = medicalInfo.getCode() + "";
                            // Code 403 shows the conflict dialog unless the application reports
                            // one already shown. It then returns without touching the list or
                            // placeholder.
                            if (code.equals("403")) {
                                if (!HealthyApplication.getInstance().isShow()) {
                                    ShowConfictDialog.showConflictDialog(MedicalActivity.this);
                                }
                                return;
                            } else if (code.equals("0")) {
                                MedicalInfo.DataBean medicalInfoData = medicalInfo.getData();
                                if (medicalInfoData != null) {
                                    totlaPage = medicalInfoData.getTotalPage();
                                    // A first page replaces the list, and later pages are appended
                                    // after the current last item.
                                    if (page == 1) {
                                        mDataList.clear();
                                    }
                                    ArrayList<MedicalInfo.DataBean.ListBean> listBean = (ArrayList<MedicalInfo.DataBean.ListBean>) medicalInfoData.getList();
                                    mDataList.addAll(mDataList.size(), listBean);
                                    if (mDataList != null) {
                                        // The adapter is made on the first successful reply and
                                        // bound to mDataList. Later replies only notify it, since
                                        // it already refers to the same list.
                                        if (mMedicalListAdapterTevins == null) {
                                            mMedicalListAdapterTevins = new MedicalListAdapter(MedicalActivity.this, mDataList);
                                            xListView.setAdapter(mMedicalListAdapterTevins);
                                        } else {
                                            mMedicalListAdapterTevins.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }

                        }
                        // Runs for every reply that gets this far, including a null parse or a
                        // code other than 0 and 403. An empty list swaps the list view for the
                        // placeholder image.
                        if (mDataList.size() <= 0) {
                            xListView.setVisibility(View.GONE);
                            mIvNoMedicalKnowledgeData.setVisibility(View.VISIBLE);
                        } else {
                            xListView.setVisibility(View.VISIBLE);
                            mIvNoMedicalKnowledgeData.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private void setOnClickListener() {
        xListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // page resets at once. Page 1 of the current tab is fetched after 1500 ms, and
                // stopRefresh is called right after the request is sent, not when its reply
                // arrives.
                page = 1;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getContentData(36 + tag, 1);
                        xListView.stopRefresh();
                    }
                }, 1500);

            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // With totlaPage 3, page 2 becomes 3 and page 3 is fetched, while at page
                        // 3 nothing is sent. The footer is stopped either way.
                        if (page < totlaPage) {
                            page++;
                            getContentData(36 + tag, page);
                        }
                        xListView.stopLoadMore();
                    }
                }, 1500);

            }
        });

        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //这里头部布局头部本已经占有了一个位置，所以要position-1
                try {
                    Intent intent = new Intent();
                    // The link gets the stored phone appended as a mobile parameter. The emptiness
                    // check below therefore tests the raw URL, because the joined string is never
                    // empty.
                    String url = mDataList.get(position - 1)
                            .getUrl() + "&mobile=" + HealthyApplication.getInstance().mShared.getString("phone", "88888888888");
                    String title = mDataList.get(position - 1).getTitle();
                    String imageUrl = mDataList.get(position - 1).getThumb() + "";
                    if (!TextUtils.isEmpty(mDataList.get(position - 1).getUrl())) {
                        intent.putExtra("url", url);
                        intent.putExtra("image_url", imageUrl);
                        intent.putExtra("title", title);
                        intent.putExtra("articalId", mDataList.get(position - 1).getId() + "");
                        intent.setClass(MedicalActivity.this, WebActivity.class);
                        MedicalActivity.this.startActivity(intent);
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        });


        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The id is re-read from the group. Each case resets paging and sets tag so that
                // 36 + tag equals the category it fetches. An unknown id sends nothing.
                checkedId = group.getCheckedRadioButtonId();
                switch (checkedId) {
                    case R.id.child:
                        page = 1;
                        tag = 0;
                        isChange = true;
                        getContentData(36, 1);
                        break;
                    case R.id.woman:
                        page = 1;
                        tag = 1;
                        isChange = true;
                        getContentData(37, 1);
                        break;
                    case R.id.chanke:
                        page = 1;
                        tag = 2;
                        isChange = true;
                        getContentData(38, 1);
                        break;
                    default:
                        break;

                }

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume reloads page 1 of the checked tab's category, including the return from
        // WebActivity. This replaces any appended pages.
        page = 1;
        getContentData(36 + tag, 1);

    }

}
