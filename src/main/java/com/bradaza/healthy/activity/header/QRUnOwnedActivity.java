/*
 * Lets a user who has no QR code either bind an existing code by typing it in, or ask the server
 * to issue one. The bind button posts the trimmed input as "remark" together with the stored
 * token, and the underlined request link posts only the token. A reply with code 0 closes the
 * screen; the request path first opens QRActivity. Any other code shows the server's desc text,
 * and a reply that fails JSON parsing only logs a stack trace, with no message to the user.
 */
package com.bradaza.healthy.activity.header;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bradaza.healthy.Constant;
import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.BaseLingActivity;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.MyStringCallback;
import com.bradaza.healthy.beans.ToastLing;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class QRUnOwnedActivity extends BaseLingActivity {
    private EditText etvQR;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrun_owned);


        etvQR = (EditText)findViewById(R.id.etvQR);
        TextView tvRequest = (TextView) findViewById(R.id.tvRequest);
        // Html.fromHtml underlines the text so it reads as a link.
        tvRequest.setText(Html.fromHtml("<u>申请编码</u>"));
        findViewById(R.id.bundeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String bundCode = etvQR.getText().toString().trim();
                // Input that is empty after trimming shows a toast and sends no request.
                if (TextUtils.isEmpty(bundCode)) {
                    ToastLing.showTime(QRUnOwnedActivity.this, "请输入二维码", 15);
                } else {
                    OkHttpUtils.post().url(Constant.HEADERQRBUND)
                            .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                            .addParams("remark", bundCode)
                            .build().execute(new MyStringCallback(QRUnOwnedActivity.this) {
                        @Override
                        public void onResponse(String response, int id) {
                            super.onResponse(response, id);
                            try {
                                // desc is read before code is checked, so the reply must contain
                                // both "code" and "desc" for either branch to run; a missing key
                                // throws JSONException and nothing is shown to the user.
                                JSONObject jsonObject = new JSONObject(response);
                                int code = jsonObject.getInt("code");
                                String desc = jsonObject.getString("desc");
                                if (code == 0) {
                                    ToastLing.showTime(QRUnOwnedActivity.this, "绑定成功", 15);
                                    finish();
                                } else {
                                    ToastLing.showTime(QRUnOwnedActivity.this, desc, 15);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
        tvRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The success toast and the move to QRActivity happen only once the server
                // answers with code 0.
                OkHttpUtils.post().url(Constant.HEADERQRAPPLY)
                        .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                        .build().execute(new MyStringCallback(QRUnOwnedActivity.this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Unlike the bind reply, desc is read only on failure, so a success
                            // reply needs just "code".
                            int code = jsonObject.getInt("code");
                            if (code == 0) {
                                ToastLing.showTime(QRUnOwnedActivity.this, "申请成功，客服在24小时内会联系您", 15);
                                startActivity(QRActivity.class);
                                finish();
                            } else {
                                ToastLing.showTime(QRUnOwnedActivity.this, jsonObject.getString("desc"), 15);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        findViewById(R.id.img_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }



}
