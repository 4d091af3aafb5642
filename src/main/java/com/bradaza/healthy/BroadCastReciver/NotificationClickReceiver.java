/*
 * Handles a tap on a push notification by resetting the chat SDK helper's notifier and opening the
 * main activity in a new task.
 */
package com.bradaza.healthy.BroadCastReciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bradaza.healthy.activity.HealthyMainActivity;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.utils.LogUtils;

/**
 * 推送提醒广播接收
 */
public class NotificationClickReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.e("NotificationClickReceiver", "onReceive: 来到了广播");
        HealthyApplication.hxSDKHelper.getNotifier().reset();
        // A receiver's context is not an Activity, so the new-task flag is required for
        // startActivity to succeed.
        Intent launch = new Intent(context, HealthyMainActivity.class).addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launch);
    }

}
