/*
 * Handles a login conflict without a dialog: it logs out of the chat client, resets the stored
 * online flag, uploads a device description prefixed "LC:", wipes every entry in mShared, then
 * starts LoginActivity with an "isUserConfict" extra and finishes the given activity.
 */
package com.bradaza.healthy.listener;

import android.content.Intent;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;

import com.hyphenate.chat.EMClient;
import com.bradaza.healthy.activity.login.LoginActivity;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.UploadAnalysis;

public class ShowConfictDialog {
    public static void showConflictDialog(AppCompatActivity mActivity) {
        EMClient.getInstance().logout(true);

        HealthyApplication.getInstance().editor.putBoolean("isHXOnlineTest", false).commit();

        StringBuffer deviceInfo = new StringBuffer();
        deviceInfo.append("LC:").append(mActivity.getClass().getName()).append("|").append(Build.BRAND).append("|");
        deviceInfo.append(Build.MODEL);
        deviceInfo.append("|Android ");
        deviceInfo.append(Build.VERSION.RELEASE).append("|SERIAL:").append(Build.SERIAL);
        new UploadAnalysis().uploadAnalsysis(2001, "1", deviceInfo.toString(), mActivity);

        // Clears all of mShared, not just one flag, so every value stored there is lost before the
        // login screen opens.
        HealthyApplication.getInstance().mShared.edit().clear().commit();
        try {
            Intent intent = new Intent(mActivity, LoginActivity.class);
            intent.putExtra("isUserConfict", true);
            mActivity.startActivity(intent);
            mActivity.finish();
            HealthyApplication.getInstance().setShow(false);
        } catch (Exception e) {
        }
    }
}
