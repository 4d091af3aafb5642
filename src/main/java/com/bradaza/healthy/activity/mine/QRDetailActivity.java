/*
 * Shows a paged list of QR records for a chosen date. getData posts a page number and a timestamp,
 * parses the JSON by hand into QRDetailInfos and appends them to dataList, which QRAdapter
 * displays. The page and time fields are shared state: onResume, pull-to-refresh and picking a new
 * date all restart at page 1, while load-more moves page forward only up to the totalPage from the
 * last response. A failed request for a later page moves page back, so the next load-more asks for
 * it again.
 */
package com.bradaza.healthy.activity.mine;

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
import com.bradaza.healthy.activity.BaseLingActivity;
import com.bradaza.healthy.adapter.QRAdapter;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.MyStringCallback;
import com.bradaza.healthy.infos.QRDetailInfos;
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

public class QRDetailActivity extends BaseLingActivity {
    private XRefreshView xRefreshView;
    private RecyclerView recyView;
    private QRAdapter adapter;
    private TextView tv_date;
    DatePicker picker;
    ProgressDialogUtils progressDialogUtils;
    private ImageView empty_image;
    /**
     * Page last requested, starting at 1; onError may move it back by one.
     */
    private int page = 1;
    /**
     * Set from data.totalPage on each successful response. It is 0 until the first response
     * arrives, so a load-more before then sends no request.
     */
    private int totalPage;
    private ArrayList<QRDetailInfos> dataList = new ArrayList<>();
    /**
     * Holds one response's rows, which are then appended to dataList in a single addAll.
     */
    private ArrayList<QRDetailInfos> dataList2 = new ArrayList<>();
    private Calendar calendar = Calendar.getInstance();
    /**
     * Timestamp string sent as the time parameter; starts as the current time in milliseconds and
     * is replaced when a date is picked.
     */
    private String time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrdetail);
        progressDialogUtils = new ProgressDialogUtils(this);
        time = "" + System.currentTimeMillis();
        tv_date = (TextView) findViewById(R.id.tv_date);
        xRefreshView = (XRefreshView) findViewById(R.id.refershView);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setAutoLoadMore(false);
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setAutoRefresh(false);
        xRefreshView.setPinnedTime(1100);
        recyView = (RecyclerView) findViewById(R.id.recyView);
        adapter = new QRAdapter(dataList, this);
        recyView.setAdapter(adapter);
        recyView.setLayoutManager(new LinearLayoutManager(this));
        picker = new DatePicker(this);
        // The range ends today, so a future date cannot be picked; today is also the initial
        // selection.
        picker.setRangeEnd(Integer.parseInt(TimeUtils.setYear(System.currentTimeMillis())), Integer.parseInt(TimeUtils.setMonth(System.currentTimeMillis()))
                , Integer.parseInt(TimeUtils.setDay(System.currentTimeMillis())));
        picker.setSelectedItem(Integer.parseInt(TimeUtils.setYear(System.currentTimeMillis())), Integer.parseInt(TimeUtils.setMonth(System.currentTimeMillis())),
                Integer.parseInt(TimeUtils.setDay(System.currentTimeMillis())));
        // The heading shows only year and month, though the picked day is still part of the
        // timestamp sent.
        tv_date.setText(TimeUtils.setYear(System.currentTimeMillis()) + "年" + TimeUtils.setMonth(System.currentTimeMillis()) + "月");
        adapter.setOnItemClickListener(new QRAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                tv_date.setText(year + "年" + month + "月");
                time = TimeUtils.setTimestamp(year + "-" + month + "-" + day);
                // Clear the old rows before the request so the list does not keep showing the
                // previous date while loading.
                dataList.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                getData(1, time);

            }
        });
        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1; the indicator is stopped after a fixed 1200 ms
                // whether or not the response has arrived.
                page = 1;
                getData(page, time);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        xRefreshView.stopRefresh();
                    }
                }, 1200);

            }

            @Override
            public void onRefresh(boolean isPullDown) {

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // page moves forward even past totalPage. With totalPage 2 and page 2, the
                        // next load-more makes page 3, sends no request and still stops the
                        // indicator.
                        page++;
                        if (page <= totalPage) {
                            getData(page, time);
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

    public void finishQR(View view) {
        finish();
    }

    public void selectTime(View view) {
        picker.show();
    }

    /**
     * The parameter page hides the field, so inside the callback page is the requested page and
     * QRDetailActivity.this.page is the field.
     */
    public void getData(int page, String time) {
        OkHttpUtils.post().url(Constant.GETQRDETAIL)
                .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .addParams("pageNo", page + "").addParams("time", time).build().execute(new MyStringCallback(this) {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                progressDialogUtils.dismissDialog();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // code is read as a string; getString turns a numeric 0 into "0".
                    String code = jsonObject.getString("code");
                    if(code.equals("403")){
                        if (!HealthyApplication.getInstance().isShow()) {
                            ShowConfictDialog.showConflictDialog(QRDetailActivity.this);
                        }
                        // On a session conflict the dialog is shown, guarded by isShow, and the
                        // list is left unchanged.
                        return;
                    }
                    if(!code.equals("0")){
                        return;
                    }
                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                    totalPage = Integer.parseInt(jsonObject1.getString("totalPage"));
                    JSONArray jsonArray = jsonObject1.getJSONArray("list");
                    // Only a page-1 response replaces the list; later pages are appended.
                    if (page == 1) {
                        dataList.clear();
                    }
                    dataList2.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        QRDetailInfos qrDetailInfos = new QRDetailInfos();
                        JSONObject obj = (JSONObject) jsonArray.get(i);
                        String time = obj.getString("createTime");
                        String name = obj.getString("name");
                        String type = obj.getString("type");
                        qrDetailInfos.setState(type);
                        qrDetailInfos.setName(name);
                        // org.json returns the text "null" for a JSON null, which is stored as
                        // time 0 instead of failing in Long.parseLong.
                        if (time.equals("null")) {
                            qrDetailInfos.setTime(0);
                        } else {
                            qrDetailInfos.setTime(Long.parseLong(time));
                        }

                        dataList2.add(qrDetailInfos);
                    }
                    dataList.addAll(dataList.size(), dataList2);
                    if (null == adapter) {
                        adapter = new QRAdapter(dataList, QRDetailActivity.this);
                        recyView.setLayoutManager(new LinearLayoutManager(QRDetailActivity.this));
                        recyView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                progressDialogUtils.dismissDialog();
                // Move back only if the failed page is beyond 1 and the field still points at it.
                // E.g. page 3 fails, the field becomes 2, and the next load-more requests 3 again;
                // a field already moved by a later request is left alone.
                if (page > 1 && QRDetailActivity.this.page == page) {
                    QRDetailActivity.this.page = page - 1;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen reloads page 1 for the current time; onCreate itself sends no
        // request.
        page = 1;
        getData(1, time);
    }
}
