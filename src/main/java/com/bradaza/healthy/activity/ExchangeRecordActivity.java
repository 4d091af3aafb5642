/*
 * Shows the signed-in user's gift exchange records as a paged list loaded from the server, with
 * pull-down to reload and pull-up to load more. Both gestures and onResume go through getExRecord.
 * A response for page 1 replaces dataList, and any later page is appended to it. The fields page
 * and totalPage are shared between the gesture handlers and the network callback. The server sets
 * totalPage, and the handlers use it to decide whether another page is requested.
 */
package com.bradaza.healthy.activity;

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
import com.bradaza.healthy.adapter.ExRecordAdapter;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.MyStringCallback;
import com.bradaza.healthy.infos.ExRecordInfo;
import com.bradaza.healthy.listener.ShowConfictDialog;
import com.bradaza.healthy.widget.HelpListView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeRecordActivity extends BaseLingActivity {
    /**
     * Set from each successful response. It starts at 0, so a load-more before the first response
     * fetches nothing.
     */
    private int totalPage;//总页数
    /**
     * The last page requested. Refresh and onResume set it back to 1, load-more raises it, and a
     * failed request steps it back.
     */
    private int page = 1;
    private XRefreshView xRefreshView;//下拉和加载
    private HelpListView listView;
    private ImageView empty_image;
    private ExRecordAdapter adapter;
    /**
     * dataList is the list the adapter shows. dataList2 holds only the rows parsed from one
     * response before they are appended.
     */
    private ArrayList<ExRecordInfo> dataList = new ArrayList<>();
    private ArrayList<ExRecordInfo> dataList2 = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_record);
        empty_image = (ImageView) findViewById(R.id.img_noexchange);
        xRefreshView = (XRefreshView) findViewById(R.id.refreshView_ex);
        // Both pull gestures are enabled, but neither runs by itself; a user gesture is needed.
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setAutoLoadMore(false);
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setAutoRefresh(false);
        xRefreshView.setPinnedTime(1100);
        listView = (HelpListView) findViewById(R.id.listView_ex);
        //返回按键
        findViewById(R.id.img_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh(boolean isPullDown) {

            }

            @Override
            public void onRefresh() {
                // Reloads page 1 after a 1500 ms delay. stopRefresh runs as soon as the request is
                // sent, not when its response arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        getExRecord(1);
                        xRefreshView.stopRefresh();
                    }
                }, 1500);
            }

            @Override
            public void onLoadMore(boolean b) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // page rises even when no request follows. For example, with totalPage 3
                        // and page 3 it becomes 4 and nothing is fetched, until a refresh sets it
                        // back to 1.
                        page++;
                        if (page <= totalPage)
                            getExRecord(page);
                        xRefreshView.stopLoadMore();
                    }
                }, 1500);
            }

            @Override
            public void onRelease(float v) {

            }

            @Override
            public void onHeaderMove(double v, int i) {

            }
        });
        /**
         * 准备跳转到web界面的Intent
         */
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Fills an Intent for WebActivity with the clicked row's url, image, title and id,
                // but only when the row has a non-empty detail URL.
                Intent intent = new Intent();
                String url = dataList.get(position).getDetailUrl();
                String title = dataList.get(position).getGiftName();
                String imageUrl = dataList.get(position).getImageUrl();
                if (dataList != null && !TextUtils.isEmpty(url)) {
                    intent.putExtra("url", url);
                    intent.putExtra("image_url", imageUrl);
                    intent.putExtra("title", title);
                    intent.putExtra("articalId", dataList.get(position).getArticalId());
                    intent.setClass(ExchangeRecordActivity.this, WebActivity.class);
                }
            }
        });
    }

    /**
     * 获取兑换记录
     */
    public void getExRecord(final int page) {
        // The token header and customerId come from the application's shared preferences. They
        // fall back to empty strings when nothing is saved.
        OkHttpUtils.post()
                .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .addParams("customerId", HealthyApplication.getInstance().mShared.getString("id", ""))
                .addParams("pageNumber", page + "")
                .url(Constant.GIFT_EXCHANGE_RECORD)
                .build()
                .execute(new MyStringCallback(this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("code");
                            // On code 403 the conflict dialog is shown only while
                            // HealthyApplication.isShow() is false, so a second copy does not
                            // open.
                            if (code.equals("403")) {
                                if (!HealthyApplication.getInstance().isShow()) {
                                    ShowConfictDialog.showConflictDialog(ExchangeRecordActivity.this);
                                }
                            } else if (code.equals("0")) {
                                //获取总数
                                JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                String totalPageS = jsonObject1.getString("totalPage");//总页数
                                totalPage = Integer.parseInt(totalPageS);
                                JSONArray jsonArray = jsonObject1.getJSONArray("list");

                                // Clearing only for page 1 makes a refresh replace the list, while
                                // pages 2 and later add to its end.
                                if (page == 1) {
                                    dataList.clear();
                                }
                                dataList2.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject2 = (JSONObject) jsonArray.get(i);
                                    String imageUrl = jsonObject2.getString("img");
                                    String time = jsonObject2.getString("createTime");
                                    String title = jsonObject2.getString("name");
                                    String url = "www.baidu.com";
                                    String gitfId = jsonObject2.getString("productId");
                                    dataList2.add(new ExRecordInfo(url, time, title, imageUrl, gitfId));
                                }
                                // New rows go after the existing ones, so pages stay in the order
                                // the server returned them.
                                dataList.addAll(dataList.size(), dataList2);
                                //如果没有数据的情况
                                if (dataList.size() == 0) {
                                    empty_image.setVisibility(View.VISIBLE);
                                    listView.setVisibility(View.GONE);
                                } else {
                                    empty_image.setVisibility(View.GONE);
                                    listView.setVisibility(View.VISIBLE);
                                }
                                // The adapter is created once and bound to dataList. Later
                                // responses change that same list and only need
                                // notifyDataSetChanged.
                                if (adapter == null) {
                                    adapter = new ExRecordAdapter(dataList, ExchangeRecordActivity.this);
                                    listView.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        // Steps back only if the failed page is still the current one and is above
                        // 1. For example, if page 3 fails while page is 3, page becomes 2 and the
                        // next load-more asks for 3 again. If a refresh has already set page to 1,
                        // it is left alone.
                        if (page > 1 && ExchangeRecordActivity.this.page == page) {
                            ExchangeRecordActivity.this.page = page - 1;
                        }
                    }

                });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the first page every time the screen comes to the front, including right
        // after onCreate.
        page = 1;
        getExRecord(1);
    }
}
