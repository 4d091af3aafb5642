/*
 * Shows a waiting screen after the administrative staff form has been submitted. Both the return
 * icon and the hardware back key open LoginActivity with fromVerifyActivity set to true and then
 * finish this activity, so back navigation never returns to the submitted form. The remaining
 * views are only looked up; tv_update_info gets the click listener, but onClick has no case for
 * it, so tapping it does nothing.
 */
package com.bradaza.healthy.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.BaseLingActivity;

public class VerifyActivity_4_3_1 extends BaseLingActivity implements View.OnClickListener {

    private ImageView mImgReturnInVerify;
    private ImageView mIvVerifyIcon;
    private TextView mTvWaitting;
    private TextView mTvAddWecahtFriend;
    private TextView mTvWeichatAccount;
    private TextView mTvUpdateInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_4_3_1);
        initView();

    }

    private void initView() {
        mImgReturnInVerify = (ImageView) findViewById(R.id.img_return_in_verify);
        mImgReturnInVerify.setOnClickListener(this);
        mIvVerifyIcon = (ImageView) findViewById(R.id.iv_verify_icon);
        mTvWaitting = (TextView) findViewById(R.id.tv_waitting);
        mTvAddWecahtFriend = (TextView) findViewById(R.id.tv_add_wecaht_friend);
        mTvWeichatAccount = (TextView) findViewById(R.id.tv_weichat_account);
        mTvUpdateInfo = (TextView) findViewById(R.id.tv_update_info);
        // onClick only acts on img_return_in_verify, so registering this view has no effect.
        mTvUpdateInfo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.img_return_in_verify:
                // The fromVerifyActivity extra tells LoginActivity that it was opened from this
                // waiting page.
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("fromVerifyActivity", true);
                startActivity(intent);

                // Finishing after startActivity removes this page from the back stack.
                finish();

                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // Handled the same way as the return icon, and the event is consumed by returning true;
        // other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回到 登录界面
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("fromVerifyActivity", true);
            startActivity(intent);

            finish();

        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;

    }
}
