/*
 * Settings screen that shows the installed version name and routes clicks by view id to back,
 * about us and logout. Logout posts the token to the logout endpoint. On a parsed reply or a
 * network error it then signs out of the chat SDK, resets stored flags, opens LoginActivity and
 * finishes both this screen and the main activity.
 */
package com.bradaza.healthy.activity.mine;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.bradaza.healthy.Constant;
import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.BaseLingActivity;
import com.bradaza.healthy.activity.HealthyMainActivity;
import com.bradaza.healthy.activity.login.LoginActivity;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.MyStringCallback;
import com.bradaza.healthy.fragment.RobFragment;
import com.bradaza.healthy.listener.ShowConfictDialog;
import com.bradaza.healthy.utils.ProgressDialogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseLingActivity{
	
	private View parentView;
	private TextView tv_version;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		parentView = getLayoutInflater().inflate(R.layout.activity_setting, null);
		tv_version = (TextView)findViewById(R.id.tv_version);
		// The version name is read from this package's own PackageInfo. If the lookup fails, the
		// label keeps its layout text.
		PackageManager packageManager = getPackageManager();
		String versionName = null;
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
			 versionName = packageInfo.versionName;
			tv_version.setText(versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 设置界面点击事件
	 * */
	public void onClickofSetting(View view){
		// One handler serves several views through their ids, and it has the public (View)
		// signature that android:onClick needs.
		switch(view.getId()){
		case R.id.img_return:
			finish();
			break;
		case R.id.relay_abooutus:
			startActivity(AboutUsActivity.class);
			break;
		case R.id.bt_loginout:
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
						// Reading desc throws when the reply lacks it. The catch below then only
						// dismisses the dialog, so none of the sign-out steps run.
						String desc = jsonObject.getString("desc");
						if(code.equals("403")){
							if(!HealthyApplication.getInstance().isShow()){
								ShowConfictDialog.showConflictDialog(SettingActivity.this);
								
							}
						}
						// After any parsed reply, including a 403, the saved-login flag is cleared
						// before the chat logout and navigation.
						HealthyApplication.getInstance().editor_login.putBoolean("isSaved", false).commit();
						//退出环信
						EMClient.getInstance().logout(true);
						HealthyApplication.getInstance().editor.putBoolean("isHXOnlineTest", false).commit();
						progressDialogUtils.dismissDialog();
						startActivity(LoginActivity.class);
						// Clears the order list held by the RobFragment singleton, so its orders
						// are not kept after sign-out.
						if(RobFragment.getInstance().orderList != null){
							RobFragment.getInstance().orderList.clear();
						}
						// The main activity is reached through its static instance and finished,
						// so it does not stay beneath the login screen.
						if(HealthyMainActivity.instance != null){
							HealthyMainActivity.instance.finish();
						}
						finish();
					} catch (JSONException e) {
						e.printStackTrace();
						progressDialogUtils.dismissDialog();
					}
					
				}
				@Override
				public void onError(Call call, Exception e, int id) {
					// A network failure still signs out of chat and opens the login screen, but
					// isSaved keeps its value.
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
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
}
