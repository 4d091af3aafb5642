/*
 * Runs the launch screen. onCreate starts an ad-image request and a version check, neither waiting
 * for the other. The version result either shows a forced or optional update dialog or calls
 * showSplash. After two seconds, showSplash either shows the usage-terms notice on first run, or
 * logs in again in the background with saved credentials, or sends the user to LoginActivity. The
 * ad request fills mAd_img and mAd_url, which every later screen receives as extras, so they are
 * empty strings if that request has not returned yet. After a successful login, the server's role
 * and status strings choose between verification, role setup, role selection, or a chat login
 * followed by the main screen.
 */
package com.bradaza.healthy.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.bradaza.healthy.Constant;
import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.login.GuidanceActivity;
import com.bradaza.healthy.activity.login.LoginActivity;
import com.bradaza.healthy.activity.login.SelectRoleActivity;
import com.bradaza.healthy.activity.login.SelectRoleDoctorInfoFirActivity;
import com.bradaza.healthy.activity.login.SelectRoleGovInfoFirActivity;
import com.bradaza.healthy.activity.login.VerifyActivity_4_3_1;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.MyStringCallback;
import com.bradaza.healthy.beans.ToastLing;
import com.bradaza.healthy.infos.Customer;
import com.bradaza.healthy.infos.DoctorLabelInfo;
import com.bradaza.healthy.infos.SplashAdImageInfo;
import com.bradaza.healthy.infos.VersionInfo;
import com.bradaza.healthy.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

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

/**
 * 开屏页面
 */
public class SplashActivity extends BaseLingActivity {
    /**
     * Request code used by the proxy's grant and denied switches to reach
     * requestReadExtralStordgeSuccess or requestReadExtralStordgeFail. The proxy reads this
     * constant directly, so both sides always match.
     */
    public static final int REQUEST_READ_EXTRAL_STORDGE = 93;
    /**
     * Also written by getVersionCode each time the package lookup succeeds; the shown callers use
     * the method's return value instead.
     */
    private int versionCode;
    /**
     * Preferences file "guid", whose isShowed flag decides in showSplash between the usage-terms
     * notice and the login path. It must be assigned before showSplash runs, so every path that
     * starts the version check opens it first.
     */
    private SharedPreferences mGuidence;
    /**
     * Kernel memory statistics file, read line by line by getTotalMemorySize and
     * getFreeMemorySize.
     */
    private static final String FILENAME_PROC_MEMINFO = "/proc/meminfo";
    /**
     * Chat credentials from the login response, kept in fields so that the saved preferences and
     * the EMClient login call use the same values.
     */
    private String chatid;
    private String chatpd;
    /**
     * Version name reported by the server, set in the version callback before either update dialog
     * builds its title from it.
     */
    private String mAndroidVersionName = "";
    /**
     * Starts empty. It stays empty if the ad request fails, returns a non-zero code, or has not
     * answered before navigation.
     */
    private String mAd_img = "";//开屏页广告图片
    private String mAd_url = "";//开屏页广告跳转链接


    /**
     * Only the root instance of the task continues. Any other instance finishes at once, without a
     * layout and without starting any request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isTaskRoot()) {
            this.finish();
        } else {
            setContentView(R.layout.activity_splash);

            // Label request sent with the stored token. Its response is only logged, and nothing
            // else in the startup flow waits for it.
            OkHttpUtils.post().url(Constant.DOCTOR_LABEL)
                    .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", "")).build()
                    .execute(new MyStringCallback(this) {

                        @Override
                        public void onResponse(String response, int id) {
                            super.onResponse(response, id);
                            Log.e("标记", "onResponse: " + response);
                        }
                    });

            HealthyApplication.getInstance().isAppHXFakeOnLine = true;
            // Without the remember-login flag, the chat client is logged out and isHXOnlineTest is
            // set to false. This happens before any auto-login path can run.
            boolean isSaved = HealthyApplication.getInstance().mShared_login.getBoolean("isSaved", false);
            if (!isSaved) {
                EMClient.getInstance().logout(true);
                HealthyApplication.getInstance().editor.putBoolean("isHXOnlineTest", false).commit();
            }

            // Opened here, before the version check, so that showSplash finds mGuidence set when
            // the version callback reaches it.
            mGuidence = getSharedPreferences("guid", Activity.MODE_PRIVATE);
            // The ad request and the version check run at the same time. The ad fields are read
            // only when a later screen is started.
            initSplashAdData();
            getVersionInfo_4_5_0();
            // These log lines repeat the package lookups. getVersionCode also refreshes the
            // versionCode field.
            LogUtils.e("SplashActivity", "版本名: " + getVersionName());
            LogUtils.e("SplashActivity", "版本号: " + getVersionCode());
        }
    }

    /**
     * Reached through the proxy's denied switch. A denial only adds a toast and then runs the same
     * version check as a grant, so startup goes on either way.
     */
    @PermissionDenied(REQUEST_READ_EXTRAL_STORDGE)
    public void requestReadExtralStordgeFail() {

        ToastLing.showTime(this, "没有读取手机sd卡权限", 13);
        mGuidence = getSharedPreferences("guid", Activity.MODE_PRIVATE);
        getVersionInfo_4_5_0();
    }

    /**
     * Reached through the proxy's grant switch. It does what the denied path does, without the
     * toast.
     */
    @PermissionGrant(REQUEST_READ_EXTRAL_STORDGE)
    public void requestReadExtralStordgeSuccess() {

        mGuidence = getSharedPreferences("guid", Activity.MODE_PRIVATE);
        getVersionInfo_4_5_0();
    }

    /**
     * Fetches version info and picks the next step. If the server's android_version_code is
     * greater than the installed code, is_force_update 1 shows the forced dialog, 0 shows the
     * optional one, and any other value calls showSplash. Example: server "105" with local 104 and
     * flag 0 gives the optional dialog; server "104" gives showSplash. A false success flag, a
     * missing data or version object, or an empty code also calls showSplash.
     */
    private void getVersionInfo_4_5_0() {
        OkHttpUtils.post().url(Constant.CHECK_VERSION).build()
                .execute(new MyStringCallback(this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        Gson gson = new Gson();
                        // For an empty body, Gson returns null, and then none of the branches
                        // below run.
                        VersionInfo versionInfo = gson.fromJson(response, VersionInfo.class);
                        if (versionInfo != null) {
                            boolean success = versionInfo.isSuccess();
                            if (success) {
                                VersionInfo.DataBean dataBean = versionInfo.getData();
                                if (dataBean != null) {
                                    VersionInfo.DataBean.VersionBean versionBean = dataBean.getVersion();
                                    if (versionBean != null) {
                                        mAndroidVersionName = versionBean.getAndroid_version_name();
                                        String android_version_code = versionBean.getAndroid_version_code();
                                        // This is -1 when the package lookup fails, so any
                                        // non-negative server code then counts as newer.
                                        final int localVersionCode = getVersionCode();
                                        int is_force_update = versionBean.getIs_force_update();
                                        if (!TextUtils.isEmpty(android_version_code)) {
                                            // The code must be a plain decimal integer string.
                                            // parseInt throws NumberFormatException on anything
                                            // else, such as "1.0".
                                            int serverVersionCode = Integer.parseInt(android_version_code);
                                            if (serverVersionCode > localVersionCode) {
                                                if (is_force_update == 1) {
                                                    showForceUpdateDailog(versionBean);
                                                } else if (is_force_update == 0) {
                                                    showUpdateDailog(versionBean);
                                                } else {
                                                    showSplash();
                                                }
                                            } else {
                                                showSplash();
                                            }
                                        } else {
                                            showSplash();
                                        }
                                    } else {
                                        showSplash();
                                    }
                                } else {
                                    showSplash();
                                }
                            } else {
                                showSplash();
                            }
                        }
                    }

                    // On a request failure, the update check and auto-login are both skipped. The
                    // user goes straight to LoginActivity with whatever ad extras have arrived by
                    // then.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                        intent.putExtra("splashAdImgUrl", mAd_img);
                        intent.putExtra("splashAdUrl", mAd_url);
                        startActivity(intent);
                        finish();
                    }
                });

    }

    /**
     * Posts the next step with a 2000 ms delay on a Handler. The runnable branches on the guid
     * isShowed flag and then on the saved login data.
     */
    private void showSplash() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                //进入主页面
                Boolean flag = mGuidence.getBoolean("isShowed", false);
                if (flag) {
                    boolean isSaved = HealthyApplication.getInstance().mShared_login.getBoolean("isSaved", false);
                    String loginName = HealthyApplication.getInstance().mShared_login.getString("loginName", "");
                    String password = HealthyApplication.getInstance().mShared_login.getString("password", "");
                    // Auto-login needs all three: the remember flag, a non-empty login name and a
                    // non-empty password. If any one is missing, the else branch clears the
                    // application's preferences and opens LoginActivity.
                    if (isSaved && !TextUtils.isEmpty(loginName) && !TextUtils.isEmpty(password)) {
                        // Joined with "|" as model, "Android " plus release, app version name, and
                        // memory text. Example: "MODEL|Android
                        // 10|VERSION|设备最大内存为3808.6M当前可用内存为512.0M".
                        StringBuffer deviceInfo = new StringBuffer();
                        deviceInfo.append(Build.MODEL);
                        deviceInfo.append("|Android " + Build.VERSION.RELEASE);
                        deviceInfo.append("|" + getVersionName());
                        deviceInfo.append("|" + getMemoryInfo());
                        // Phone and password are read again from mShared_login rather than taken
                        // from the local variables checked above. Both come from the same keys.
                        OkHttpUtils.post().url(Constant.LOGIN_URL).tag(this)
                                .addParams("phone", HealthyApplication.getInstance().mShared_login.getString("loginName", ""))
                                .addParams("device_info", deviceInfo.toString())
                                .addParams("password", HealthyApplication.getInstance().mShared_login.getString("password", ""))
                                .build()
                                .execute(new MyStringCallback(SplashActivity.this) {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        // A network or server error leads to the manual login
                                        // screen with the ad extras.
                                        super.onError(call, e, id);
                                        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                                        intent.putExtra("splashAdImgUrl", mAd_img);
                                        intent.putExtra("splashAdUrl", mAd_url);
                                        startActivity(intent);
                                        finish();
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        super.onResponse(response, id);
                                        try {
                                            JSONObject object = new JSONObject(response);
                                            String success = object.getString("success");
                                            if (success.equals("true")) {
                                                Customer docInfo = new Customer();
                                                JSONObject doctor = object.getJSONObject("data");
                                                String useId = doctor.getString("id");
                                                String username = doctor.getString("username");
                                                String role = doctor.getString("role");//0:医生，1：政府单位
                                                String location = doctor.getString("location");
                                                String nickname = doctor.getString("nickname");
                                                String token = doctor.getString("token");
                                                LogUtils.e("SplashActivity", "TOKEN是: " + (TextUtils.isEmpty(token) ? "" : "***"));
                                                String headurl = doctor.getString("headurl");
                                                String type = doctor.getString("type");
                                                String validateStatus = doctor.getString("validateStatus");
                                                String activeType = doctor.getString("activeType");//1:未激活
                                                chatpd = doctor.getString("chatpd");
                                                chatid = doctor.getString("chatid");
                                                docInfo.setId(Integer.parseInt(useId));
                                                docInfo.setUsername(username);
                                                docInfo.setLocation(Integer.parseInt(location));
                                                docInfo.setNickname(nickname);
                                                docInfo.setChatpd(chatpd);
                                                docInfo.setChatid(chatid);
                                                docInfo.setHeadurl(headurl);
                                                docInfo.setType(Integer.parseInt(type));
                                                // The session values are written before a screen is
                                                // chosen, so every branch below starts with them
                                                // committed.
                                                HealthyApplication.getInstance().editor.putString("token", token).commit();
                                                HealthyApplication.getInstance().editor.putString("usename", nickname).commit();
                                                HealthyApplication.getInstance().editor.putString("headUrl", headurl).commit();
                                                HealthyApplication.getInstance().editor.putString("type", type).commit();
                                                HealthyApplication.getInstance().editor.putString("phone",
                                                        HealthyApplication.getInstance().mShared_login.getString("loginName", "")).commit();
                                                HealthyApplication.getInstance().editor.putString("chatid", chatid).commit();
                                                HealthyApplication.getInstance().editor.putString("chatpd", chatpd).commit();
                                                HealthyApplication.getInstance().editor.putString("id", useId).commit();
                                                HealthyApplication.getInstance().editor.putString("role", role).commit();

                                                // The checks run in order and the first match wins.
                                                // Type "0" with activeType "1" goes to verification.
                                                // Role "0" or "1" with validateStatus "1" goes to
                                                // the doctor or government info form. Either role
                                                // with validateStatus "2" goes to verification, and
                                                // "3" goes to role selection. Example: role "1" with
                                                // validateStatus "1" opens
                                                // SelectRoleGovInfoFirActivity. Any other
                                                // combination, such as validateStatus "0", logs into
                                                // chat.
                                                if (type.equals("0") && activeType.equals("1")) {
                                                    startActivity(new Intent(SplashActivity.this, VerifyActivity_4_3_1.class));
                                                    finish();
                                                } else if (role.equals("0") && validateStatus.equals("1")) {
                                                    startActivity(SelectRoleDoctorInfoFirActivity.class);
                                                    finish();
                                                } else if (role.equals("1") && validateStatus.equals("1")) {
                                                    startActivity(SelectRoleGovInfoFirActivity.class);
                                                    finish();
                                                } else if (role.equals("0") && validateStatus.equals("2")) {
                                                    startActivity(VerifyActivity_4_3_1.class);
                                                    finish();
                                                } else if (role.equals("1") && validateStatus.equals("2")) {
                                                    startActivity(VerifyActivity_4_3_1.class);
                                                    finish();
                                                } else if (validateStatus.equals("3")) {//角色尚未确定
                                                    startActivity(SelectRoleActivity.class);
                                                    finish();
                                                } else {
                                                    // Only a successful chat login sets isHXOnlineTest
                                                    // to true and opens HealthyMainActivity with the ad
                                                    // extras.
                                                    EMClient.getInstance().login(chatid, chatpd, new EMCallBack() {
                                                        @Override
                                                        public void onSuccess() {
                                                            HealthyApplication.getInstance().editor.putBoolean("isHXOnlineTest", true).commit();
                                                            Intent intent = new Intent(SplashActivity.this, HealthyMainActivity.class);
                                                            intent.putExtra("splashAdImgUrl", mAd_img);
                                                            intent.putExtra("splashAdUrl", mAd_url);
                                                            startActivity(intent);
                                                            finish();
                                                        }

                                                        @Override
                                                        public void onProgress(int progress, String status) {

                                                        }

                                                        @Override
                                                        public void onError(int code, String message) {
                                                            // The toast and the LoginActivity start are posted
                                                            // to the UI thread. The flag reset and finish below
                                                            // run directly in the callback.
                                                            runOnUiThread(new Runnable() {

                                                                @Override
                                                                public void run() {
                                                                    ToastLing.showTime(SplashActivity.this, "登录失败", 13);
                                                                    startActivity(LoginActivity.class);

                                                                }
                                                            });
                                                            HealthyApplication.getInstance().editor.putBoolean("isHXOnlineTest", false).commit();
                                                            finish();
                                                        }
                                                    });
                                                }
                                            } else {
                                                // Any success value other than "true" goes to manual
                                                // login, keeping the preferences just read.
                                                Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                                                intent.putExtra("splashAdImgUrl", mAd_img);
                                                intent.putExtra("splashAdUrl", mAd_url);
                                                startActivity(intent);
                                                finish();
                                            }
                                        } catch (JSONException | NumberFormatException e) {
                                            e.printStackTrace();
                                            Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                                            intent.putExtra("splashAdImgUrl", mAd_img);
                                            intent.putExtra("splashAdUrl", mAd_url);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }
                                });
                    } else {
                        // Clears every value in the preferences behind the application's editor,
                        // so no part of an earlier session is left there before manual login.
                        HealthyApplication.getInstance().editor.clear().commit();
                        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                        intent.putExtra("splashAdImgUrl", mAd_img);
                        intent.putExtra("splashAdUrl", mAd_url);
                        startActivity(intent);
                        finish();


                    }
                } else {
//                用户使用标准提醒
                    View noticeView = getLayoutInflater().inflate(R.layout.profile_notice_layout, null);
                    // Cancel only finishes the splash, and no next screen is started.
                    noticeView.findViewById(R.id.cancel_action).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            finish();
                        }
                    });
                    // Agreeing opens GuidanceActivity with the ad extras. The isShowed flag is not
                    // written here.
                    noticeView.findViewById(R.id.agree_action).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(SplashActivity.this, GuidanceActivity.class);
                            intent.putExtra("splashAdImgUrl", mAd_img);
                            intent.putExtra("splashAdUrl", mAd_url);
                            startActivity(intent);
                            finish();
                        }
                    });
                    // The protocol and privacy links open a web page but keep the notice open,
                    // because neither link handler calls finish.
                    TextView tvServerProtocol = (TextView) noticeView.findViewById(R.id.tv_server_protocol);
                    tvServerProtocol.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intentForAgreement = new Intent(SplashActivity.this, WebNoticeDetailActivity.class);
                            intentForAgreement.putExtra("url", Constant.ARTICLE_URL + "/profile/cusprotocol");
                            startActivity(intentForAgreement);
                        }
                    });
                    TextView tvPrivacyPolicy = (TextView) noticeView.findViewById(R.id.tv_privacy_policy);
                    tvPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intentForAgreement = new Intent(SplashActivity.this, WebNoticeDetailActivity.class);
                            intentForAgreement.putExtra("url", Constant.ARTICLE_URL + "/profile/privacypolicy");
                            startActivity(intentForAgreement);
                        }
                    });
                    AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                    builder.setView(noticeView);
                    AlertDialog dialog = builder.create();
                    // Touches outside the dialog do not close it. The back key is not blocked
                    // here.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }

            }
        }, 2000);
    }

    /**
     * Reads this package's versionCode, also stores it in the versionCode field, and returns -1 if
     * the lookup throws NameNotFoundException. The GET_CONFIGURATIONS flag adds configuration data
     * but does not change versionCode.
     */
    private int getVersionCode() {
        int versionCode = -1;
        PackageManager packageManager = getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(this.getApplication().getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionCode = packageInfo.versionCode;
            this.versionCode = versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Returns the manifest's versionName, or "" when the lookup throws. versionName itself can be
     * null if the manifest sets none.
     */
    private String getVersionName() {
        String version_name = "";
        PackageManager packageManager = getPackageManager();

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            int verCode = packageInfo.versionCode;
            version_name = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version_name;
    }

    /**
     * Builds one line from both memory readings, e.g. "设备最大内存为3808.6M当前可用内存为512.0M". If either
     * read fails, its number is replaced by "Unavailable".
     */
    private String getMemoryInfo() {
        StringBuffer memoryInfo = new StringBuffer();
        memoryInfo.append("设备最大内存为" + getTotalMemorySize() + "M" + "当前可用内存为" + getFreeMemorySize() + "M");
        return memoryInfo + "";
    }


    /**
     * 获取系统最大内存
     */
    public static String getTotalMemorySize() {
        //获取meminfo文件以及路径
        FileReader fr = null;
        // Finds the MemTotal line, strips every non-digit, and converts kB to MB with one decimal.
        // Example: "MemTotal: 3900000 kB" becomes "3900000", then 3808.59375, then "3808.6". If
        // the file cannot be read, or no line has the key, the empty string fails the all-digits
        // pattern and the method returns "Unavailable".
        try {
            fr = new FileReader(FILENAME_PROC_MEMINFO);
            BufferedReader br = new BufferedReader(fr, 2048);
            String memoryLine = "";
            String subMemoryLine = "";
            // Stops at the first line that contains the key. The counter i is not used.
            for (int i = 0; (memoryLine = br.readLine()) != null; i++) {
                if (memoryLine.contains("MemTotal:")) {
                    subMemoryLine = memoryLine.substring(memoryLine.indexOf("MemTotal:"));
                    break;
                }
            }
            br.close();
            // Removing non-digits also drops the "kB" unit and the spaces.
            subMemoryLine = subMemoryLine.replaceAll("\\D+", "");
            Pattern p = Pattern.compile("^[0-9]+$");
            Matcher mer = p.matcher(subMemoryLine);
            if (mer.find()) {
                long memSize = Integer.parseInt(subMemoryLine
                        .replaceAll("\\D+", ""));
                double mem = Double.parseDouble(memSize + "") / 1024;
                // Locale.US fixes '.' as the decimal separator so Double.parseDouble can read the
                // formatted text back. The trailing space in the pattern is ignored by
                // parseDouble, and the round trip turns "3808.6 " into "3808.6".
                NumberFormat nf = new DecimalFormat("0.0 ", new DecimalFormatSymbols(Locale.US));
                String memTotal = nf.format(mem);
                return Double.parseDouble(memTotal) + "";
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "Unavailable";
    }

    /**
     * 获取系统可用内存
     */
    public static String getFreeMemorySize() {
        //获取meminfo文件以及路径
        FileReader fr = null;
        // Same steps as getTotalMemorySize, applied to the MemFree line. Example: "MemFree: 524288
        // kB" gives "512.0".
        try {
            fr = new FileReader(FILENAME_PROC_MEMINFO);
            BufferedReader br = new BufferedReader(fr, 2048);
            String memoryLine = "";
            String subMemoryLine = "";
            for (int i = 0; (memoryLine = br.readLine()) != null; i++) {
                if (memoryLine.contains("MemFree:")) {
                    subMemoryLine = memoryLine.substring(memoryLine.indexOf("MemFree:"));
                    break;
                }
            }
            br.close();
            subMemoryLine = subMemoryLine.replaceAll("\\D+", "");
            Pattern p = Pattern.compile("^[0-9]+$");
            Matcher mer = p.matcher(subMemoryLine);
            if (mer.find()) {
                long memSize = Integer.parseInt(subMemoryLine
                        .replaceAll("\\D+", ""));
                double mem = Double.parseDouble(memSize + "") / 1024;
                NumberFormat nf = new DecimalFormat("0.0 ", new DecimalFormatSymbols(Locale.US));
                String memTotal = nf.format(mem);
                return Double.parseDouble(memTotal) + "";
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "Unavailable";
    }

    /**
     * Optional update dialog. Back and outside taps are disabled, so the user leaves it through
     * the buttons. "以后再说" goes straight to LoginActivity, so this path never reaches showSplash,
     * auto-login or the usage notice. "前往更新" opens the upgrade URL.
     */
    protected void showUpdateDailog(final VersionInfo.DataBean.VersionBean versionBean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // 获取到desc
        builder.setMessage(versionBean.getAndroid_desc());
        final String upgradeUrl = versionBean.getAndroid_upgrade_url();

        // The leading spaces pad the title text before the label and version name.
        builder.setTitle("         " + "检测到新版本" + ":" + mAndroidVersionName);

        // 取消功能
        builder.setCancelable(false);

        builder.setNeutralButton("以后再说", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                intent.putExtra("splashAdImgUrl", mAd_img);
                intent.putExtra("splashAdUrl", mAd_url);
                startActivity(intent);
                finish();

            }
        });

        builder.setPositiveButton("前往更新", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_VIEW lets the system choose an app for the URL. The splash then finishes,
                // so returning from that app does not come back to this dialog.
                Uri uri = Uri.parse(upgradeUrl);
                Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(mIntent);
                finish();
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                intent.putExtra("splashAdImgUrl", mAd_img);
                intent.putExtra("splashAdUrl", mAd_url);
                startActivity(intent);
                finish();

            }
        });

        AlertDialog dialog = builder.create();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // Width is four fifths of the display width, e.g. 1080 px gives 864 px. The attributes are
        // set after create and before show.
        layoutParams.width = getWindowManager().getDefaultDisplay().getWidth() * 4 / 5;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.show();
    }

    /**
     * 强制更新对话框
     *
     * @param versionBean
     */
    protected void showForceUpdateDailog(final VersionInfo.DataBean.VersionBean versionBean) {
        // Forced update: there is only the update button, and cancel is disabled. The user either
        // opens the upgrade URL, which finishes the splash, or stays on the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final String upgradeUrl = versionBean.getAndroid_upgrade_url();

        // 获取到desc
        builder.setMessage(versionBean.getAndroid_desc());


        builder.setTitle("         " + "检测到新版本" + ":" + mAndroidVersionName);

        // 取消功能
        builder.setCancelable(false);


        builder.setPositiveButton("前往更新", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Uri uri = Uri.parse(upgradeUrl);
                Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(mIntent);
                finish();
            }
        });

        AlertDialog dialog = builder.create();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = getWindowManager().getDefaultDisplay().getWidth() * 4 / 5;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.show();
    }

    /**
     * No work beyond the base class.
     */
    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }


    /**
     * 先获取标签数据
     */
    private void initLabelData_4_3_1() {
        // Loads the label data with the stored token and saves good_label only when code is 0.
        // getData must be non-null in that case, because it is used without a check.
        String token = HealthyApplication.getInstance().mShared.getString("token", "");
        LogUtils.e("SplashActivity", "开屏页面的token: " + (TextUtils.isEmpty(token) ? "" : "***"));

        OkHttpUtils.post().url(Constant.DOCTOR_LABEL)
                .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", "")).build()
                .execute(new MyStringCallback(this) {

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        LogUtils.e("SplashActivity", "闪屏页: 开始请求标签数据");
                        Gson gson = new Gson();
                        DoctorLabelInfo doctorLabelInfo = gson.fromJson(response, DoctorLabelInfo.class);
                        if (doctorLabelInfo != null) {
                            int code = doctorLabelInfo.getCode();
                            if (code == 0) {
                                String good_label = doctorLabelInfo.getData().getGood_label();
                                HealthyApplication.getInstance().editor.putString("good_label", good_label).commit();
                            }
                        }
                    }
                });
    }

    /**
     * 开屏广告图片接口
     */
    private void initSplashAdData() {
        // Stores the ad image and link only when code is 0 and data is present. Any other result,
        // or an error, leaves both fields as they were, and navigation never waits for this
        // request.
        OkHttpUtils.post().url(Constant.SPLASH_AD_IMAGE)
                .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", "")).build()
                .execute(new MyStringCallback(this) {

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        Gson gson = new Gson();
                        SplashAdImageInfo splashAdImageInfo = gson.fromJson(response, SplashAdImageInfo.class);
                        if (splashAdImageInfo == null) {
                            return;
                        }
                        int code = splashAdImageInfo.getCode();
                        if (code == 0) {
                            //成功
                            SplashAdImageInfo.DataBean data = splashAdImageInfo.getData();
                            if (data != null) {
                                mAd_img = data.getAd_img();
                                mAd_url = data.getAd_url();

                            }

                        }

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                    }
                });
    }

    /**
     * No cleanup beyond the base class. Pending requests and the delayed splash runnable are not
     * cancelled here.
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();
    }
}
