/*
 * Shows one fixed category of articles (id 31) in a pull-to-refresh list with load-more paging.
 * getContentData posts the category and page number with the stored token and parses the JSON
 * reply by hand into HeadListInfo items. It then replaces or appends to headListInfoArrayList, the
 * list that the adapter made in onCreate displays. Refresh, load-more and onResume all call it and
 * share page and totlaPage. Tapping an item opens WebActivity with the detail URL built during
 * parsing.
 */
package com.bradaza.healthy.activity.content;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.bradaza.healthy.Constant;
import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.BaseLingActivity;
import com.bradaza.healthy.activity.WebActivity;
import com.bradaza.healthy.adapter.HeaderListAdapter;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.MyStringCallback;
import com.bradaza.healthy.infos.HeadListInfo;
import com.bradaza.healthy.listener.ShowConfictDialog;
import com.bradaza.healthy.widget.pulltolistview.XListView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医学资讯界面
 */
public class MedicalNewsActivity extends BaseLingActivity {

    private XListView xlistView;

    private HeaderListAdapter adapter;
    /**
     * Items shown by the adapter. The list is cleared and appended but never reassigned, so the
     * adapter keeps seeing it.
     */
    private ArrayList<HeadListInfo> headListInfoArrayList = new ArrayList<>();
    /**
     * Scratch buffer holding the items parsed from one reply before they are appended to the shown
     * list.
     */
    private ArrayList<HeadListInfo> headListInfoArrayList2 = new ArrayList<>();
    /**
     * Total pages from the last successful reply. It is 0 until then, so load-more sends nothing
     * before the first page.
     */
    private int totlaPage;
    private int page = 1;
    private ImageView mIvNoMedicalNewsData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_news);

        xlistView = (XListView) findViewById(R.id.medical_news_xlistview);
        mIvNoMedicalNewsData = (ImageView) findViewById(R.id.iv_no_medical_news_data);

        xlistView.setRefreshTime("2000");
        xlistView.setPullRefreshEnable(true);
        xlistView.setPullLoadEnable(true);
        // The adapter exists from the start, so later replies only need notifyDataSetChanged.
        adapter = new HeaderListAdapter(headListInfoArrayList, MedicalNewsActivity.this);
        xlistView.setAdapter(adapter);
        setonclicklistener();
        findViewById(R.id.img_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void getContentData(final int categoryId, final int page) {
        OkHttpUtils
                .post()
                .url(Constant.ARTICLE_DEATIL)
                .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .addParams("categoryId", categoryId + "")
                .addParams("pageNo", page + "")
                .build()
                .execute(new MyStringCallback(MedicalNewsActivity.this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        // Any missing key makes getString or getJSONArray throw JSONException, and
                        // parsing stops. Nothing from this reply is appended, because the append
                        // comes after the loop, but the placeholder check below still runs.
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("code");

                            // 403 shows the conflict dialog unless one is already shown, then
                            // returns before the placeholder check.
                            if (code.equals("403")) {
                                if (!HealthyApplication.getInstance().isShow()) {
                                    ShowConfictDialog.showConflictDialog(MedicalNewsActivity.this);
                                }
                                return;
                            } else if (code.equals("0")) {
                                JSONObject jsObject = jsonObject.getJSONObject("data");
                                totlaPage = jsObject.getInt("totalPage");
                                JSONArray jsonArray = jsObject.getJSONArray("list");
                                // page is the parameter here: page 1 replaces the list, and any
                                // later page is appended.
                                if (page == 1) {
                                    headListInfoArrayList.clear();
                                }
                                // Cleared for each reply so items from an earlier reply are not
                                // appended twice.
                                headListInfoArrayList2.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject vs = (JSONObject) jsonArray.get(i);
                                    HeadListInfo vsInfo = new HeadListInfo();
                                    // The detail URL is set only for a non-empty url, with the
                                    // stored phone appended as a mobile parameter. Items without
                                    // one are skipped by the click handler.
                                    if (!TextUtils.isEmpty(vs.getString("url"))) {
                                        vsInfo.setDetailUrl(vs.getString("url") + "&mobile=" + HealthyApplication.getInstance().mShared.getString("phone", "88888888888"));
                                    }
                                    vsInfo.setArticalId(vs.getString("id"));
                                    vsInfo.setTitle(vs.getString("title"));
                                    vsInfo.setContent(vs.getString("desc"));
                                    vsInfo.setImageUrl(vs.getString("thumb"));
                                    // Pageviews and comment counts are joined into one display
                                    // string with fixed labels.
                                    vsInfo.setReadNum(vs.getString("pageviews") + "    查看       " + vs.getString("commentCounts") + "   评论");

                                    ArrayList<String> list = new ArrayList<>();
                                    JSONArray array = vs.getJSONArray("pictures");
                                    for (int j = 0; j < array.length(); j++) {
                                        list.add((String) array.get(j));
                                    }
                                    // The first picture, if any, replaces the thumb as the item's
                                    // image. E.g. pictures [a, b] gives image a and an image list
                                    // holding both.
                                    if (list.size() > 0) {
                                        vsInfo.setImageUrl(list.get(0));
                                    }
                                    vsInfo.setImgList(list);
                                    headListInfoArrayList2.add(vsInfo);
                                }

                                headListInfoArrayList.addAll(headListInfoArrayList.size(), headListInfoArrayList2);

                                if (adapter == null) {
                                    adapter = new HeaderListAdapter(headListInfoArrayList, MedicalNewsActivity.this);
                                    xlistView.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // After any reply that is not 403, including a parse failure, an empty
                        // list hides the list view and shows the placeholder image.
                        if (headListInfoArrayList.size() <= 0) {
                            xlistView.setVisibility(View.GONE);
                            mIvNoMedicalNewsData.setVisibility(View.VISIBLE);
                        } else {
                            xlistView.setVisibility(View.VISIBLE);
                            mIvNoMedicalNewsData.setVisibility(View.GONE);
                        }

                    }
                });
    }

    private void setonclicklistener() {
        xlistView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // page resets now. After 1500 ms page 1 of category 31 is fetched, and the refresh
                // header stops without waiting for the reply.
                page = 1;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        getContentData(31, page);
                        xlistView.stopRefresh();
                    }
                }, 1500);

            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // page is raised before the request is sent. With totlaPage 4 and page 4,
                        // nothing is sent and only the footer stops.
                        if (page < totlaPage) {
                            page++;
                            getContentData(31, page);
                        }
                        xlistView.stopLoadMore();
                    }
                }, 1500);


            }
        });

        xlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Intent intent = new Intent();
                    //这里headerview头部布局的头部本已经占有了一个位置，所以要position-1
                    String url = headListInfoArrayList.get(position - 1).getDetailUrl();
                    String title = headListInfoArrayList.get(position - 1).getTitle();
                    String imageUrl = headListInfoArrayList.get(position - 1).getImageUrl();
                    if (!TextUtils.isEmpty(url)) {
                        intent.putExtra("url", url);
                        intent.putExtra("image_url", imageUrl);
                        intent.putExtra("title", title);
                        intent.putExtra("articalId", headListInfoArrayList.get(position - 1).getArticalId());
                        intent.setClass(MedicalNewsActivity.this, WebActivity.class);
                        MedicalNewsActivity.this.startActivity(intent);
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }

            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Every resume, including the return from WebActivity, reloads page 1 and replaces any
        // appended pages.
        page = 1;
        getContentData(31, 1);
    }
}
