/*
 * Shows one waiting order passed in through the intent and lets the user accept it. onCreate reads
 * the serialized Order extra "selectedOrder" and fills the avatar, name, time, type, label and
 * description views. onClickofWatting handles the return and accept clicks. Accepting posts the
 * order id with the stored token to the confirm URL. On success it may also call getInDoctorPool,
 * then opens ChatActivity with the order and closes this screen; a 403 code in the accept response
 * shows the login-conflict dialog instead.
 */
package com.bradaza.healthy.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bradaza.healthy.Constant;
import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.BaseLingActivity;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.MyStringCallback;
import com.bradaza.healthy.beans.ToastLing;
import com.bradaza.healthy.infos.InOrOutDoctorPoolInfo;
import com.bradaza.healthy.infos.MessageEvent;
import com.bradaza.healthy.infos.Order;
import com.bradaza.healthy.listener.ShowConfictDialog;
import com.bradaza.healthy.utils.LogUtils;
import com.bradaza.healthy.utils.TimeUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WaitingDetilActivity extends BaseLingActivity {

    private ImageView waiting_detail_user_iv;
    private TextView waiting_detail_name_tv;
    private TextView waiting_detail_time_tv;
    private TextView waiting_detail_order_type;
    private TextView waiting_detail_order_label;
    private TextView waiting_detail_order_desc;
    /**
     * Starts as an empty Order and is replaced only when the intent carries extras; the same
     * object is shown, sent to the server by id and forwarded to the chat screen.
     */
    private Order currentOrder = new Order();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting_detail);
        waiting_detail_user_iv = (ImageView) findViewById(R.id.waiting_detail_user_iv);
        waiting_detail_name_tv = (TextView) findViewById(R.id.waiting_detail_name_tv);
        waiting_detail_time_tv = (TextView) findViewById(R.id.waiting_detail_time_tv);
        waiting_detail_order_type = (TextView) findViewById(R.id.waiting_detail_order_type);
        waiting_detail_order_label = (TextView) findViewById(R.id.waiting_detail_order_label);
        waiting_detail_order_desc = (TextView) findViewById(R.id.waiting_detail_order_desc);
        // The extras check keeps the default empty Order when the activity is started without any
        // bundle.
        if (getIntent() != null && getIntent().getExtras() != null) {
            currentOrder = (Order) getIntent().getSerializableExtra("selectedOrder");
        }
        // The label array is a comma-separated string shown with spaces, so "a,b" becomes "a b";
        // the nickname is used only when the labels are null or empty.
        if (!TextUtils.isEmpty(currentOrder.getExtLabelArray())) {
            waiting_detail_name_tv.setText(currentOrder.getExtLabelArray().replaceAll(",", " "));
        } else {
            waiting_detail_name_tv.setText(currentOrder.getNickname());
        }
        waiting_detail_time_tv.setText(TimeUtils.setHourMini(currentOrder.getLastMsgTime()));
        // Only the first line of the description is shown, so "Headache\nSince Monday" shows
        // "Headache". The length check matters because a description of only "\n" splits into zero
        // elements.
        if (!TextUtils.isEmpty(currentOrder.getDesc()) && currentOrder.getDesc().split("\\n").length > 0) {
            waiting_detail_order_desc.setText(currentOrder.getDesc().split("\\n")[0]);
        }
        String textchannel = currentOrder.getChnlTypeName();
        String textordername = currentOrder.getOrderLabelName();

        String labelname = textordername;//订单名称
        // The channel is appended in parentheses only when it is non-blank, so "Consult" with
        // channel "Phone" becomes "Consult(Phone)", while a whitespace-only channel leaves
        // "Consult".
        if (textchannel != null && textchannel.trim().length() != 0) {
            labelname = labelname + "(" + textchannel + ")";//订单名称 + 咨询渠道
        }
        waiting_detail_order_type.setVisibility(View.VISIBLE);
        waiting_detail_order_type.setText(labelname);
        waiting_detail_order_label.setText(currentOrder.getRobLabel());
        String imgUrl = currentOrder.getHeadurl();//图片地址
        // The literal text "null" is treated like a missing URL, and both fall back to the bundled
        // login icon.
        if ("null".equals(imgUrl) || TextUtils.isEmpty(imgUrl)) {
            waiting_detail_user_iv.setImageResource(R.mipmap.login_icon);
        } else {
            HealthyApplication.getInstance().displayImage2(imgUrl, waiting_detail_user_iv, 360);
        }
    }

    /**
     * Both return ids close the screen, the accept id starts confirmation, and any other id is
     * ignored.
     */
    public void onClickofWatting(View view) {
        switch (view.getId()) {
            case R.id.img_return:
            case R.id.waiting_detail_return:  //返回
                finish();
                break;
            case R.id.waiting_detail_accept_order:  //接受
                // Acceptance requires the application-wide online flag; when it is false, a toast
                // asks the user to switch to online status and no request is sent.
                boolean isAppHXFakeOnLine = HealthyApplication.getInstance().isAppHXFakeOnLine;
                if (!isAppHXFakeOnLine) {
                    ToastLing.showTime(this, "请切换到在线状态", 12);
                } else {
                    // The token comes from shared preferences, with an empty string when none is
                    // stored, and the order id is sent as its decimal text.
                    OkHttpUtils.post().url(Constant.CONFIRM_ORDER_URL).addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                            .addParams("id", currentOrder.getId() + "")
                            .build().execute(new MyStringCallback(this) {
                        @Override
                        public void onResponse(String response, int id) {
                            super.onResponse(response, id);
                            try {
                                JSONObject object = new JSONObject(response);
                                String success = object.getString("success");
                                // The code is checked before success, so a 403 returns early even
                                // if success is "true"; the conflict dialog is shown only when the
                                // application reports none is showing, which avoids stacking
                                // dialogs.
                                String code = object.getString("code");
                                if (code.equals("403")) {
                                    if (!HealthyApplication.getInstance().isShow()) {
                                        ShowConfictDialog.showConflictDialog(WaitingDetilActivity.this);
                                    }
                                    return;
                                }
                                if (success.equals("true")) {
                                    // The pool request is fired without waiting for its reply, so
                                    // the chat screen opens whether or not entering the pool
                                    // succeeds.
                                    if (HealthyApplication.getInstance().isWaittingForDistribute) {
                                        getInDoctorPool();
                                    }
                                    Intent intent = new Intent(WaitingDetilActivity.this, ChatActivity.class);
                                    Bundle bundle = new Bundle();
                                    // ChatActivity receives the order under "orderDetail" plus two
                                    // marker extras naming where it was opened from.
                                    bundle.putSerializable("orderDetail", currentOrder);
                                    intent.putExtras(bundle);
                                    intent.putExtra("fromWaitingDetilActivity", "fromWaitingDetilActivity");
                                    intent.putExtra("fromWhere", "MessageFragment");
                                    startActivity(intent);
                                    // Finishing here means going back from the chat does not
                                    // return to this order.
                                    finish();
                                } else {
                                    // Any other failure shows the server's "desc" text for a
                                    // longer toast.
                                    ToastLing.showTime(WaitingDetilActivity.this, object.getString("desc"), 15);
                                }

                            } catch (JSONException e) {
                                // A missing "success", "code" or "desc" field, or a non-JSON body,
                                // ends here, so the user sees no feedback.
                                e.printStackTrace();
                            }
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * 主动请求进入接单池
     */
    private void getInDoctorPool() {
        LogUtils.e("WaitingDetilActivity", "getInDoctorPool: 进入派单池");
        // Sends only the token header with no parameters; the reply is parsed by Gson into
        // InOrOutDoctorPoolInfo.
        OkHttpUtils.post().url(Constant.GET_IN_DOCTOR_POOL).addHeader("token", HealthyApplication.getInstance().mShared.getString("token", "")).build()
                .execute(new MyStringCallback(this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        Gson gson = new Gson();
                        InOrOutDoctorPoolInfo inOrOutDoctorPoolInfo = gson.fromJson(response, InOrOutDoctorPoolInfo.class);
                        if (inOrOutDoctorPoolInfo != null) {
                            int code = inOrOutDoctorPoolInfo.getCode();
                            // Code 403 only shows an expired-login toast; code 1 shows the server
                            // desc and posts "OutOfLimit" on the EventBus; other codes do nothing.
                            if (code == 403) {
                                Toast.makeText(WaitingDetilActivity.this, "登录信息过期，请重新登陆", Toast.LENGTH_SHORT).show();
                            } else if (code == 1) {
                                Toast.makeText(WaitingDetilActivity.this, "" + inOrOutDoctorPoolInfo.getDesc(), Toast.LENGTH_SHORT).show();
                                EventBus.getDefault().post(new MessageEvent("OutOfLimit", null));
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request shows a retry toast and posts "InPoolError" so
                        // subscribers can react.
                        super.onError(call, e, id);
                        Toast.makeText(WaitingDetilActivity.this, "网络不佳，请重试", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new MessageEvent("InPoolError", null));
                    }
                });
    }
}
