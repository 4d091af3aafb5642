/*
 * Second settings screen: initView attaches click listeners to its rows, and onClick dispatches
 * them by id to back, about us, password retrieval, message settings and log off. logOff shows a
 * progress dialog and posts the token to the logout endpoint. It then clears the saved login flag,
 * good_label and the chat session, opens LoginActivity with fromSettingActivity set, and finishes
 * itself and the main activity. Those steps run whether the reply parses or not, while a network
 * error runs a shorter set. NEED_NOTIFYCATION is turned off as soon as the request is queued.
 */
package com.bradaza.healthy.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.bradaza.healthy.Constant;
import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.BaseLingActivity;
import com.bradaza.healthy.activity.HealthyMainActivity;
import com.bradaza.healthy.activity.login.ForgetPaswordActivity;
import com.bradaza.healthy.activity.login.LoginActivity;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.MyStringCallback;
import com.bradaza.healthy.fragment.RobFragment;
import com.bradaza.healthy.listener.ShowConfictDialog;
import com.bradaza.healthy.service.HeartbeatService;
import com.bradaza.healthy.utils.LogUtils;
import com.bradaza.healthy.utils.ProgressDialogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity_4_3_1 extends BaseLingActivity implements View.OnClickListener{

    private ImageView mImgReturnInSetting;
    private RelativeLayout mRlAboutUs;
    private RelativeLayout mRlRetrievePwd;
    private RelativeLayout mRlMessageSetting;
    private TextView mTvLogOff;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_4_3_1);
        initView();
    }

    /**
     * Listeners are attached in code, so the layout's views need no android:onClick, and every
     * click lands in onClick below.
     */
    private void initView() {
        mImgReturnInSetting = (ImageView) findViewById(R.id.img_return_in_setting);
        mImgReturnInSetting.setOnClickListener(this);
        mRlAboutUs = (RelativeLayout) findViewById(R.id.rl_about_us);
        mRlAboutUs.setOnClickListener(this);
        mRlRetrievePwd = (RelativeLayout) findViewById(R.id.rl_retrieve_pwd);
        mRlRetrievePwd.setOnClickListener(this);
        mRlMessageSetting = (RelativeLayout) findViewById(R.id.rl_message_setting);
        mRlMessageSetting.setOnClickListener(this);
        mTvLogOff = (TextView) findViewById(R.id.tv_log_off);
        mTvLogOff.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_return_in_setting:
                finish();
                break;
            case R.id.rl_about_us:
                // 关于我们
                startActivity(AboutUsActivity.class);
                break;
            case R.id.rl_retrieve_pwd:
                // Reuses the password reset screen and passes its title text in the toptitle
                // extra.
                Intent i = new Intent(this,ForgetPaswordActivity.class);
                i.putExtra("toptitle", "找回密码");
                startActivity(i);
                break;
            case R.id.rl_message_setting:
                //消息设置
                startActivity(MessageSetting_4_3_1.class);
                break;
            case R.id.tv_log_off:
                logOff();
                break;
        }
    }

    private void logOff() {
        // The dialog is local and captured by the callback, which dismisses it on each of the
        // three paths: parsed reply, catch and onError.
        final ProgressDialogUtils progressDialogUtils = new ProgressDialogUtils(this);
        progressDialogUtils.showDialog("退出中...");
        OkHttpUtils.post().url(Constant.CUSTOMER_LOGOUT_URL)
                .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .build().execute(new MyStringCallback(this){
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    String desc = jsonObject.getString("desc");
                    // A 403 reply shows the conflict dialog unless one is already showing, and the
                    // sign-out below still runs.
                    if(code.equals("403")){
                        if(!HealthyApplication.getInstance().isShow()){
                            ShowConfictDialog.showConflictDialog(SettingActivity_4_3_1.this);
                        }
                    }
                    // Every parsed reply clears the saved login and good_label, whatever the code.
                    // A reply missing desc throws and the catch below clears the same state.
                    HealthyApplication.getInstance().editor_login.putBoolean("isSaved", false).commit();
                    HealthyApplication.getInstance().editor.putString("good_label", "").commit();
                    //退出环信
                    EMClient.getInstance().logout(true);
                    HealthyApplication.getInstance().editor.putBoolean("isHXOnlineTest", false).commit();
                    progressDialogUtils.dismissDialog();
                    Intent intent = new Intent(SettingActivity_4_3_1.this, LoginActivity.class);
                    // LoginActivity receives fromSettingActivity = true on both the parsed-reply
                    // path and the catch path. The onError path starts it without this extra.
                    intent.putExtra("fromSettingActivity",true);
                    startActivity(intent);
                    // The catch path below repeats the sign-out steps except this clearing of
                    // RobFragment's order list.
                    if (RobFragment.getInstance().orderList != null) {
                        RobFragment.getInstance().orderList.clear();
                    }
                    // Logs the id of the thread that runs this callback.
                    LogUtils.e("SettingActivity_4_3_1","退出账户的线程id: "+ android.os.Process.myTid());

                    if(HealthyMainActivity.instance != null){
                        HealthyMainActivity.instance.finish();
                    }
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    HealthyApplication.getInstance().editor_login.putBoolean("isSaved", false).commit();
                    HealthyApplication.getInstance().editor.putString("good_label", "").commit();
                    EMClient.getInstance().logout(true);
                    HealthyApplication.getInstance().editor.putBoolean("isHXOnlineTest", false).commit();
                    progressDialogUtils.dismissDialog();
                    Intent intent = new Intent(SettingActivity_4_3_1.this, LoginActivity.class);
                    intent.putExtra("fromSettingActivity",true);
                    startActivity(intent);
                    if(HealthyMainActivity.instance != null){
                        HealthyMainActivity.instance.finish();
                    }
                    finish();
                }

            }
            @Override
            public void onError(Call call, Exception e, int id) {
                // On a network failure only the chat logout, the isHXOnlineTest reset and the
                // navigation run. isSaved and good_label keep their values.
                super.onError(call, e, id);
                progressDialogUtils.dismissDialog();
                //退出环信
                EMClient.getInstance().logout(true);
                HealthyApplication.getInstance().editor.putBoolean("isHXOnlineTest", false).commit();
                startActivity(LoginActivity.class);
                if(HealthyMainActivity.instance != null){
                    HealthyMainActivity.instance.finish();
                }
                finish();
            }
        });
        // Runs right after the request is queued and before any reply, so NEED_NOTIFYCATION is
        // false however the logout ends.
        HeartbeatService.NEED_NOTIFYCATION = false;
    }
}
