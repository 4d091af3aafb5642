/*
 * Shows the build's version name, for example "版本 " followed by BuildConfig.VERSION_NAME, and
 * closes on the back button.
 */
package com.bradaza.healthy.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bradaza.healthy.BuildConfig;
import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.BaseLingActivity;

/**
 * 关于我们: the app's name and version.
 */
public class AboutUsActivity extends BaseLingActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        ((TextView) findViewById(R.id.tv_version)).setText("版本 " + BuildConfig.VERSION_NAME);
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
