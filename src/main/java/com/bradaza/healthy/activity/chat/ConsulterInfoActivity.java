/*
 * Shows the profile of the person behind a consultation order: it takes the Order passed as
 * "orderDetail", fetches that consulter's details by the order's id on every onResume, copies the
 * JSON fields into a Consulter, and fills the text and image views. A "403" code opens a conflict
 * dialog instead, and a missing key or a number that will not parse ends in the same error toast
 * as an unsuccessful reply.
 */
package com.bradaza.healthy.activity.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradaza.healthy.Constant;
import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.BaseLingActivity;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.MyStringCallback;
import com.bradaza.healthy.beans.ToastLing;
import com.bradaza.healthy.infos.Consulter;
import com.bradaza.healthy.infos.Order;
import com.bradaza.healthy.listener.ShowConfictDialog;
import com.bradaza.healthy.widget.CircularImage;
import com.zhy.http.okhttp.OkHttpUtils;

import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class ConsulterInfoActivity extends BaseLingActivity {
    private CircularImage user_info_iv;
    private TextView user_info_name_tv;
    private TextView user_area_value;
    private TextView user_phone_number_value;
    private TextView baby_sex_value;
    private TextView baby_name_value;
    private TextView baby_birthdate_value;
    private TextView last_access_time_value;
    /**
     * Empty until initView swaps in the intent's order; its id is what the detail request sends.
     */
    private Order chat_order = new Order();
    /**
     * Reused across resumes; each successful response overwrites every field set below.
     */
    private Consulter consulter_detail = new Consulter();
    private TextView user_info_btn_edit;
    private ImageView user_info_btn_return;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        // Views must be bound before setListener attaches handlers to them.
        initView();
        setListener();
    }

    public void initView() {
        user_info_btn_return = (ImageView) findViewById(R.id.user_info_btn_return);
        user_info_name_tv = (TextView) findViewById(R.id.user_info_name_tv);
        user_info_btn_edit = (TextView) findViewById(R.id.user_info_btn_edit);
        user_info_iv = (CircularImage) findViewById(R.id.user_info_iv);
        user_area_value = (TextView) findViewById(R.id.user_area_value);
        baby_sex_value = (TextView) findViewById(R.id.baby_sex_value);
        baby_name_value = (TextView) findViewById(R.id.baby_name_value);
        baby_birthdate_value = (TextView) findViewById(R.id.baby_birthdate_value);
        user_phone_number_value = (TextView) findViewById(R.id.user_phone_number_value);
        last_access_time_value = (TextView) findViewById(R.id.last_access_time_value);

        // Only replaced when extras exist, so a launch without extras keeps the empty Order.
        if (getIntent() != null && getIntent().getExtras() != null) {
            chat_order = (Order) getIntent().getSerializableExtra("orderDetail");
        }
    }

    public void setListener() {
        user_info_btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        user_info_btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    /**
     * 获得咨询者用户信息
     */
    public void getConsulterInfo() {
        OkHttpUtils
                .get()
                .url(Constant.GET_CONSULTER_DETAIL + "?id=" + chat_order.getId())
                .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .build()
                .execute(new MyStringCallback(this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        try {
                            JSONObject object = new JSONObject(response);
                            // Both "success" and "code" are read with getString, which throws when
                            // a key is absent, sending the response to the catch block.
                            String success = object.getString("success");

                            // The code is checked before success; isShow keeps a second conflict
                            // dialog from opening while one is already up.
                            if (object.getString("code").equals("403")) {
                                if (!HealthyApplication.getInstance().isShow()) {
                                    ShowConfictDialog.showConflictDialog(ConsulterInfoActivity.this);
                                }
                            } else {
                                if (success.equals("true")) {
                                    JSONObject consulterInfo = object.getJSONObject("data");
                                    // Numeric fields arrive as text and are parsed here; all keys
                                    // are read before any view changes, so a missing key leaves
                                    // the screen untouched and only shows the toast.
                                    consulter_detail.setId(Integer.parseInt(consulterInfo.getString("id")));
                                    consulter_detail.setLastAskTime(Long.parseLong(consulterInfo.getString("lastAskTime")));
                                    consulter_detail.setUsername(consulterInfo.getString("username"));
                                    consulter_detail.setPhone(consulterInfo.getString("phone"));
                                    consulter_detail.setChildname(consulterInfo.getString("childname"));
                                    consulter_detail.setChildsex(Integer.parseInt(consulterInfo.getString("childsex")));
                                    consulter_detail.setChildbirth(consulterInfo.getString("childbirth"));
                                    // location uses optInt, so a missing or non-numeric value
                                    // becomes 0 rather than an error.
                                    consulter_detail.setLocation(consulterInfo.optInt("location"));
                                    consulter_detail.setLocationName(consulterInfo.getString("locationName"));
                                    consulter_detail.setAddress(consulterInfo.getString("address"));
                                    consulter_detail.setLastAskName(consulterInfo.getString("lastAskName"));
                                    consulter_detail.setNickname(consulterInfo.getString("nickname"));
                                    consulter_detail.setOpenid(consulterInfo.getString("openid"));
                                    consulter_detail.setHeadurl(consulterInfo.getString("headurl"));

                                    //设置用户头像
                                    HealthyApplication.getInstance().displayImage(consulter_detail.getHeadurl(), user_info_iv, R.mipmap.default_image);
                                    user_info_name_tv.setText(consulter_detail.getNickname());
                                    // Comparing with the text "null" catches JSON nulls, which
                                    // getString turns into that string; empty text also falls back
                                    // to the placeholder.
                                    if (!consulter_detail.getLocationName().equals("null") && !consulter_detail.getLocationName().equals("")) {
                                        user_area_value.setText(consulter_detail.getLocationName());
                                    } else {
                                        user_area_value.setText("待选择");
                                    }

                                    // 0, 1 and 2 map to unknown, boy and girl; any other value
                                    // leaves the previous text in place.
                                    if (consulter_detail.getChildsex() == 0) {
                                        baby_sex_value.setText("未知");
                                    } else if (consulter_detail.getChildsex() == 1) {
                                        baby_sex_value.setText("男孩");
                                    } else if (consulter_detail.getChildsex() == 2) {
                                        baby_sex_value.setText("女孩");
                                    }

                                    if (!consulter_detail.getChildname().equals("null") && !consulter_detail.getChildname().equals("")) {
                                        baby_name_value.setText(consulter_detail.getChildname());
                                    } else {
                                        baby_name_value.setText("待填写");
                                    }

                                    // One formatter serves both dates, rendering epoch
                                    // milliseconds as year-month-day in the device's default time
                                    // zone.
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                    if (!TextUtils.isEmpty(consulter_detail.getChildbirth()) && !consulter_detail.getChildbirth().equals("null")) {
                                        // childbirth is epoch milliseconds as text; trimming lets
                                        // " 123 " parse as 123, but a non-numeric value throws
                                        // here after the name, avatar, area, sex and child name
                                        // are already shown.
                                        long child_birth = Long.parseLong(consulter_detail.getChildbirth().trim());
                                        String child_birth_str = sdf.format(child_birth);
                                        baby_birthdate_value.setText(child_birth_str);
                                    } else {
                                        baby_birthdate_value.setText("待选择");
                                    }

                                    if (!consulter_detail.getPhone().equals("null") && !consulter_detail.getPhone().equals("")) {
                                        user_phone_number_value.setText(consulter_detail.getPhone());
                                    } else {
                                        user_phone_number_value.setText("待填写");
                                    }

                                    // lastAskTime was parsed earlier, so it is formatted
                                    // unconditionally, with no placeholder for a zero value.
                                    String last_access_time_str = sdf.format(consulter_detail.getLastAskTime());

                                    last_access_time_value.setText(last_access_time_str);
                                } else {
                                    // A success other than "true" with a non-403 code gets the
                                    // same toast as a parse failure.
                                    ToastLing.showTime(ConsulterInfoActivity.this, "工单发起人信息获取失败！", 10);
                                }
                            }

                        } catch (Exception e) {
                            // Catches JSON and number-format errors alike, so every failure inside
                            // the try shows one message.
                            ToastLing.showTime(ConsulterInfoActivity.this, "工单发起人信息获取失败！", 10);
                        }

                    }
                });

    }

    /**
     * Fetching here rather than in onCreate refreshes the details each time the screen returns to
     * the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getConsulterInfo();
    }
}
