/*
 * Tracks, as Application.ActivityLifecycleCallbacks, whether an activity outside the login and
 * registration flow is in the foreground. Only the resume and pause callbacks do anything.
 * Resuming such an activity sets the flag and pausing one clears it. The login, password,
 * registration, role-selection and verification screens named in both checks leave the flag as it
 * was. isForeground() returns the flag to whoever holds this instance.
 */
package com.bradaza.healthy.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.bradaza.healthy.activity.login.BaseInfoActivity_4_3_1;
import com.bradaza.healthy.activity.login.ForgetPaswordActivity;
import com.bradaza.healthy.activity.login.LoginActivity;
import com.bradaza.healthy.activity.login.RegisterActivity;
import com.bradaza.healthy.activity.login.SelectRoleActivity;
import com.bradaza.healthy.activity.login.SelectRoleDoctorInfoFirActivity;
import com.bradaza.healthy.activity.login.SelectRoleDoctorInfoSecActivity;
import com.bradaza.healthy.activity.login.SelectRoleGovInfoFirActivity;
import com.bradaza.healthy.activity.login.SelectRoleGovInfoSecActivity;
import com.bradaza.healthy.activity.login.ValidateForDoctorActivity;
import com.bradaza.healthy.activity.login.ValidateForGovActivity;
import com.bradaza.healthy.activity.login.VerifyActivity_4_3_1;

/**
 * 记录应用是否处于前台，登录注册相关页面不计入
 */

public class SimpleActivityLifecycle implements Application.ActivityLifecycleCallbacks {
    /**
     * Starts as true, so the app counts as foreground before any tracked activity has paused.
     */
    private boolean isForeground = true;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Example: moving from activity A to B pauses A (flag false) before B resumes (flag true).
        // If B is LoginActivity, the flag stays false the whole time B is shown.
        if ((!(activity instanceof LoginActivity))
                && (!(activity instanceof ForgetPaswordActivity))
                && (!(activity instanceof RegisterActivity))
                && (!(activity instanceof BaseInfoActivity_4_3_1))
                && (!(activity instanceof ValidateForDoctorActivity))
                && (!(activity instanceof ValidateForGovActivity))
                && (!(activity instanceof SelectRoleActivity))
                && (!(activity instanceof SelectRoleDoctorInfoFirActivity))
                && (!(activity instanceof SelectRoleDoctorInfoSecActivity))
                && (!(activity instanceof SelectRoleGovInfoFirActivity))
                && (!(activity instanceof SelectRoleGovInfoSecActivity))
                && (!(activity instanceof VerifyActivity_4_3_1))) {
            isForeground = true;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // This list must match the one in onActivityResumed. An activity listed in only one of
        // them would change the flag one way and never change it back.
        if ((!(activity instanceof LoginActivity))
                && (!(activity instanceof ForgetPaswordActivity))
                && (!(activity instanceof RegisterActivity))
                && (!(activity instanceof BaseInfoActivity_4_3_1))
                && (!(activity instanceof ValidateForDoctorActivity))
                && (!(activity instanceof ValidateForGovActivity))
                && (!(activity instanceof SelectRoleActivity))
                && (!(activity instanceof SelectRoleDoctorInfoFirActivity))
                && (!(activity instanceof SelectRoleDoctorInfoSecActivity))
                && (!(activity instanceof SelectRoleGovInfoFirActivity))
                && (!(activity instanceof SelectRoleGovInfoSecActivity))
                && (!(activity instanceof VerifyActivity_4_3_1))) {
            isForeground = false;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * Between one tracked activity's pause and the next one's resume this reads false, even during
     * navigation inside the app.
     */
    public boolean isForeground() {
        return isForeground;
    }
}
