/*
 * Lists the user's reward records for one month, twenty per page, with pull-to-refresh,
 * pull-to-load-more and a year-month picker. getData posts the page number, the page size and the
 * month timestamp held in time. Its reply callback clears dataList for page 1 or appends to it,
 * then notifies the adapter bound to that list. The next page is derived from how many rows are
 * loaded, and loadedPage stops the same later page from being requested twice. Picking a month
 * empties the list and reloads page 1 with the new timestamp.
 */
package com.bradaza.healthy.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;

import com.andview.refreshview.XRefreshView;
import com.bradaza.healthy.Constant;
import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.BaseLingActivity;
import com.bradaza.healthy.adapter.RewardAdapter;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.MyStringCallback;
import com.bradaza.healthy.infos.RewardInfos;
import com.bradaza.healthy.listener.ShowConfictDialog;
import com.bradaza.healthy.utils.ProgressDialogUtils;
import com.bradaza.healthy.utils.TimeUtils;
import com.bradaza.healthy.widget.HelpListView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardActivity extends BaseLingActivity {
    private ImageView empty_image;
    private HelpListView recyclerView;
    private RewardAdapter adapter;
    private XRefreshView xRefreshView;
    private int loadedPage = 1;//正在加载的页数
    private ArrayList<RewardInfos> dataList = new ArrayList<RewardInfos>();
    private ArrayList<RewardInfos> dataList2 = new ArrayList<RewardInfos>();
    private ProgressDialogUtils progressDialogUtils;
    private TextView tv_date;
    DatePicker picker;
    /**
     * Timestamp string sent as the time parameter. It starts as the current time in milliseconds
     * and is replaced by the first day of whichever month is picked.
     */
    private String time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward);
        progressDialogUtils = new ProgressDialogUtils(this);
        xRefreshView = (XRefreshView)findViewById(R.id.refershView);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setAutoLoadMore(false);
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setAutoRefresh(false);
        xRefreshView.setPinnedTime(1100);
        recyclerView = (HelpListView) findViewById(R.id.recyclerView);
        adapter = new RewardAdapter(dataList, this);
        recyclerView.setAdapter(adapter);
        time = ""+System.currentTimeMillis();
        tv_date = findViewById(R.id.tv_date);
        getData(1);
        setOnClickListener();
    }
    public void selectTime(View view){
        // picker is built in setOnClickListener, which onCreate calls, so this handler works only
        // after onCreate has run.
        picker.show();
    }
    private void setOnClickListener() {
        picker = new DatePicker(this);
        picker = new DatePicker(this, 1);
        // The range ends at today, so later dates cannot be picked. The label starts at the
        // current year and month until the user picks another.
        picker.setRangeEnd(Integer.parseInt(TimeUtils.setYear(System.currentTimeMillis())), Integer.parseInt(TimeUtils.setMonth(System.currentTimeMillis())), Integer.parseInt(TimeUtils.setDay(System.currentTimeMillis())));
        tv_date.setText(TimeUtils.setYear(System.currentTimeMillis())+"年"+TimeUtils.setMonth(System.currentTimeMillis())+"月");
        picker.setOnDatePickListener(new DatePicker.OnYearMonthPickListener() {
            @Override
            public void onDatePicked(String year, String month) {
                tv_date.setText(year+"年"+month+"月");
                // The picked year and month become the timestamp of that month's first day, built
                // from the string "<year>-<month>-01".
                time = TimeUtils.setTimestamp(year + "-" + month + "-" + "01");
                // Clearing and notifying before the request removes the previous month's rows at
                // once, instead of leaving them until the reply arrives.
                dataList.clear();
                adapter.notifyDataSetChanged();
                getData(1);
            }
        });
        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh(boolean b) {

            }

            @Override
            public void onRefresh() {
                // Page 1 always passes the loadedPage guard, so a refresh always sends a request.
                getData(1);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        xRefreshView.stopRefresh();
                    }
                }, 1200);
            }

            @Override
            public void onLoadMore(boolean b) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The next page comes from the row count by integer division: 20 rows give
                        // 20/20+1 = 2 and 40 rows give 3. After a short page 2 leaves 25 rows, the
                        // result is 2 again, which the loadedPage guard skips.
                        getData(dataList.size()/20+1);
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
    public void getData(final int page) {
        // loadedPage is set when the request is sent, not when it succeeds, so a repeated
        // load-more for the same page is dropped. Page 1 is exempt, so refresh, onResume and month
        // changes always go out.
        if(page == 1 || loadedPage != page){
            loadedPage = page;
            OkHttpUtils.post()
                    .url(Constant.GETREWARDLIST)
                    .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                    .addParams("pageNo", "" + page)
                    .addParams("pageSize", "20")
                    .addParams("time", time)
                    .build()
                    .execute(new MyStringCallback(this) {
                        @Override
                        public void onResponse(String response, int id) {
                            super.onResponse(response, id);
                            progressDialogUtils.dismissDialog();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String code = jsonObject.getString("code");
                                // "403" shows the conflict dialog unless one is already showing.
                                // Codes other than "403" and "0" are ignored.
                                if("403".equals(code)){
                                    if(!HealthyApplication.getInstance().isShow()){
                                        ShowConfictDialog.showConflictDialog(RewardActivity.this);

                                    }
                                }else if("0".equals(code)){
                                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                    JSONArray jsonArray = jsonObject1.getJSONArray("rewardlist");
                                    // Page 1 replaces the rows and later pages append.
                                    if(page == 1){
                                        dataList.clear();
                                    }
                                    dataList2.clear();
                                    for (int i= 0;i < jsonArray.length();i++){
                                        RewardInfos rewardInfos = new RewardInfos();
                                        JSONObject jsonObjects  = (JSONObject) jsonArray.get(i);
                                        long time = jsonObjects.getLong("createTime");
                                        String name = jsonObjects.getString("name");
                                        String headUrl = jsonObjects.getString("headUrl");
                                        int feeType = jsonObjects.getInt("feeType");
                                        String typeTip = jsonObjects.getString("typeTip");
                                        String money = jsonObjects.getString("money");
                                        rewardInfos.setName(name);
                                        rewardInfos.setHeadUrl(headUrl);
                                        rewardInfos.setCreateTime(time);
                                        rewardInfos.setFeeType(feeType);
                                        rewardInfos.setTypeTip(typeTip);
                                        rewardInfos.setMoney(money);
                                        // Each row goes straight into dataList as it is parsed, so
                                        // a JSONException midway keeps the rows read before it.
                                        dataList.add(rewardInfos);
                                    }
                                    if(adapter == null){
                                        adapter = new RewardAdapter(dataList,RewardActivity.this);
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
    }

    public void finishReady(View view) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground, including the one right after onCreate, reloads page 1
        // for the currently selected month.
        getData(1);
    }
}
