/*
 * Shows a health-record summary that arrives as JSON in the launching intent, and lets the doctor
 * write advice and pick one recommended product before posting both to the server. On the first
 * onStart, initData reads the token, order id and JSON from the intent and parses them into data.
 * If the record has content, initView fills the views and sets up the product list; otherwise the
 * screen closes after a short delay. onClick handles closing the screen, expanding truncated text
 * and submitting. The submit step uses token, orderId and the adapter's current selection.
 */
package com.bradaza.healthy.activity.chat;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bradaza.healthy.Constant;
import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.BaseLingActivity;
import com.bradaza.healthy.adapter.RecommedCommoditiesAdapter;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.MyStringCallback;
import com.bradaza.healthy.infos.HealthRecordInfo;
import com.bradaza.healthy.utils.LogUtils;
import com.bradaza.healthy.utils.ProgressDialogUtils;
import com.bradaza.healthy.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class HealthRecordSummaryActivity extends BaseLingActivity implements View.OnClickListener {
    private ImageView headImg;
    private EditText doctorSummary;
    private TextView babyInfo;
    private TextView babyProblem;
    private TextView cancel;
    private TextView send;
    private RecyclerView recRecommedCommodities;
    private RecommedCommoditiesAdapter adapter;
    private LinearLayout recommedBox;
    private ImageView imgReturn;
    /**
     * Parsed record; it stays null until initData runs, and the null check in onStart relies on
     * that.
     */
    private HealthRecordInfo data;
    private String token;
    /**
     * Is -1 when the intent carries no "orderId", and that value is still sent as the order_id
     * text on submit.
     */
    private int orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_record_summary);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on the first onStart only, so text typed and a product picked stay when the screen
        // becomes visible again.
        if (data == null) {
            initData();
        }
    }

    private void initData() {
        LogUtils.e("HealthRecordSummaryActivity", "6666666666666666666666666666666666666666666    444");
        // The token, order id and record JSON all come from the intent extras, so the launcher
        // must supply them before this screen starts.
        Intent getIntent = getIntent();
        token = getIntent.getStringExtra("token");
        orderId = getIntent.getIntExtra("orderId", -1);
        String response = getIntent.getStringExtra("response");
        Gson gson = new Gson();
        try {
            // A parse exception leaves an empty HealthRecordInfo instead of null, so bad JSON
            // falls through to the same failure branch as missing data.
            data = gson.fromJson(response, HealthRecordInfo.class);
        } catch (Exception e) {
            data = new HealthRecordInfo();
        }
        // A record is usable only when both the wrapper and its inner data exist, because initView
        // dereferences getData() throughout.
        if (data != null && data.getData() != null) {
            ProgressDialogUtils dialog = new ProgressDialogUtils(this);
            dialog.showDialog("加载数据中....");
            dialog.dismissDialog();
            initView();
        } else {
            ToastUtils.showToast(this, "请求数据失败，请稍后重试。");
            // The finish is delayed by 1500 ms so the failure toast can be seen before the screen
            // closes.
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    finish();
                }
            };
            Timer timer = new Timer();
            timer.schedule(task, 1500);
        }
    }

    private void initView() {
        imgReturn = (ImageView) findViewById(R.id.chat_summary_return);
        imgReturn.setOnClickListener(this);
        headImg = (ImageView) findViewById(R.id.img_head);
        HealthyApplication.getInstance().displayImage(data.getData().getHeadurl(), headImg, R.drawable.default_head);
        babyInfo = (TextView) findViewById(R.id.tv_baby_info);

        babyInfo.setText(data.getData().getUserDesc());
        babyInfo.setOnClickListener(this);

        babyProblem = (TextView) findViewById(R.id.tv_baby_problem);
        babyProblem.setText(data.getData().getQuestionDesc());
        babyProblem.setOnClickListener(this);
        doctorSummary = (EditText) findViewById(R.id.et_doctor_summary);

        recRecommedCommodities = (RecyclerView) findViewById(R.id.rec_recommed_commodities);
        // The adapter receives the raw products array, which may be null or empty; the check below
        // hides the section in that case.
        adapter = new RecommedCommoditiesAdapter(data.getData().getProducts(), this);
        recRecommedCommodities.setAdapter(adapter);
        recRecommedCommodities.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each product cell gets 60 px of space on its right edge so the cards in the
                // horizontal row do not touch.
                outRect.right = 60;
            }
        });

        LinearLayoutManager ll = new LinearLayoutManager(this);
        ll.setOrientation(LinearLayoutManager.HORIZONTAL);
        recRecommedCommodities.setLayoutManager(ll);

        recommedBox = (LinearLayout) findViewById(R.id.recommed_box);

        // With no products, the whole recommendation box is hidden rather than showing an empty
        // list.
        if (data.getData().getProducts() == null || data.getData().getProducts().length == 0) {
            recommedBox.setVisibility(View.GONE);
        } else {
            recommedBox.setVisibility(View.VISIBLE);
        }


        cancel = (TextView) findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(this);

        send = (TextView) findViewById(R.id.tv_send);
        send.setOnClickListener(this);

        //是否有医生建议：如果有建议说明已发送 或者 查看建议
        if (!(data.getAdvice() == null || data.getAdvice().length() == 0)) {
            doctorSummary.setText(data.getAdvice());
            adapter.setSelected(data.getProductId());
            send.setText("修改并发送");
        }
        // isEnabled decides whether the advice text, the product choice and the send button can be
        // used; when it is false the send text turns grey.
        if (data.isEnabled()) {
            doctorSummary.setEnabled(true);
            send.setEnabled(true);
            send.setTextColor(Color.rgb(74, 158, 104));
            adapter.setCanSelected(true);
        } else {
            send.setTextColor(Color.rgb(153, 153, 153));
            adapter.setCanSelected(false);
            doctorSummary.setEnabled(false);
            send.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back arrow and the cancel text both just close the screen without sending
            // anything.
            case R.id.chat_summary_return:
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_baby_problem:
            case R.id.tv_baby_info:

                // The views are clickable only for expansion: the dialog opens only when the last
                // visible line is ellipsized, so short texts that fit do nothing.
                if (((TextView) v).getLayout().getEllipsisCount(((TextView) v).getLineCount() - 1) > 0) {
                    AlertDialog dialog = new AlertDialog.Builder(this).create();
                    dialog.setMessage(((TextView) v).getText());
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                }

                break;
            case R.id.tv_send:
                // An empty advice field is rejected with a toast and nothing is posted.
                if (!(doctorSummary.getText().length() == 0)) {

                    final ProgressDialogUtils dialogUtils = new ProgressDialogUtils(this);
                    dialogUtils.showDialog("提交中...");
                    // The server receives the order id, the advice text and the currently selected
                    // product from the adapter as strings, with the token from the intent as a
                    // header.
                    OkHttpUtils.post().url(Constant.CommitAdvise)
                            .addHeader("token", token)
                            .addParams("order_id", "" + orderId)
                            .addParams("advice", "" + doctorSummary.getText())
                            .addParams("productId", "" + adapter.getSelected()).build()
                            .execute(new MyStringCallback(this) {

                                @Override
                                public void onResponse(String response, int id) {
                                    JSONObject jo;
                                    try {
                                        jo = new JSONObject(response);
                                        // On success the screen closes at once, so the dialog is
                                        // dismissed first.
                                        if (jo.getBoolean("success")) {
                                            ToastUtils.showToast(HealthRecordSummaryActivity.this, "提交成功");
                                            dialogUtils.dismissDialog();
                                            finish();
                                        } else {
                                            ToastUtils.showToast(HealthRecordSummaryActivity.this, jo.getString("desc"));
                                            dialogUtils.dismissDialog();
                                            Timer timer = new Timer();
                                            timer.schedule(new TimerTask() {
                                                @Override
                                                public void run() {
                                                    finish();
                                                }
                                            }, 2000);
                                        }
                                    } catch (JSONException e) {
                                        // A reply that is not the expected JSON also ends the
                                        // screen after 2 seconds, with a generic message.
                                        ToastUtils.showToast(HealthRecordSummaryActivity.this, "数据库出现异常，请在两分钟后重试，或者联系管理员");
                                        dialogUtils.dismissDialog();
                                        Timer timer = new Timer();
                                        timer.schedule(new TimerTask() {
                                            @Override
                                            public void run() {
                                                finish();
                                            }
                                        }, 2000);
                                    }
                                }

                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    super.onError(call, e, id);
                                    // Unlike the other outcomes, a network error keeps the screen
                                    // open so the advice can be sent again.
                                    dialogUtils.dismissDialog();
                                    ToastUtils.showToast(HealthRecordSummaryActivity.this, "网络出现波动，提交失败");
                                }
                            });
                } else {
                    ToastUtils.showToast(this, "请输入医生建议");
                }
                break;
            default:
                // Reached only for a view that registered this listener but has no case here.
                ToastUtils.showToast(this, "未定义事件，出现此提示请联系管理员");
                break;
        }
    }
}
