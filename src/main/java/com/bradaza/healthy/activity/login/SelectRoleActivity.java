/*
 * Shows the role choice after registration, opening the doctor or the government info flow when
 * its row is tapped. The top-left return icon and the hardware back key both reopen LoginActivity
 * with fromSelectRoleActivity set to true and close this screen. A static instance points at the
 * live activity, and onDestroy clears it only while it still refers to this object.
 */
package com.bradaza.healthy.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.BaseLingActivity;

/**
 * 选择角色界面,选择政府还是医生
 */

public class SelectRoleActivity extends BaseLingActivity implements View.OnClickListener {

    // 左上角返回
    private ImageView mImgReturnInSelectRole;
    private RelativeLayout mRlSelectRoleTopTitle;
    private RelativeLayout mRlSelectRoleTitle;
    // 医生
    private ImageView mIvSelectRoleDoctor;
    private RelativeLayout mRlSelectRoleDoctor;
    // 政府
    private ImageView mIvSelectRoleGovernment;
    private RelativeLayout mRlSelectRoleGovernment;

    /**
     * Refers to the activity most recently created; other classes can reach it through this field.
     */
    public static SelectRoleActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_role);
        initView();
        instance = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check keeps the reference of a newer instance that was created before this one was
        // destroyed.
        if (instance == this) {
            instance = null;
        }
    }

    private void initView() {
        mImgReturnInSelectRole = (ImageView) findViewById(R.id.img_return_in_select_role);
        mImgReturnInSelectRole.setOnClickListener(this);
        mRlSelectRoleTopTitle = (RelativeLayout) findViewById(R.id.rl_select_role_top_title);
        mRlSelectRoleTitle = (RelativeLayout) findViewById(R.id.rl_select_role_title);
        mIvSelectRoleDoctor = (ImageView) findViewById(R.id.iv_select_role_doctor);
        mRlSelectRoleDoctor = (RelativeLayout) findViewById(R.id.rl_select_role_doctor);
        // The listener is set on the whole row, so a tap anywhere on it selects the role.
        mRlSelectRoleDoctor.setOnClickListener(this);
        mIvSelectRoleGovernment = (ImageView) findViewById(R.id.iv_select_role_government);
        mRlSelectRoleGovernment = (RelativeLayout) findViewById(R.id.rl_select_role_government);
        mRlSelectRoleGovernment.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_return_in_select_role:
                Intent intent = new Intent(SelectRoleActivity.this, LoginActivity.class);
                intent.putExtra("fromSelectRoleActivity", true);
                startActivity(intent);
                finish();
                break;
            case R.id.rl_select_role_doctor:
                // 医生
                startActivity(SelectRoleDoctorInfoFirActivity.class);
                break;
            case R.id.rl_select_role_government:
                // 政府
                startActivity(SelectRoleGovInfoFirActivity.class);
                break;
        }
    }

    /**
     * 按返回键回到登录界面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // True tells the system the back key was handled here, so the default back behaviour does
        // not run.
        boolean iseat = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(SelectRoleActivity.this, LoginActivity.class);
            intent.putExtra("fromSelectRoleActivity", true);
            startActivity(intent);
            finish();
        } else {
            // Any key other than back goes to the default handling, and its result is returned.
            iseat = super.onKeyDown(keyCode, event);
        }
        return iseat;
    }
}
