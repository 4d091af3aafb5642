/*
 * Shows a help screen in one of two modes, picked by the aboutLoveXin string extra.
 * ConcernActivity_4_7_0 sets the how-to-use title and shows the usage section, and
 * WaitingForSignActivity sets the how-to-get title and hides that section. Any other value leaves
 * the layout as inflated. The return image closes the screen.
 */
package com.bradaza.healthy.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.BaseLingActivity;

public class HowUseLoveActivity extends BaseLingActivity implements View.OnClickListener {

    private ImageView mImgReturnInHowUseLove;
    private TextView mTvHowUseTitle;
    private LinearLayout mLlHowGetPart, mLlHowUsePart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_use_love);
        initView();
        Intent intent = getIntent();
        if (intent != null) {
            String aboutLoveXin = intent.getStringExtra("aboutLoveXin");
            // equals is called directly on the extra, so callers must always supply aboutLoveXin.
            if (aboutLoveXin.equals("ConcernActivity_4_7_0")) {
                mTvHowUseTitle.setText("如何使用");
                mLlHowUsePart.setVisibility(View.VISIBLE);
            } else if (aboutLoveXin.equals("WaitingForSignActivity")) {
                mTvHowUseTitle.setText("如何获取");
                mLlHowUsePart.setVisibility(View.GONE);
            }

        }
    }

    private void initView() {
        mImgReturnInHowUseLove = (ImageView) findViewById(R.id.img_return_in_how_use_love);
        mImgReturnInHowUseLove.setOnClickListener(this);
        mTvHowUseTitle = (TextView) findViewById(R.id.tv_how_use_title);
        mLlHowGetPart = (LinearLayout) findViewById(R.id.ll_how_get_part);
        mLlHowUsePart = (LinearLayout) findViewById(R.id.ll_how_use_part);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_return_in_how_use_love:
                finish();
                break;
            default:
                break;
        }
    }
}
