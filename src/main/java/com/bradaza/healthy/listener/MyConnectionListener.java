/*
 * Reacts to connection events from the Hyphenate chat client on behalf of one activity.
 * onDisconnected moves onto that activity's UI thread and branches on the error code: code 207 is
 * ignored, code 206 runs showConflictDialog, and any other code shows a toast only when there is
 * no network. showConflictDialog logs out, clears a stored online flag, uploads a device
 * description, then shows a non-cancelable dialog whose confirm button opens LoginActivity and
 * finishes the other tracked activities. The conflictBuilder field is shared across calls and
 * reset to null when the dialog is confirmed.
 */
package com.bradaza.healthy.listener;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.EMConnectionListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.util.NetUtils;
import com.bradaza.healthy.activity.login.LoginActivity;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.ToastLing;
import com.bradaza.healthy.beans.UploadAnalysis;
import com.bradaza.healthy.infos.MessageEvent;
import com.bradaza.healthy.service.HeartbeatService;
import com.bradaza.healthy.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

public class MyConnectionListener implements EMConnectionListener {

    private AppCompatActivity mActivity;
    private AlertDialog.Builder conflictBuilder;

    public MyConnectionListener(AppCompatActivity activity) {
        mActivity = activity;
    }


    @Override
    public void onConnected() {

    }

    @Override
    public void onDisconnected(final int error) {
        // runOnUiThread posts the branch onto the activity's main thread, where the toast and
        // dialog views must be created.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.e("MyConnectionListener", "run: 环信断开了");
                if (error == 207) {
                    // account removed: nothing to do
                } else if (error == 206) {
                    // logged in on another device
                    showConflictDialog();
                } else {
                    // When the network is still available nothing is shown for these codes, so a
                    // reconnect-able drop stays silent.
                    if (!NetUtils.hasNetwork(mActivity)) {
                        ToastLing.showTime(mActivity, "网络不可用", 12);
                    }
                }
            }
        });
    }

    public void showConflictDialog() {
        // Logout, the flag reset and the upload all run before the finishing check, so they happen
        // even when no dialog is shown.
        EMClient.getInstance().logout(true);

        HealthyApplication.getInstance().editor.putBoolean("isHXOnlineTest", false).commit();

        StringBuffer deviceInfo = new StringBuffer();
        // Produces e.g. "HX:<activity class>|<brand>|<model>|Android <release>|SERIAL:<serial>";
        // the "HX:" prefix tells this path apart from the "LC:" one in ShowConfictDialog.
        deviceInfo.append("HX:").append(mActivity.getClass().getName()).append("|").append(Build.BRAND).append("|");
        deviceInfo.append(Build.MODEL);
        deviceInfo.append("|Android ");
        deviceInfo.append(Build.VERSION.RELEASE).append("|SERIAL:").append(Build.SERIAL);
        new UploadAnalysis().uploadAnalsysis(2001, "1", deviceInfo.toString(), mActivity);

        // A finishing activity cannot host a new dialog window, so the dialog is skipped in that
        // case.
        if (!mActivity.isFinishing()) {
            try {
                // The builder is reused until a confirm click nulls it; a second call before then
                // overwrites the same builder's title, view and button and shows another dialog.
                if (conflictBuilder == null)
                    conflictBuilder = new AlertDialog.Builder(mActivity);

                LinearLayout titleLayout = new LinearLayout(mActivity);
                TextView titleTv = new TextView(mActivity);
                titleTv.setText("提示");
                titleTv.setTextSize(16);
                // The same wrap-content params are used for both the title and the message text
                // views.
                LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                titleLayout.setPadding(20, 20, 20, 20);
                titleLayout.addView(titleTv, pm);
                titleLayout.setGravity(Gravity.CENTER);
                conflictBuilder.setCustomTitle(titleLayout);

                LinearLayout contentLayout = new LinearLayout(mActivity);
                TextView contentTv = new TextView(mActivity);
                contentTv.setText("您的帐号已在别处登录");
                // Posted while the dialog is still being built, so subscribers are notified even
                // if show() later throws.
                EventBus.getDefault().post(new MessageEvent("HeartbeatOutPool", null));
                contentTv.setTextSize(18);
                contentLayout.addView(contentTv, pm);
                contentLayout.setGravity(Gravity.CENTER);
                contentLayout.setPadding(20, 20, 20, 20);
                conflictBuilder.setView(contentLayout);

                HeartbeatService.NEED_NOTIFYCATION=false;
                conflictBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        conflictBuilder = null;
                        mActivity.startActivity(new Intent(mActivity, LoginActivity.class));

                        if (HealthyApplication.getInstance().activitieList.size() > 0) {
                            for (AppCompatActivity activity : HealthyApplication.getInstance().activitieList) {
                                // Every tracked activity except the current LoginActivity.instance
                                // is finished, including mActivity if it is in the list.
                                if (activity != LoginActivity.instance) {
                                    activity.finish();
                                }
                            }
                        }
                    }
                });
                // With cancel disabled, back and outside taps cannot close the dialog; only the
                // confirm button leaves it.
                conflictBuilder.setCancelable(false);
                conflictBuilder.create().show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
