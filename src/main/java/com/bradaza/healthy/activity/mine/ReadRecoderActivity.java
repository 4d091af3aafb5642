/*
 * Shows the signed-in user's reading history as a paged list with pull-to-refresh and
 * pull-to-load-more, and opens a tapped entry in WebActivity. getData posts a page number with the
 * stored token. Its reply callback rebuilds or extends dataList, records the page reached and
 * notifies the adapter, which onCreate bound to that same list. The page and totalPage fields are
 * written only by successful replies, and they decide whether load-more asks for another page.
 * Refresh and onResume restart from page 1.
 */
package com.bradaza.healthy.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.andview.refreshview.XRefreshView;
import com.bradaza.healthy.Constant;
import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.BaseLingActivity;
import com.bradaza.healthy.activity.WebActivity;
import com.bradaza.healthy.adapter.ReadRecoderAdapter;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.MyStringCallback;
import com.bradaza.healthy.infos.ReadRecordInfos;
import com.bradaza.healthy.listener.ShowConfictDialog;
import com.bradaza.healthy.utils.ProgressDialogUtils;
import com.bradaza.healthy.utils.TimeUtils;
import com.bradaza.healthy.widget.HelpListView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadRecoderActivity extends BaseLingActivity {
    private ImageView empty_image;
    private HelpListView recyclerView;
    private ReadRecoderAdapter adapter;
    private XRefreshView xRefreshView;
    /**
     * Highest page whose reply has been merged into dataList. Load-more reads it to pick the next
     * page, and refresh and onResume reset it to 1.
     */
    private int page =1;
    /**
     * Page count reported by the server in data.totalPage. It stays 0 until the first successful
     * reply, so before then load-more requests nothing (page + 1 <= 0 is false).
     */
    private int totalPage;
    private ArrayList<ReadRecordInfos> dataList = new ArrayList<ReadRecordInfos>();
    private ArrayList<ReadRecordInfos> dataList2 = new ArrayList<ReadRecordInfos>();
    private ProgressDialogUtils progressDialogUtils;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_recoder);
        progressDialogUtils = new ProgressDialogUtils(this);
        xRefreshView = findViewById(R.id.refershView);
        // Both pull gestures are enabled and neither starts on its own, so data loads only from
        // the explicit getData calls and from user pulls.
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setAutoLoadMore(false);
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setAutoRefresh(false);
        xRefreshView.setPinnedTime(1100);
        recyclerView = findViewById(R.id.recyclerView);
        // The adapter holds dataList itself, so the reply callback changes that list in place and
        // only needs notifyDataSetChanged.
        adapter = new ReadRecoderAdapter(dataList, this);
        recyclerView.setAdapter(adapter);
        getData(1);
        setOnClickListener();
    }

    private void setOnClickListener() {
        recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row position indexes dataList directly. A row whose detailUrl was never set,
                // because the reply's url was empty, is ignored by the empty check below.
                String url = dataList.get(i).getDetailUrl();
                Intent intent = new Intent();
                String title = dataList.get(i).getTitle();
                String imageUrl = "";
                if (TextUtils.isEmpty(url)) {
                } else {
                    // WebActivity receives the url with the mobile parameter already appended,
                    // plus the title and the article id.
                    intent.putExtra("url", url);
                    intent.putExtra("image_url", imageUrl);
                    intent.putExtra("title", title);
                    intent.putExtra("articalId", dataList.get(i).getArticalId());
                    intent.setClass(ReadRecoderActivity.this, WebActivity.class);
                    startActivity(intent);
                }
            }
        });
        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh(boolean b) {

            }

            @Override
            public void onRefresh() {
                // Resetting the field here makes a later load-more count from page 1 again, even
                // before this refresh's reply arrives.
                page = 1;
                getData(1);
                // The header is hidden on a fixed 1200 ms timer, whether or not the reply has
                // arrived by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        xRefreshView.stopRefresh();
                    }
                }, 1200);
            }

            @Override
            public void onLoadMore(boolean b) {
                // Runs after 2 s. The next page is requested only while it is within totalPage;
                // page advances once that page's reply has been added.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: with page 2 and totalPage 3, page 3 is requested. Once page is
                        // 3 the check fails and only the footer is closed.
                        if (page + 1 <= totalPage) {
                            getData(page + 1);
                        }
                        xRefreshView.stopLoadMore();

                    }
                }, 2000);

            }

            @Override
            public void onRelease(float v) {

            }

            @Override
            public void onHeaderMove(double v, int i) {

            }
        });
    }

    /**
     * The parameter page shadows the field. The field is updated from it only after a code "0"
     * reply, so a failed request leaves paging where it was. Codes other than "403" and "0" are
     * ignored apart from dismissing the dialog.
     */
    public void getData(final int page) {
        OkHttpUtils.post()
                .url(Constant.GETREADRECORD)
                .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .addParams("pageNo", "" + page)
                .build()
                .execute(new MyStringCallback(this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        progressDialogUtils.dismissDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("code");
                            // Code "403" shows the conflict dialog unless the application reports
                            // that one is already showing, so repeated replies do not stack
                            // dialogs.
                            if (code.equals("403")) {
                                if (!HealthyApplication.getInstance().isShow()) {
                                    ShowConfictDialog.showConflictDialog(ReadRecoderActivity.this);

                                }
                            } else if (code.equals("0")) {
                                JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                totalPage = Integer.parseInt(jsonObject1.getString("totalPage"));
                                JSONArray jsonArray = jsonObject1.getJSONArray("list");
                                // Page 1 replaces the list, so refresh and onResume do not
                                // duplicate rows. Later pages append.
                                if (page == 1) {
                                    dataList.clear();
                                }
                                // dataList2 is a per-reply buffer. Items are collected there and
                                // appended in one addAll, so a JSONException partway through the
                                // array puts none of that page's items into dataList.
                                dataList2.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    ReadRecordInfos readRecordInfos = new ReadRecordInfos();
                                    JSONObject jsonObjects = (JSONObject) jsonArray.get(i);
                                    long time = jsonObjects.getLong("createTime");
                                    String title = jsonObjects.getString("title");
                                    String content = jsonObjects.getString("desc");
                                    String detailUrl = jsonObjects.getString("url");
                                    String articalId = jsonObjects.getString("id");
                                    readRecordInfos.setContent(content);
                                    readRecordInfos.setTime(TimeUtils.setYearMonDay(time));
                                    readRecordInfos.setTitle(title);
                                    if (!TextUtils.isEmpty(detailUrl)) {
                                        // The stored phone number is appended with '&', extending
                                        // the query string the url already carries. A fixed
                                        // default is used when no phone is stored.
                                        readRecordInfos.setDetailUrl(detailUrl + "&mobile=" + HealthyApplication.getInstance().mShared.getString("phone", "88888888888"));
                                    }
                                    readRecordInfos.setArticalId(articalId);
                                    dataList2.add(readRecordInfos);
                                }
                                dataList.addAll(dataList.size(), dataList2);
                                // Writes the field rather than the parameter, recording that this
                                // page is now merged.
                                ReadRecoderActivity.this.page = page;
                                if (adapter == null) {
                                    adapter = new ReadRecoderAdapter(dataList, ReadRecoderActivity.this);
                                    recyclerView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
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
     * Has the public (View) signature that a layout's android:onClick needs.
     */
    public void finishReady(View view) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the foreground reloads page 1 and drops any appended pages, including
        // the return right after onCreate.
        page = 1;
        getData(1);
    }
}
