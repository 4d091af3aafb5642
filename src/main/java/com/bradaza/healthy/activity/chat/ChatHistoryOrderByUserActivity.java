/*
 * Shows one consulter's consultation orders from the last three months as a paged, pull-to-refresh
 * list, fetched 20 at a time with the saved token. The shared page counter is set by refresh,
 * load-more, clicks and onResume, and getData puts each page into dataList, which the adapter
 * renders directly. Tapping a row opens ChatHistoryActivity with that order. The launching intent
 * must carry an Order under "data" and a consulterId string, since onCreate reads both without
 * checks.
 */
package com.bradaza.healthy.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.bradaza.healthy.Constant;
import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.BaseLingActivity;
import com.bradaza.healthy.adapter.OrderRecordAdapter;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.MyStringCallback;
import com.bradaza.healthy.infos.ChatListInfo;
import com.bradaza.healthy.infos.Order;
import com.bradaza.healthy.utils.ProgressDialogUtils;
import com.bradaza.healthy.utils.TimeUtils;
import com.bradaza.healthy.widget.DividerItemDecoration;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.Serializable;
import java.util.ArrayList;

import okhttp3.Call;

public class ChatHistoryOrderByUserActivity extends BaseLingActivity implements View.OnClickListener{
    /**
     * Last page requested; starts at 1 and is rolled back by onError when a later page fails.
     */
    private int page = 1;
    private XRefreshView xRefreshView;
    private RecyclerView recyView;
    /**
     * Same list instance handed to OrderRecordAdapter, so clearing or adding here and then calling
     * notifyDataSetChanged is how rows change.
     */
    private ArrayList<Object> dataList = new ArrayList<>();
    private OrderRecordAdapter adapter;
    DatePicker picker;
    private int totalPage;
    private String totalnum;
    ProgressDialogUtils progressDialogUtils;
    private Order order;
    private String consulterId;
    private String time;
    private TextView tvTip;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_history_order_by_user);
        progressDialogUtils = new ProgressDialogUtils(this);
        time = System.currentTimeMillis() + "";
        tvTip = (TextView) findViewById(R.id.tv_tip);
        xRefreshView = (XRefreshView) findViewById(R.id.refershView);
        // Both pull directions are enabled but neither fires on its own; the user must drag to
        // refresh or to load more.
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setAutoLoadMore(false);
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setAutoRefresh(false);
        xRefreshView.setPinnedTime(1100);
        recyView = (RecyclerView) findViewById(R.id.recyView);
        adapter = new OrderRecordAdapter(dataList,this);
        recyView.setAdapter(adapter);
        recyView.setLayoutManager(new LinearLayoutManager(this));
        recyView.addItemDecoration(new DividerItemDecoration(this,LinearLayoutManager.VERTICAL));
        picker = new DatePicker(this, 1);
        // Limits the picker to today and preselects the current year and month, each parsed from
        // the strings TimeUtils returns.
        picker.setRangeEnd(Integer.parseInt(TimeUtils.setYear(System.currentTimeMillis())),Integer.parseInt(TimeUtils.setMonth(System.currentTimeMillis())),Integer.parseInt(TimeUtils.setDay(System.currentTimeMillis())));
        picker.setSelectedItem(Integer.parseInt(TimeUtils.setYear(System.currentTimeMillis())),Integer.parseInt(TimeUtils.setMonth(System.currentTimeMillis())));

        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getData(1);
                // The refresh header closes after a fixed 1.2 seconds, not when the response
                // arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        xRefreshView.stopRefresh();
                    }
                },1200);
            }

            @Override
            public void onRefresh(boolean isPullDown) {

            }


            @Override
            public void onLoadMore(boolean isSilence) {
                // After a 2 second delay the page is advanced and requested; the footer is stopped
                // as soon as the request is issued, before its result comes back.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        getData(page);
                        xRefreshView.stopLoadMore();
                    }
                },2000);
            }

            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }


        });
        order = (Order) getIntent().getExtras().get("data");
        consulterId = getIntent().getExtras().getString("consulterId");
        tvTip.setText("以下为用户" + order.getNickname() + "近三个月的咨询记录");
    }

    public void finishQR(View view){
        finish();
    }

    public void selectTime(View view){
        picker.show();
    }


    /**
     * Posts pageNo, a fixed pageSize of 20 and consulterId; the final page parameter is captured
     * so the callbacks know which request answered.
     */
    public void getData(final int page) {
        RequestCall call = null;
                call = OkHttpUtils.post().url(Constant.THREE_MONTH_ORDER_BY_PAGE)
                        .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                        .addParams("pageNo",page + "")
                        .addParams("pageSize","20")
                        .addParams("consulterId",consulterId).build();

        call.execute(new MyStringCallback(this) {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                progressDialogUtils.dismissDialog();
                Gson gson = new Gson();
                ChatListInfo info = gson.fromJson(response,ChatListInfo.class);
                // Page 1 replaces the list and later pages append, so after a refresh, page 2 adds
                // rows 21 to 40 below the first 20.
                if(page == 1){
                    dataList.clear();
                }
                dataList.addAll(info.getData().getList());
                adapter.notifyDataSetChanged();
                // The click listener is set again on each response; it reads dataList at click
                // time, so positions match the current list.
                adapter.setOnItemClickListener(new OrderRecordAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent(ChatHistoryOrderByUserActivity.this,ChatHistoryActivity.class);
                        Bundle bundle = new Bundle();
                        // Each item is cast to ChatListInfo.Data.HistoryOrder and to Serializable,
                        // then passed as "orderDetail" with fromWhere set to "OrderRecord".
                        ChatListInfo.Data.HistoryOrder info = ((ChatListInfo.Data.HistoryOrder) dataList.get(position));
                        System.out.println(info.toString());
                        bundle.putSerializable("orderDetail",(Serializable) dataList.get(position));
                        intent.putExtras(bundle);
                        intent.putExtra("fromWhere","OrderRecord");
                        startActivity(intent);
                    }
                });
                // The default_info placeholder is shown only while no rows are loaded.
                if(dataList != null && !dataList.isEmpty()){
                    findViewById(R.id.default_info).setVisibility(View.GONE);
                }else{
                    findViewById(R.id.default_info).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                progressDialogUtils.dismissDialog();
                // Undo the increment only if no newer request moved the counter: if page 3 fails
                // while page is still 3, it returns to 2 so the next load-more asks for 3 again.
                if (page > 1 && ChatHistoryOrderByUserActivity.this.page == page) {
                    ChatHistoryOrderByUserActivity.this.page = page - 1;
                }
            }
        });

    }

    /**
     * Runs after onCreate too, so this is where the first page is loaded, and it reloads from page
     * 1 whenever the screen comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        page = 1;
        getData(1);
    }

    /**
     * Any registered click restarts the list from page 1.
     */
    @Override
    public void onClick(View v) {
        page = 1;
        getData(page);
    }
}
