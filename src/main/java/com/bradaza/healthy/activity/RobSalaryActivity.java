/*
 * Shows the user's salary records for a chosen date as a paged list that grows as the user pulls
 * up and resets when the user pulls down. onCreate wires the views, the date picker and the
 * refresh listener, then loads page 1 for the current time. Each trigger (picking a date,
 * refreshing, loading more) sets the shared `page` and `time` fields and calls getData. getData
 * replaces `dataList` on page 1 and appends to it on later pages, and the adapter redraws from
 * that list. `totalPage` from the last response limits load-more, and a failed load-more rolls
 * `page` back.
 */
package com.bradaza.healthy.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;

import com.andview.refreshview.XRefreshView;
import com.bradaza.healthy.Constant;
import com.bradaza.healthy.R;
import com.bradaza.healthy.adapter.RobSalaryAdapter;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.MyStringCallback;
import com.bradaza.healthy.beans.UploadAnalysis;
import com.bradaza.healthy.infos.RobSalaryInfos;
import com.bradaza.healthy.listener.ShowConfictDialog;
import com.bradaza.healthy.utils.ProgressDialogUtils;
import com.bradaza.healthy.utils.TimeUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RobSalaryActivity extends BaseLingActivity {

    private TextView tv_robDate;
    private XRefreshView xRefreshView;
    private RecyclerView listView;
    DatePicker picker;
    private RobSalaryAdapter adapter;
    /**
     * 1-based number of the page last requested. It is reset to 1 by date picks and refreshes,
     * raised by load-more, and lowered again when that request fails.
     */
    private int page = 1;
    /**
     * Set from every successful response; load-more sends no request once `page` passes it.
     */
    private int totalPage;
    /**
     * `dataList` is the list the adapter displays. `dataList2` collects one response's rows before
     * they are appended to it.
     */
    private ArrayList<RobSalaryInfos> dataList = new ArrayList<>();
    private ArrayList<RobSalaryInfos> dataList2 = new ArrayList<>();
    ProgressDialogUtils progressDialogUtils;
    private ImageView empty_image;
    /**
     * Millisecond timestamp string sent as the "time" parameter. It starts as the current time and
     * is replaced by each date pick.
     */
    private String time;
    private Calendar calendar = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rob_detail);
        progressDialogUtils = new ProgressDialogUtils(this);
        tv_robDate = (TextView) findViewById(R.id.tv_robDate);
        xRefreshView = (XRefreshView)findViewById(R.id.refershView);
        // Pull-up loading and pull-down refresh are both enabled, but neither starts on its own.
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setAutoLoadMore(false);
        xRefreshView.setPullRefreshEnable(true);// 刷新功能
        xRefreshView.setAutoRefresh(false);// 不自动刷新
        xRefreshView.setPinnedTime(1100);
        listView = (RecyclerView)findViewById(R.id.listView);
        // The adapter keeps a reference to `dataList`, so later clear/addAll calls plus
        // notifyDataSetChanged update the screen.
        adapter = new RobSalaryAdapter(dataList,this);
        listView.setAdapter(adapter);
        listView.setLayoutManager(new LinearLayoutManager(this));
        picker = new DatePicker(this);
        // The range end is today, so no future date can be picked. The TimeUtils results are
        // parsed with Integer.parseInt, so they must be numeric strings.
        picker.setRangeEnd(Integer.parseInt(TimeUtils.setYear(System.currentTimeMillis())), Integer.parseInt(TimeUtils.setMonth(System.currentTimeMillis())), Integer.parseInt(TimeUtils.setDay(System.currentTimeMillis())));
        picker.setSelectedItem(Integer.parseInt(TimeUtils.setYear(System.currentTimeMillis())), Integer.parseInt(TimeUtils.setMonth(System.currentTimeMillis())), Integer.parseInt(TimeUtils.setDay(System.currentTimeMillis())));
        // The label shows only year and month, although the request time carries the full instant.
        tv_robDate.setText(TimeUtils.setYear(System.currentTimeMillis()) + "年" + TimeUtils.setMonth(System.currentTimeMillis()) + "月");
        time = System.currentTimeMillis()+"";
        getData(1,time);
        new UploadAnalysis().uploadAnalsysis(18,this);
        adapter.setOnItemClickListener(new RobSalaryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }
        });
        // A pick sets a new `time` and resets `page` to 1. Page 1 makes getData clear the list
        // rather than append to it.
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                tv_robDate.setText(year + "年" + month + "月");
                time = TimeUtils.setTimestamp(year+"-"+month+"-"+day);
                page = 1;
                getData(1,time);
            }
        });
        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh(boolean isPullDown) {

            }

            @Override
            public void onRefresh() {
                //下拉刷新
                page = 1;
                // Reloads page 1 for the current `time`. The header is closed after a fixed 1200
                // ms, whether or not the response has arrived.
                getData(page,time);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        xRefreshView.stopRefresh();
                    }
                }, 1200);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // `page` advances before the check. For example, with totalPage 3 and page
                        // 3, page becomes 4 and no request is sent. The footer is closed in either
                        // case.
                        page++;
                        if (page<=totalPage){
                            getData(page,time);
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

    //返回按钮
    public void finishRob(View view){
        finish();
    }
    //选择日期
    public void robSelectTime(View view){
        // Shows the picker; the chosen date arrives in the listener registered in onCreate.
        picker.show();
    }



    /**
     * Posts the page number, `time` and the stored token, then handles the reply on the callback.
     * The parameter `page` shadows the field: the callbacks test the requested page, not the
     * current field value.
     */
    public void getData(int page,String time){
        OkHttpUtils
                .post()
                .url(Constant.GETSALARYDETAIL)
                .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .addParams("pageNo", page+"")
                .addParams("time",time)
                .build()
                .execute(new MyStringCallback(this) {

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        // The dialog is closed on both success and error.
                        progressDialogUtils.dismissDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("code");
                            // Code "403" shows the conflict dialog unless the application reports
                            // one already showing. Code "0" is the success path, and any other
                            // code leaves the list unchanged.
                            if (code.equals("403")) {
                                if (!HealthyApplication.getInstance().isShow()) {
                                    ShowConfictDialog.showConflictDialog(RobSalaryActivity.this);
                                }
                            } else if (code.equals("0")) {
                                JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                totalPage = Integer.parseInt(jsonObject1.getString("totalPage"));
                                JSONArray array = jsonObject1.getJSONArray("list");
                                // Uses the requested page: page 1 replaces the list and later
                                // pages append to it.
                                if (page == 1) {
                                    dataList.clear();
                                }
                                dataList2.clear();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = (JSONObject) array.get(i);
                                    // This `time` is local to the loop and does not change the
                                    // request parameter or the field.
                                    String time = object.getString("createTime");
                                    String memo = object.getString("memo");
                                    String orderId = object.getString("orderId");

                                    RobSalaryInfos robDetailInfos = new RobSalaryInfos();
                                    robDetailInfos.setSalary(memo);
                                    robDetailInfos.setOrdernum(orderId);

                                    // JSON null comes back from getString as the text "null", and
                                    // such rows get time 0.
                                    if (time.equals("null")) {
                                        robDetailInfos.setTime(0L);
                                    } else {
                                        robDetailInfos.setTime(Long.parseLong(time));
                                    }
                                    dataList2.add(robDetailInfos);

                                }

                                dataList.addAll(dataList2);

                                // The adapter is already created in onCreate, so normally only the
                                // else branch runs.
                                if (adapter == null) {
                                    adapter = new RobSalaryAdapter(dataList,RobSalaryActivity.this);
                                    listView.setLayoutManager(new LinearLayoutManager(RobSalaryActivity.this));
                                    listView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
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
                        progressDialogUtils.dismissDialog();
                        // Rolls back only a failed load-more whose page is still current, so the
                        // next pull-up retries it. For example, if the field is 3 and the request
                        // for page 3 fails, the field drops to 2 and the next load-more asks for 3
                        // again.
                        if (page > 1 && RobSalaryActivity.this.page == page) {
                            RobSalaryActivity.this.page = page - 1;
                        }
                    }
                });
    }


}
