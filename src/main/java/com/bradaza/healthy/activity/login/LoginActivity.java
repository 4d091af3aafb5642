/*
 * Login screen that restores saved credentials, posts the phone number, password and a device
 * summary to the login endpoint, and routes the user to a next screen chosen from the response. On
 * success it writes the account fields to the preferences held by the HealthyApplication
 * singleton: the login name and optional saved password go through editor_login, and session
 * values such as token, id and role go through editor. onCreate must run before a login tap
 * because it creates the progress dialog and builds the device summary that the request and the
 * login analytics upload both send. The memory helpers read /proc/meminfo to add total and free
 * memory to that summary.
 */
package com.bradaza.healthy.activity.login;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.umeng.analytics.MobclickAgent;
import com.bradaza.healthy.Constant;
import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.BaseLingActivity;
import com.bradaza.healthy.activity.HealthyMainActivity;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.MyStringCallback;
import com.bradaza.healthy.beans.ToastLing;
import com.bradaza.healthy.beans.UploadAnalysis;
import com.bradaza.healthy.infos.Customer;
import com.bradaza.healthy.infos.DoctorLabelInfo;
import com.bradaza.healthy.service.HeartbeatService;
import com.bradaza.healthy.utils.LogUtils;
import com.bradaza.healthy.utils.NetWorkUtils;
import com.bradaza.healthy.utils.ProgressDialogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    /**
     * Points at the most recently created login screen; onCreate assigns it and other code can
     * reach this screen through it.
     */
    public  static  LoginActivity instance;

    private ImageView mIvLoginHead;
    private ImageView mIvPasswordVisiblity;
    private TextView mTvLoginForget;
    private EditText mEtLoginUsername;
    private EditText mEtLoginPassword;
    private CheckBox mCbLoginSavePassword;
    private TextView mTvLoginRegeist;
    private ScrollView scrollView;

    /**
     * True means the password is masked and the next tap on the eye icon reveals it; the click
     * handler flips it together with the icon and input type.
     */
    private boolean isVisable = true;
    /**
     * Pipe-separated device summary built once in onCreate and sent both as device_info and in the
     * login analytics upload.
     */
    private String myDeviceInfo;
    /**
     * Result code of the doctor label request; stays -1 until a label response parses to a
     * non-null object.
     */
    private int mLabelRequestCode = -1;
    /**
     * Trimmed values captured when login is tapped; the response callback reads these fields, not
     * the EditTexts, so later edits do not change what is saved.
     */
    private String loginNameString;
    private String passwordString;
    ProgressDialogUtils progressDialogUtils;
    /**
     * Chat credentials from the login response, kept in fields and also written to preferences.
     */
    private String chatpd,chatid;

    /**
     * 内存信息相关
     */
    private static final String FILENAME_PROC_MEMINFO = "/proc/meminfo";

    /**
     * Resets chat state, restores saved credentials into the form and builds the device summary
     * that a login tap sends.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_4_3_1);

        // Marks the chat client as fake-online, logs it out and resets isHXOnlineTest, so any chat
        // session from a previous account ends before a new login.
        HealthyApplication.getInstance().isAppHXFakeOnLine= true;
        // Registered in the application's activity list; onDestroy removes it again.
        HealthyApplication.getInstance().activitieList.add(this);
        EMClient.getInstance().logout(true);
        HealthyApplication.getInstance().editor.putBoolean("isHXOnlineTest", false).commit();
        boolean isFromSettingActivity = getIntent().getBooleanExtra("fromSettingActivity", false);
        boolean isFromVerifyActivity = getIntent().getBooleanExtra("fromVerifyActivity", false);
        boolean isFromSelectRoleActivity = getIntent().getBooleanExtra("fromSelectRoleActivity", false);
        String splashAdImgUrl = getIntent().getStringExtra("splashAdImgUrl");
        String splashAdUrl = getIntent().getStringExtra("splashAdUrl");
        LogUtils.e("LoginActivity","登录页面开屏广告链接: "+splashAdImgUrl);
        LogUtils.e("LoginActivity","登录页面开屏广告跳转链接: "+splashAdUrl);

        // A translucent status bar is only requested on API 19 and above, where the flag exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        instance =this;
        mCbLoginSavePassword = (CheckBox) findViewById(R.id.cb_login_save_password);
        mEtLoginUsername = (EditText) findViewById(R.id.et_login_username);
        mEtLoginPassword = (EditText) findViewById(R.id.et_login_password);
        mIvPasswordVisiblity = (ImageView) findViewById(R.id.iv_password_visiblity);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        mIvLoginHead = (ImageView) findViewById(R.id.iv_login_head);
        mTvLoginForget = (TextView) findViewById(R.id.tv_login_forget);
        mTvLoginRegeist = (TextView) findViewById(R.id.tv_login_regist);

        // Restoring: when both a name and a password are saved, the form is filled with both and
        // the checkbox follows isSaved; otherwise only the name is filled and the password field
        // is cleared.
        String save_name = HealthyApplication.getInstance().mShared_login.getString("loginName", "");
        String password = HealthyApplication.getInstance().mShared_login.getString("password", "");
        if(!TextUtils.isEmpty(save_name) && !TextUtils.isEmpty(password)){
            mEtLoginUsername.setText(save_name);
            mEtLoginPassword.setText(password);
            mCbLoginSavePassword.setChecked(HealthyApplication.getInstance().mShared_login.getBoolean("isSaved", false));
            mIvLoginHead.setImageResource(R.drawable.ic_login_head_defult);
        }else{
            mEtLoginUsername.setText(save_name);
            mEtLoginPassword.setText("");
            mIvLoginHead.setImageResource(R.drawable.ic_login_head_defult);
        }
        // Added after the restore above, so restoring does not trigger it; any later edit to the
        // username clears the password field so a saved password is never sent for a different
        // account.
        mEtLoginUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mEtLoginPassword.setText("");
                mIvLoginHead.setImageResource(R.drawable.ic_login_head_defult);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //被别的用户登录了
        if (getIntent().getBooleanExtra("isUserConfict", false)) {
            // Shown when this screen was opened because the account signed in elsewhere.
            ToastLing.showTime(LoginActivity.this,"您的帐号已在别处登录",12);
        }
        progressDialogUtils = new ProgressDialogUtils(this);
        //设备信息
        StringBuffer mMyDeviceBuffer = new StringBuffer();
        // Produces a summary shaped like "<brand>|<model>|Android
        // <release>|<versionName>|MaxMemory:<n>M|FreeMemory:<n>M|SERIAL:<serial>".
        mMyDeviceBuffer.append(Build.BRAND).append("|");
        mMyDeviceBuffer.append(Build.MODEL);
        mMyDeviceBuffer.append("|Android ").append(android.os.Build.VERSION.RELEASE);
        mMyDeviceBuffer.append("|" + getVersionName());
        mMyDeviceBuffer.append("|" + getMemoryInfo()).append("|SERIAL:").append(Build.SERIAL);
        myDeviceInfo = mMyDeviceBuffer.toString();
    }

    /**
     * Single click handler for the eye icon, the login button and the register and forgot-password
     * links, dispatched by view id; unknown ids do nothing.
     */
    public void onClickofLogin(View view) {

        switch (view.getId()) {
            //密码显示
            case R.id.iv_password_visiblity:
                if (isVisable) {
                    mIvPasswordVisiblity.setImageResource(R.mipmap.password_v);
                    mEtLoginPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    isVisable = false;
                } else {
                    mIvPasswordVisiblity.setImageResource(R.mipmap.password);
                    mEtLoginPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    isVisable = true;
                }
                break;
            //登录按钮
            case R.id.bt_login_button:
                // Without a network connection it shows a failure toast and returns before reading
                // the form, so no request is built.
                if (!NetWorkUtils.isNetWorkConnected(this)) {
                    ToastLing.showfail(LoginActivity.this);
                    return;
                }
                loginNameString = mEtLoginUsername.getText().toString().trim();
                passwordString = mEtLoginPassword.getText().toString().trim();
                // An empty phone number or password, after trimming, shows a toast and returns
                // without sending anything.
                if (TextUtils.isEmpty(loginNameString)) {
                    ToastLing.showTime(LoginActivity.this,"手机号为空",15);
                    return;
                }
                if (TextUtils.isEmpty(passwordString)) {
                    ToastLing.showTime(LoginActivity.this,"密码为空",15);
                    return;
                }
                // The dialog stays up until a path dismisses it: failure paths and the branch that
                // keeps this screen dismiss it explicitly, while the branches that call finish()
                // rely on onDestroy.
                progressDialogUtils.showDialog("登录中...");
                // Tagged with this activity so the request can be looked up or cancelled by that
                // tag.
                OkHttpUtils.post().url(Constant.LOGIN_URL)
                        .tag(this)
                        .addParams("phone", loginNameString)
                        .addParams("device_info", myDeviceInfo)
                        .addParams("password", passwordString)
                        .build()
                        .execute(new MyStringCallback(this) {
                            @Override
                            public void onResponse(String response, int id) {
                                super.onResponse(response, id);
                                LogUtils.e("LoginActivity","onResponse: 我要登录的type数据");
                                // Clears the base activity's shown flag on every response, success
                                // or not.
                                if(BaseLingActivity.getInstance()!=null) {
                                    BaseLingActivity.getInstance().setmHasShown(false);
                                }
                                try {
                                    JSONObject jo = new JSONObject(response);
                                    // Missing success or desc keys throw JSONException, which the
                                    // catch below turns into a generic failure toast.
                                    String success = jo.getString("success");
                                    String desc = jo.getString("desc");
                                    if (success.equals("true")) {
                                        //需要通知栏 true - 需要 false - 不需要
                                        HeartbeatService.NEED_NOTIFYCATION = true;
                                        //清除该用户以前的登录信息和公共信息
                                        if (!loginNameString.equals(HealthyApplication.getInstance().mShared_login.getString("loginName", ""))) {
                                            HealthyApplication.getInstance().editor.clear().commit();
                                            HealthyApplication.getInstance().editor_login.clear().commit();
                                        }
                                        // Closes any open main screen so the routing below starts
                                        // a fresh one.
                                        if (HealthyMainActivity.instance!=null) {
                                            HealthyMainActivity.instance.finish();
                                        }
                                        Customer docInfo=new Customer();
                                        JSONObject jb=jo.getJSONObject("data");
                                        String useId = jb.getString("id");
                                        String username = jb.getString("username");
                                        String role = jb.getString("role");
                                        String location = jb.getString("location");
                                        String nickname = jb.getString("nickname");
                                        String token = jb.getString("token");
                                        String headurl = jb.getString("headurl");
                                        String validateStatus = jb.getString("validateStatus");
                                        String type = jb.getString("type");
                                        String activeType = jb.getString("activeType");
                                        chatpd=jb.getString("chatpd");
                                        chatid=jb.getString("chatid");
                                        // A non-numeric id, location or type throws
                                        // NumberFormatException here, before any session value
                                        // below is written.
                                        docInfo.setId(Integer.parseInt(useId));
                                        docInfo.setUsername(username);
                                        docInfo.setLocation(Integer.parseInt(location));
                                        docInfo.setNickname(nickname);
                                        docInfo.setChatpd(chatpd);
                                        docInfo.setChatid(chatid);
                                        docInfo.setHeadurl(headurl);
                                        docInfo.setType(Integer.parseInt(type));

                                        //保存用户信息
                                        HealthyApplication.getInstance().editor.putString("token", token).commit();
                                        HealthyApplication.getInstance().editor.putString("phone", loginNameString).commit();
                                        HealthyApplication.getInstance().editor.putString("usename", nickname).commit();
                                        HealthyApplication.getInstance().editor.putString("headUrl", headurl).commit();
                                        HealthyApplication.getInstance().editor_login.putString("loginName", loginNameString).commit();
                                        HealthyApplication.getInstance().editor.putString("type", type).commit();
                                        HealthyApplication.getInstance().editor.putString("id", useId).commit();
                                        HealthyApplication.getInstance().editor.putString("chatid", chatid).commit();
                                        HealthyApplication.getInstance().editor.putString("chatpd", chatpd).commit();
                                        HealthyApplication.getInstance().editor.putString("role", role).commit();
                                        //上传用户登录日志
                                        UploadAnalysis mUploadAnalysis = new UploadAnalysis();
                                        // Records the login with the device summary through the
                                        // analytics uploader.
                                        mUploadAnalysis.uploadAnalsysis(2002, "1", myDeviceInfo, LoginActivity.this);
                                        //保存一键登录信息
                                        if (mCbLoginSavePassword.isChecked()) {
                                            HealthyApplication.getInstance().editor_login.putString("password", passwordString).commit();
                                            HealthyApplication.getInstance().editor_login.putBoolean("isSaved", true).commit();
                                        } else {
                                            HealthyApplication.getInstance().editor_login.remove("password").commit();
                                            HealthyApplication.getInstance().editor_login.putBoolean("isSaved", false).commit();
                                        }
                                        //跳转页面
                                        if(type.equals("0")&&activeType.equals("1")){
                                            // This branch does not finish the screen, so it
                                            // dismisses the dialog itself and Back returns to the
                                            // filled-in form.
                                            progressDialogUtils.dismissDialog();
                                            startActivity(new Intent(LoginActivity.this,VerifyActivity_4_3_1.class));
                                        }else if(role.equals("0") && validateStatus.equals("1")){
                                            //如果是医生审核通过了
                                            startActivity(new Intent(LoginActivity.this,SelectRoleDoctorInfoFirActivity.class));
                                            finish();
                                        }else if(role.equals("1") && validateStatus.equals("1")){
                                            //如果是政府审核通过了
                                            startActivity(new Intent(LoginActivity.this,SelectRoleGovInfoFirActivity.class));
                                            finish();
                                        }else if(role.equals("0") && validateStatus.equals("2")){
                                            //如果是医生正在审核中
                                            startActivity(new Intent(LoginActivity.this,VerifyActivity_4_3_1.class));
                                            finish();
                                        }else if(role.equals("1") && validateStatus.equals("2")){
                                            //如果是政府正在审核中
                                            startActivity(new Intent(LoginActivity.this,VerifyActivity_4_3_1.class));
                                            finish();
                                        }else if(validateStatus.equals("3")){
                                            startActivity(new Intent(LoginActivity.this,SelectRoleActivity.class));
                                            finish();
                                        }else if(validateStatus.equals("1")){
                                            startActivity(new Intent(LoginActivity.this,SelectRoleActivity.class));
                                            finish();
                                        }else if(validateStatus.equals("2")){
                                            //直接跳审核页面
                                            startActivity(new Intent(LoginActivity.this,VerifyActivity_4_3_1.class));
                                            finish();
                                        }else{
                                            // Any status not matched above opens the main screen,
                                            // flagged as coming from login.
                                            Intent intent = new Intent(LoginActivity.this, HealthyMainActivity.class);
                                            intent.putExtra("fromLoginActivity",true);
                                            startActivity(intent);
                                            finish();
                                        }
                                    } else {
                                        // Server-side failure: the server's desc text is shown to
                                        // the user.
                                        progressDialogUtils.dismissDialog();
                                        ToastLing.showTime(LoginActivity.this,desc,12);
                                    }
                                } catch (JSONException | NumberFormatException e) {
                                    e.printStackTrace();
                                    progressDialogUtils.dismissDialog();
                                    ToastLing.showTime(LoginActivity.this,"登录失败",12);
                                }
                            }
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                super.onError(call, e, id);
                                // Transport errors only dismiss the dialog here.
                                progressDialogUtils.dismissDialog();
                            }
                        });

                break;

            //跳转注册页面
            case R.id.tv_login_regist:
                // Register and forgot-password open their screens without finishing this one.
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            //跳转忘记密码界面
            case R.id.tv_login_forget:
                Intent it = new Intent(this, ForgetPaswordActivity.class);
                it.putExtra("toptitle", "忘记密码");
                startActivity(it);
                break;

            default:
                break;
        }

    }

    /**
     * Back clears the session preferences but not the login store, so the saved name and password
     * survive; it finishes directly instead of calling the superclass.
     */
    @Override
    public void onBackPressed() {
        //清除保存的公共信息
        HealthyApplication.getInstance().editor.clear().commit();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also closes the login dialog for the success branches that finish the screen, and
        // removes this screen from the application's list.
        progressDialogUtils.dismissDialog();
        HealthyApplication.getInstance().activitieList.remove(this);
    }

    /**
     * Fetches doctor labels with the stored token as a header; on code 0 it stores good_label in
     * the session preferences, and the token is masked in the log.
     */
    private void initLabelData_4_3_1() {
        String token = HealthyApplication.getInstance().mShared.getString("token","");
        LogUtils.e("LoginActivity","登录页面拿到的token: "+(TextUtils.isEmpty(token) ? "" : "***"));
        OkHttpUtils.post()
                .url(Constant.DOCTOR_LABEL)
                .addHeader("token", HealthyApplication.getInstance().mShared.getString("token",""))
                .build()
                .execute(new MyStringCallback(LoginActivity.this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        Gson gson1 = new Gson();
                        // Gson returns null for an empty body, in which case mLabelRequestCode
                        // keeps its previous value.
                        DoctorLabelInfo doctorLabelInfo = gson1.fromJson(response,DoctorLabelInfo.class);
                        if (doctorLabelInfo != null) {
                            mLabelRequestCode = doctorLabelInfo.getCode();
                            if (mLabelRequestCode == 0) {
                                String good_label = doctorLabelInfo.getData().getGood_label();
                                LogUtils.e("LoginActivity","登录页面拿到的label: "+good_label);
                                HealthyApplication.getInstance().editor.putString("good_label", good_label).commit();
                            }
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking; the onResume and onPause calls must stay paired.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 获得软件版本号
     *
     * @return
     */
    private String getVersionName() {
        // Returns an empty string when the package lookup fails, so the device summary then has an
        // empty version field.
        PackageManager packageManager = getPackageManager();
        String versionName = "";
        int versionCode;
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionCode = packInfo.versionCode;
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取内存（最大可以用的)和(当前可用)的内存
     * @return
     */
    private String getMemoryInfo() {
        // 得到最大可用内存
        StringBuffer memoryInfo = new StringBuffer();
        // Yields "MaxMemory:<total>M|FreeMemory:<free>M"; when a reading fails the part becomes,
        // for example, "MaxMemory:UnavailableM".
        memoryInfo.append("MaxMemory:").append(getTotalMemorySize()).append("M|");
        memoryInfo.append("FreeMemory:").append(getFreeMemorySize()).append("M");

        return memoryInfo.toString();
    }

    /**
     * 获取总内存大小
     *
     * @return
     */
    public static String getTotalMemorySize() {

        // Scans /proc/meminfo for the first line containing "MemTotal:" and converts its kB value
        // to MB with one decimal, returning "Unavailable" when the line is absent or the read
        // fails.
        FileReader fr = null;
        try {
            fr = new FileReader(FILENAME_PROC_MEMINFO);
            BufferedReader br = new BufferedReader(fr, 2048);
            String Line = "";
            String subMemoryLine = "";
            // Stops at the first match; if none is found subMemoryLine stays empty.
            while ((Line = br.readLine()) != null) {
                if (Line.contains("MemTotal:")) {
                    subMemoryLine = Line.substring(Line.indexOf("MemTotal:"));
                    break;
                }
            }
            br.close();
            // After non-digits are stripped, the text is all digits or empty, so find fails only
            // when no MemTotal line was found.
            Pattern p = Pattern.compile("^[0-9]+$");
            Matcher mer = p.matcher(subMemoryLine.replaceAll("\\D+", ""));
            if (mer.find()) {
                long memSize = Integer.parseInt(subMemoryLine.replaceAll("\\D+", ""));
                // Example: "MemTotal: 2000000 kB" gives 2000000, divided by 1024 gives 1953.125.
                double mem = Double.parseDouble(memSize + "") / 1024;
                // Locale.US fixes '.' as the separator so parseDouble can read the result back;
                // the pattern formats 1953.125 as "1953.1 ".
                NumberFormat nf = new DecimalFormat("0.0 ", new DecimalFormatSymbols(Locale.US));
                // Parsing and printing again drops the trailing space, so the result is "1953.1";
                // whole values still print with ".0", as in "512.0".
                return String.valueOf(Double.parseDouble(nf.format(mem)));
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return "Unavailable";
    }

    /**
     * 获取当前剩余内存大小
     *
     * @return
     */
    public static String getFreeMemorySize() {
        // Same steps as the total-memory reader but for the first "MemFree:" line; for example
        // "MemFree: 524288 kB" gives 524288 / 1024 = 512.0 and returns "512.0".
        FileReader fr = null;
        try {
            fr = new FileReader(FILENAME_PROC_MEMINFO);
            BufferedReader br = new BufferedReader(fr, 2048);
            String Line = "";
            String subMemoryLine = "";
            while ((Line = br.readLine()) != null) {
                if (Line.contains("MemFree:")) {
                    subMemoryLine = Line.substring(Line.indexOf("MemFree:"));
                    break;
                }
            }
            br.close();
            Pattern p = Pattern.compile("^[0-9]+$");
            Matcher mer = p.matcher(subMemoryLine.replaceAll("\\D+", ""));
            // Fails only when no MemFree line was read, in which case "Unavailable" is returned.
            if (mer.find()) {
                long memSize = Integer.parseInt(subMemoryLine.replaceAll("\\D+", ""));
                double mem = Double.parseDouble(memSize + "") / 1024;
                // Locale.US keeps '.' as the decimal separator so the formatted text parses back
                // as a double.
                NumberFormat nf = new DecimalFormat("0.0 ", new DecimalFormatSymbols(Locale.US));
                return String.valueOf(Double.parseDouble(nf.format(mem)));
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return "Unavailable";
    }

}
