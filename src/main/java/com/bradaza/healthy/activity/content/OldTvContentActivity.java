/*
 * Lists program videos from category 8 in a ListView wrapped by an XRefreshView for
 * pull-to-refresh and load-more. getOldtvData posts a page number and parses the JSON reply into
 * OldTvContentInfo items. On success it replaces or appends to dataList and records that page as
 * the last one loaded. onLoadMore asks for the page after the recorded one while that is below
 * totalPage, and onRefresh clears the list and asks for page 1 again. The first page is requested
 * in onCreate, and tapping an item opens WebViewVideo with its detail URL.
 */
package com.bradaza.healthy.activity.content;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.andview.refreshview.XRefreshView;
import com.bradaza.healthy.Constant;
import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.BaseLingActivity;
import com.bradaza.healthy.activity.WebViewVideo;
import com.bradaza.healthy.adapter.OldTvAdapter;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.MyStringCallback;
import com.bradaza.healthy.infos.OldTvContentInfo;
import com.bradaza.healthy.listener.ShowConfictDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 展示老人节目的界面
 */
public class OldTvContentActivity extends BaseLingActivity {
    private ListView mListView;
    private OldTvAdapter adapter;
    private XRefreshView xRefreshView;
    /**
     * Items shown by the adapter. The list is only cleared and appended, so the adapter built in
     * onCreate keeps seeing it.
     */
    private ArrayList<OldTvContentInfo> dataList = new ArrayList<>();
    /**
     * Scratch buffer for one reply's items before they join dataList.
     */
    private ArrayList<OldTvContentInfo> dataList2 = new ArrayList<>();
    /**
     * Holds the last page number fetched successfully; a refresh sets it to 0 until its first page
     * arrives.
     */
    private int page = 1;
    /**
     * Total pages from the last accepted reply. It is 0 until one arrives.
     */
    public int totalPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_old_tv);

        xRefreshView = (XRefreshView) findViewById(R.id.refershView);
        // Automatic load-more and automatic refresh are both off, so the first page comes from the
        // explicit call below.
        xRefreshView.setAutoLoadMore(false);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setAutoRefresh(false);
        xRefreshView.setDrawingCacheBackgroundColor(Color.rgb(49, 195, 124));
        xRefreshView.setPinnedTime(1100);

        mListView = (ListView) findViewById(R.id.listview);
        adapter = new OldTvAdapter(dataList, OldTvContentActivity.this);
        mListView.setAdapter(adapter);

        // Page 1 is fetched straight away, before the listeners are set.
        getOldtvData(1);
        setOnClickListeer();
    }


    private void setOnClickListeer() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // A plain ListView with no header, so position indexes dataList directly.
                String url = dataList.get(position).getDetailUrl();
                String title = dataList.get(position).getTitle();
                String imageUrl = dataList.get(position).getImgUrl();

                // Items without a detail URL do nothing when tapped.
                if (!TextUtils.isEmpty(url)) {
                    intent.putExtra("url", url);
                    intent.putExtra("image_url", imageUrl);
                    intent.putExtra("title", title);
                    intent.setClass(OldTvContentActivity.this, WebViewVideo.class);
                    OldTvContentActivity.this.startActivity(intent);
                }

            }
        });

        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                page = 0;
                // The list is cleared before the request, and the adapter is notified at once.
                dataList.clear();
                adapter.notifyDataSetChanged();
                getOldtvData(1);
                // The header stops after 1000 ms whether or not the reply has arrived.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        xRefreshView.stopRefresh();

                    }
                }, 1000);
            }

            @Override
            public void onRefresh(boolean isPullDown) {

            }

            @Override
            public void onLoadMore(boolean isSilence) {

                // Waits 2000 ms before checking the page count and stopping the footer.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // page moves on only when a response succeeds. With totalPage 3 and page 3,
                        // no request is sent. Until the first response totalPage is
                        // 0, so no load-more request is sent.
                        if (page < totalPage) {
                            getOldtvData(page + 1);
                        }

                        xRefreshView.stopLoadMore();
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


    private void getOldtvData(final int page) {
        OkHttpUtils
                .post()
                .url(Constant.ARTICLE_DEATIL)
                .tag(this)
                .addParams("categoryId", "8")
                .addParams("pageNo", page + "")
                .build()
                .execute(new MyStringCallback(OldTvContentActivity.this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("code");

                            if (code.equals("403")) {
                                if (!HealthyApplication.getInstance().isShow()) {
                                    ShowConfictDialog.showConflictDialog(OldTvContentActivity.this);
                                }
                                return;
                            } else if (code.equals("0")) {
                                // Only page 1, or the page right after the last one loaded, is
                                // accepted; the parameter shadows the field. E.g. with page 2
                                // loaded, a reply for 3 is kept while a repeated reply for 2 is
                                // dropped. After a refresh sets the field to 0, only page 1 gets
                                // through.
                                if (page != 1 && page != OldTvContentActivity.this.page + 1) {
                                    return;
                                }
                                JSONObject jsObject = jsonObject.getJSONObject("data");
                                JSONArray jsonArray = jsObject.getJSONArray("list");
                                // totalPage arrives as a string and is parsed. It is stored before
                                // the items and bounds onLoadMore.
                                totalPage = Integer.parseInt(jsObject.getString("totalPage"));
                                dataList2.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = (JSONObject) jsonArray.get(i);
                                    OldTvContentInfo oldInfo = new OldTvContentInfo();
                                    String title = object.getString("title");
                                    String coment = object.getString("commentCounts");
                                    String seeNum = object.getString("pageviews");
                                    String time = object.getString("time");
                                    String deatilUrl = object.getString("url");
                                    // The stored phone is appended as a mobile parameter only to a
                                    // non-empty url. Items without a link stay empty, and the
                                    // click handler skips them.
                                    if (!TextUtils.isEmpty(deatilUrl)) {
                                        deatilUrl += "&mobile=" + HealthyApplication.getInstance().mShared.getString("phone", "88888888888");
                                    }
                                    String imgUrl = object.getString("thumb");
                                    oldInfo.setFlashNum(seeNum);
                                    oldInfo.setCommentNum(coment);
                                    oldInfo.setUploadTime(time);
                                    oldInfo.setImgUrl(imgUrl);
                                    oldInfo.setTitle(title);
                                    oldInfo.setDetailUrl(deatilUrl);
                                    dataList2.add(oldInfo);
                                }
                                // A first page replaces dataList; later pages are appended. This
                                // screen has no empty-state
                                // placeholder.
                                if (page == 1) {
                                    dataList.clear();
                                }
                                dataList.addAll(dataList2);
                                // The field records this page only after its items are in
                                // dataList. A failed or dropped reply therefore leaves the next
                                // load-more asking for the same page.
                                OldTvContentActivity.this.page = page;
                                if (adapter == null) {
                                    adapter = new OldTvAdapter(dataList, OldTvContentActivity.this);
                                    mListView.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Finishes the screen for the return button, and any other view id is ignored.
     */
    public void onClickofOldtv(View v) {
        switch (v.getId()) {
            case R.id.img_return:
                finish();
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (dataList == null) {
            getOldtvData(1);
        }
    }
}
