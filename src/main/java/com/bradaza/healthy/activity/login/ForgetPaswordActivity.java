/*
 * Resets a password through phone verification. The user enters a phone number and requests an SMS
 * code, then submits the phone, code and new password. onClickofForget dispatches every click by
 * view id. A successful code request starts a 60-second countdown held in countDownTimer, which
 * onDestroy cancels. Submitting checks all three fields locally, then posts them to
 * Constant.FORGET_PASSWORD behind a progress dialog and, on success, moves to LoginActivity.
 */
package com.bradaza.healthy.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradaza.healthy.Constant;
import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.BaseLingActivity;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.MyStringCallback;
import com.bradaza.healthy.beans.ToastLing;
import com.bradaza.healthy.listener.ShowConfictDialog;
import com.bradaza.healthy.utils.KeyBoardUtils;
import com.bradaza.healthy.utils.NetWorkUtils;
import com.bradaza.healthy.utils.ProgressDialogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 登录-忘记密码-设置新密码
 */
public class ForgetPaswordActivity extends BaseLingActivity {
    private LinearLayout hide_keyboard;
    private EditText etv_phone;
    private EditText etv_code;
    private TextView tv_getCode;
    private EditText etv_password;
    private String phone;
    private String code;
    private String password;
    private ImageView img_isVisible;
    /**
     * Whether the password field currently shows plain text; only the img_isVisble click branch
     * flips it.
     */
    private boolean isvisibled = false;
    private TextView tv_forget_password_title;
    /**
     * Stays null until a code request succeeds; kept as a field so onDestroy can cancel a
     * countdown that is still running.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pasword_4_3_1);
        img_isVisible = (ImageView) findViewById(R.id.img_isVisble);
        etv_code = (EditText) findViewById(R.id.etv_code);
        tv_forget_password_title = (TextView) findViewById(R.id.tv_forget_password_title);
        etv_password = (EditText) findViewById(R.id.etv_password);
        etv_phone = (EditText) findViewById(R.id.etv_phone);
        tv_getCode = (TextView) findViewById(R.id.tv_getCode);
        hide_keyboard = (LinearLayout) findViewById(R.id.linear_keyboard);
        hide_keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardUtils.hideKeyboard(ForgetPaswordActivity.this);
            }
        });
        Intent intent = getIntent();
        if (intent != null) {
            String toptitle = intent.getStringExtra("toptitle");
            // The heading comes from the caller's "toptitle" extra. Concatenating with "" means a
            // missing extra is shown as the word null rather than throwing.
            tv_forget_password_title.setText(""+toptitle);
        }
    }


    /**
     * Single click handler for the back icon, get-code label, password eye icon and submit button,
     * chosen by view id; other ids fall to default and do nothing.
     */
    public void onClickofForget(View view) {
        switch (view.getId()) {
            case R.id.tv_getCode: {
                // Without a connection, a failure toast is shown and no field is read or
                // validated.
                if (!NetWorkUtils.isNetWorkConnected(this)) {
                    ToastLing.showfail(this);
                    return;
                }
                phone = etv_phone.getText().toString().trim();

                // Accepts exactly 11 digits: a 1, then 3, 4, 5, 7, 8 or 9, then 8 more digits. For
                // example 13812345678 matches, while 16812345678 and the 10-digit 1381234567 do
                // not.
                String check = "^(13[0-9]|14[0-9]|15[0-9]|18[0-9]|17[0-9]|19[0-9])\\d{8}$";
                Pattern regex = Pattern.compile(check);
                Matcher matcher = regex.matcher(phone);
                boolean isMatched = matcher.matches();

                if (!isMatched) {
                    ToastLing.showTime(this, "你输入的手机号有误，请重新输入!", 15);
                    return;
                } else {
                    // Only the phone number is sent. The request is tagged with this activity so
                    // OkHttpUtils can address it by tag.
                    OkHttpUtils.post().url(Constant.GET_VERIFICATION_CODE3).tag(this).addParams("phone", phone).build().execute(new MyStringCallback(this) {
                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                JSONObject object = new JSONObject(response);
                                // getString throws if "success" or "desc" is missing; the catch
                                // below only prints the trace, so the user sees nothing.
                                String success = object.getString("success");
                                String desc = object.getString("desc");
                                if (success.equals("true")) {
                                    // 60000 ms in 1000 ms ticks. Integer division truncates the
                                    // remaining time, so 45500 ms left shows "45秒后重试".
                                    countDownTimer = new CountDownTimer(60000, 1000) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                            tv_getCode.setText(millisUntilFinished / 1000 + "秒后重试");
                                        }

                                        @Override
                                        public void onFinish() {
                                            tv_getCode.setClickable(true);
                                            tv_getCode.setText("获取验证码");
                                        }
                                    }.start();

                                    // The label stays unclickable until onFinish restores it and
                                    // its original text, which blocks a second request during the
                                    // countdown.
                                    tv_getCode.setClickable(false);
                                } else {
                                    ToastLing.showTime(ForgetPaswordActivity.this, desc, 10);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
            break;
            case R.id.img_return: {
                finish();
            }
            break;
            case R.id.img_isVisble: {
                // HideReturnsTransformationMethod shows the text plainly and
                // PasswordTransformationMethod masks it. Each branch then puts the caret back at
                // the end of the text and records the new state.
                if (!isvisibled) {
                    img_isVisible.setImageResource(R.mipmap.password_v);
                    etv_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    etv_password.setSelection(etv_password.getText().length());
                    isvisibled = true;
                } else {
                    img_isVisible.setImageResource(R.mipmap.password);
                    etv_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    etv_password.setSelection(etv_password.getText().length());
                    isvisibled = false;
                }
            }
            break;
            case R.id.bt_registe: {
                // All three fields are read again at submit time, so edits made after requesting
                // the code are what gets sent.
                phone = etv_phone.getText().toString().trim();
                code = etv_code.getText().toString().trim();
                password = etv_password.getText().toString().trim();
                String check = "^(13[0-9]|14[0-9]|15[0-9]|18[0-9]|17[0-9]|19[0-9])\\d{8}$";
                Pattern regex = Pattern.compile(check);
                Matcher matcher = regex.matcher(phone);
                boolean isMatched = matcher.matches();

                if (!isMatched) {
                    ToastLing.showTime(this, "你输入的手机号有误，请重新输入!", 15);
                    return;
                }
                // The code is only checked for being non-empty here; whether it is correct is
                // decided by the server's reply.
                if (TextUtils.isEmpty(code)) {
                    ToastLing.showTime(this, "你输入的验证码有误，请重新输入!", 15);
                    return;
                }
                boolean empty = TextUtils.isEmpty(password);
                // Rejects trimmed passwords shorter than 6 characters: "abc12" is refused and
                // "abc123" passes. The single | evaluates both sides.
                if (password.length() < 6 | empty) {
                    ToastLing.showTime(this, "你输入的密码格式有误，请重新输入！", 15);
                    return;
                }
                // checkPassword returns true when any Chinese character is present, so true means
                // reject.
                if (checkPassword(password)) {
                    ToastLing.showTime(this, "密码不能有中文！", 15);
                    return;
                }

                // The dialog is dismissed in both onResponse and onError, so every finished
                // request closes it.
                final ProgressDialogUtils progressDialogUtils = new ProgressDialogUtils(this);
                progressDialogUtils.showDialog("提交中...");
                OkHttpUtils.post()
                        .url(Constant.FORGET_PASSWORD)
                        .addParams("phone", phone)
                        .addParams("password", password)
                        .addParams("captcha", code)
                        .build()
                        .execute(new MyStringCallback(this) {
                            @Override
                            public void onResponse(String response, int id) {
                                super.onResponse(response, id);
                                progressDialogUtils.dismissDialog();
                                try {
                                    JSONObject object = new JSONObject(response);
                                    String success = object.getString("success");
                                    String desc = object.getString("desc");
                                    // A "403" code is checked before "success" and handled as a
                                    // user conflict. The conflict dialog is skipped when
                                    // HealthyApplication reports isShow() as true.
                                    if (object.optString("code").equals("403")) {//用户冲突
                                        if (!HealthyApplication.getInstance().isShow()) {
                                            ShowConfictDialog.showConflictDialog(ForgetPaswordActivity.this);
                                        }

                                    } else if (success.equals("true")) {
                                        ToastLing.showTime(ForgetPaswordActivity.this, "修改成功", 13);
                                        // The activity finishes after opening login, so Back does
                                        // not return to this form.
                                        startActivity(LoginActivity.class);
                                        finish();
                                    } else if (success.equals("false")) {
                                        ToastLing.showTime(ForgetPaswordActivity.this, desc, 13);
                                    }
                                } catch (Exception e) {
                                    // Unlike the code request, a malformed reply here also shows
                                    // the generic failure toast.
                                    e.printStackTrace();
                                    ToastLing.showfail(ForgetPaswordActivity.this);
                                }
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                super.onError(call, e, id);
                                // The dialog is dismissed after the superclass handling, so it
                                // never stays open when the request fails.
                                progressDialogUtils.dismissDialog();
                            }
                        });
            }
            break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further onTick/onFinish calls from writing to tv_getCode after the
        // activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    // true if the text contains any Chinese character
    public boolean checkPassword(String password) {
        // The .* on both sides turns matches() into a contains test over U+4E00 to U+9FA5: "abc密码"
        // gives true and "abc123" gives false.
        return password.matches(".*[\\u4e00-\\u9fa5].*");
    }
}
