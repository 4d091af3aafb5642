/*
 * Handles phone-number registration: the register button checks the phone number, the verification
 * code, a password of at least six characters with no Chinese characters, and the agreement flag,
 * then posts a delayed message whose handler shows a progress dialog and calls doRegister. A
 * separate click path asks the server to send a verification code and, on success, locks the
 * get-code button behind a 60-second countdown. doRegister sends the stored phone, password and
 * code, saves the returned profile to shared preferences, and opens either VerifyActivity_4_3_1 or
 * SelectRoleActivity depending on type and activeType. The phone, code and password fields carry
 * the input from onClickofRegister to doRegister, so they must be set before the message is
 * handled.
 */
package com.bradaza.healthy.activity.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bradaza.healthy.Constant;
import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.BaseLingActivity;
import com.bradaza.healthy.activity.HealthyMainActivity;
import com.bradaza.healthy.activity.WebNoticeDetailActivity;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.MyStringCallback;
import com.bradaza.healthy.beans.ToastLing;
import com.bradaza.healthy.infos.Customer;
import com.bradaza.healthy.utils.NetWorkUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 用户注册界面
 */

public class RegisterActivity extends BaseLingActivity {


    /**
     * Message code that the handler treats as a request to start registration; other codes are
     * ignored.
     */
    private static final int GOTO_REGISTER = 200;
    /**
     * True while the password is masked; the eye icon flips it on each tap.
     */
    private boolean isVisable = true;
    private ScrollView scrollView;
    private ImageView img_isVisible;
    private ImageView img_isAgree;
    /**
     * Must be true for registration to continue; it starts as true.
     */
    private boolean isAgree = true;
    private EditText phoneEditText;
    private EditText codeEditText;
    private EditText passwordEditText;
    private TextView tv_getCode;
    /**
     * Created only after a code request succeeds, and cancelled in onDestroy so no tick updates
     * the label of a destroyed activity.
     */
    private CountDownTimer countDownTimer;
    /**
     * The phone, code and password fields are written in onClickofRegister and read later by
     * doRegister when the request is built.
     */
    private String phone; //手机号
    private String code;  //验证码
    private String password; //密码
    /**
     * Created with the activity, so handleMessage runs on the main thread and may build and show
     * the dialog there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == GOTO_REGISTER) {
                final ProgressDialog dialog = new ProgressDialog(RegisterActivity.this);
                dialog.setMessage("注册中...");
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                // The dialog is handed to doRegister, whose callbacks dismiss it on failure or
                // before leaving the screen.
                doRegister(dialog); //开始注册
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_4_3_1);
        scrollView = ((ScrollView) findViewById(R.id.scrollView));
        img_isVisible = ((ImageView) findViewById(R.id.img_isVisble2));
        img_isAgree = ((ImageView) findViewById(R.id.img_isAgree2));
        phoneEditText = ((EditText) findViewById(R.id.tv_regeist_phone));
        codeEditText = ((EditText) findViewById(R.id.tv_regeist_code));
        passwordEditText = ((EditText) findViewById(R.id.tv_password));
        tv_getCode = ((TextView) findViewById(R.id.tv_getCode1));
    }

    @Override
    protected void onDestroy() {
        // The timer is still null if no code was ever sent successfully.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Chooses the action by the clicked view's id; any id not listed falls to default and does
     * nothing.
     */
    public void onClickofRegister(View view) {
        switch (view.getId()) {
            case R.id.img_return: // 返回登录界面
                finish();
                break;
            case R.id.bt_registe: // 注册
                // Trimmed input is stored in fields so that doRegister, which runs later from the
                // handler, sends exactly what was checked here.
                phone = phoneEditText.getText().toString().trim();
                code = codeEditText.getText().toString().trim();
                password = passwordEditText.getText().toString().trim();
                // Matches exactly 11 digits beginning with 13, 14, 15, 17, 18 or 19: 13812345678
                // passes, while 12812345678 (bad prefix) and 1381234567 (10 digits) fail.
                String regexPattern = "^(13[0-9]|14[0-9]|15[0-9]|18[0-9]|17[0-9]|19[0-9])\\d{8}$";
                Pattern regex = Pattern.compile(regexPattern);
                Matcher matcher = regex.matcher(phone);
                boolean isMatched = matcher.matches();
                if (!isMatched) {
                    ToastLing.showTime(RegisterActivity.this, "你输入的手机号有误，请重新输入!", 15);
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastLing.showTime(RegisterActivity.this, "你输入的验证码有误，请重新输入!", 15);
                    return;
                }
                boolean empty = TextUtils.isEmpty(password);
                // Length is measured after trimming, so a five-character value such as "abc12" is
                // rejected.
                if (password.length() < 6 | empty) {
                    ToastLing.showTime(RegisterActivity.this, "你输入的密码格式有误，请重新输入！", 15);
                    return;
                }
                // checkStr returns true as soon as it finds one Chinese character anywhere in the
                // password.
                if (checkStr(password)) {
                    ToastLing.showTime(RegisterActivity.this, "密码不能有中文！", 15);
                    return;
                }
                if (!isAgree) {
                    ToastLing.showTime(RegisterActivity.this, "尚未同意注册协议", 15);
                    return;
                }
                // Dropping any pending message first means taps less than 100 ms apart start only
                // one registration.
                handler.removeMessages(GOTO_REGISTER);
                Message msg = Message.obtain();
                msg.what = GOTO_REGISTER;
                handler.sendMessageDelayed(msg, 100);
                break;
            case R.id.tv_getCode1:
                // Without a connection the request is not sent and a failure toast is shown.
                if (!NetWorkUtils.isNetWorkConnected(RegisterActivity.this)) {
                    ToastLing.showfail(this);
                    return;
                }
                //判断手机号
                phone = phoneEditText.getText().toString().trim();
                // Same 11-digit rule as the register branch, applied before any request is sent.
                String regexPattern1 = "^(13[0-9]|14[0-9]|15[0-9]|18[0-9]|17[0-9]|19[0-9])\\d{8}$";
                Pattern regex1 = Pattern.compile(regexPattern1);
                Matcher matcher1 = regex1.matcher(phone);
                boolean isMatched1 = matcher1.matches();
                if (!isMatched1) {
                    ToastLing.showTime(RegisterActivity.this, "你输入的手机号有误，请重新输入!", 15);
                    return;
                }

                //发送请求获取验证码
                OkHttpUtils
                        .post()
                        .url(Constant.GET_VERIFICATION_CODE)
                        .addParams("phone", phone)
                        .build()
                        .execute(new MyStringCallback(RegisterActivity.this) {
                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    JSONObject object = new JSONObject(response);
                                    String success = object.getString("success");
                                    String desc = object.getString("desc");
                                    // Success is compared as the text "true"; any other value
                                    // shows the server's desc to the user.
                                    if (success.equals("true")) {
                                        ToastLing.showTime(RegisterActivity.this, "发送成功", 13);
                                        //倒计时
                                        tv_getCode.setClickable(false);
                                        // 60000 ms in total with ticks every 1000 ms; whole
                                        // seconds are shown by integer division, e.g. 59500 ms
                                        // left displays 59.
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
                                    } else {
                                        Log.e("请求获取验证码接口的desc：", "onResponse: " + desc);
                                        ToastLing.showTime(RegisterActivity.this, desc, 10);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                break;
            case R.id.img_isVisble2:
                // When masked, the password is revealed and the flag turns false; the else branch
                // masks it again.
                if (isVisable) {
                    img_isVisible.setImageResource(R.mipmap.password_v);
                    passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // Puts the cursor back at the end of the text after the display method
                    // changes.
                    passwordEditText.setSelection(passwordEditText.getText().length());
                    isVisable = false;
                } else {
                    img_isVisible.setImageResource(R.mipmap.password);
                    passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordEditText.setSelection(passwordEditText.getText().length());
                    isVisable = true;
                }
                break;

            case R.id.tv_content:
                // Opens the agreement page in WebNoticeDetailActivity, passing its address in the
                // "url" extra.
                Intent intent = new Intent(RegisterActivity.this, WebNoticeDetailActivity.class);
                intent.putExtra("url", "http://h5.company.example/profile/cusprotocol");
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * 开始注册
     */
    private void doRegister(final ProgressDialog dialog) {
        // Posts the fields saved by the click handler as phone, password and captcha, with regFrom
        // always set to "2".
        OkHttpUtils
                .post()
                .url(Constant.REGISTER_URL)
                .addParams("phone", phone)
                .addParams("password", password)
                .addParams("captcha", code)
                .addParams("regFrom", "2")
                .build()
                .execute(new MyStringCallback(RegisterActivity.this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        try {
                            JSONObject object = new JSONObject(response);
                            String success = object.getString("success");
                            String desc = object.getString("desc");
                            object.getString("code");
                            // On success the data object must contain every key read below; a
                            // missing key throws into the catch block, which closes the dialog.
                            if (success.equals("true")) {
                                Customer docInfo = new Customer();
                                //获取用户信息
                                JSONObject doctor = object.getJSONObject("data");
                                String useId = doctor.getString("id");
                                String username = doctor.getString("username");
                                String location = doctor.getString("location");
                                String nickname = doctor.getString("nickname");
                                String token = doctor.getString("token");
                                String headurl = doctor.getString("headurl");
                                String type = doctor.getString("type");
                                String activeType = doctor.getString("activeType");
                                String chatpd = doctor.getString("chatpd");
                                String chatid = doctor.getString("chatid");
                                // All integer parsing happens before any preference is written, so
                                // a non-numeric id, location or type stops here and nothing is
                                // saved.
                                docInfo.setId(Integer.parseInt(useId));
                                docInfo.setUsername(username);
                                docInfo.setLocation(Integer.parseInt(location));
                                docInfo.setNickname(nickname);
                                docInfo.setChatpd(chatpd);
                                docInfo.setChatid(chatid);
                                docInfo.setHeadurl(headurl);
                                docInfo.setType(Integer.parseInt(type));
                                //保存token的值
                                HealthyApplication.getInstance().editor.putString("token", token).commit();
                                //保存手机号，密码，昵称、头像url
                                HealthyApplication.getInstance().editor.putString("phone", phone).commit();
                                HealthyApplication.getInstance().editor.putString("loginPassword", password).commit();
                                HealthyApplication.getInstance().editor.putString("usename", nickname).commit();
                                HealthyApplication.getInstance().editor.putString("headUrl", headurl).commit();
                                // editor_login stores the login name and password, while editor
                                // holds the session token and profile values.
                                HealthyApplication.getInstance().editor_login.putString("loginName", phone).commit();
                                HealthyApplication.getInstance().editor_login.putString("password", password).commit();
                                //保存类型
                                HealthyApplication.getInstance().editor.putString("type", type).commit();
                                //保存id
                                HealthyApplication.getInstance().editor.putString("id", useId).commit();
                                //保存聊天账号
                                HealthyApplication.getInstance().editor.putString("chatid",chatid).commit();
                                HealthyApplication.getInstance().editor.putString("chatpd",chatpd).commit();

                                // Closes any running main screen so the new account's flow does
                                // not return to it.
                                if (HealthyMainActivity.instance != null) {
                                    HealthyMainActivity.instance.finish();
                                }
                                // Only type "0" is routed: activeType "1" goes to phone
                                // verification, activeType "0" goes to role selection.
                                if (type.equals("0") && activeType.equals("1")) {
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    //进入手机验证界面
                                    startActivity(VerifyActivity_4_3_1.class);
                                    finish();
                                } else if (type.equals("0") && activeType.equals("0")) {
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    // Clears the isSaved flag in the login preferences before role
                                    // selection opens.
                                    HealthyApplication.getInstance().editor_login.putBoolean("isSaved",false).commit();
                                    //跳转到选择角色界面
                                    startActivity(SelectRoleActivity.class);
                                    finish();
                                }
                            } else if (success.equals("false")) {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                ToastLing.showTime(RegisterActivity.this, desc, 13);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // After the base error handling, only the dialog needs closing; the user
                        // stays on the form and can retry.
                        super.onError(call, e, id);
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    /**
     * 判断字符串中是否含有中文
     */
    public boolean checkStr(String temp) {
        // The class covers U+4E00 to U+9FA5; find() returns true on the first match, so "abc中" is
        // true, while "abc" and an empty string are false.
        String regex = "[\\u4e00-\\u9fa5]";
        return Pattern.compile(regex).matcher(temp).find();
    }
}
