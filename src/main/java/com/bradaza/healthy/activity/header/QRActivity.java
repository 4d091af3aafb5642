package com.bradaza.healthy.activity.header;

import android.os.Bundle;
import android.view.View;

import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.BaseLingActivity;

/**
 * 二维码申请中: shown while the doctor's QR code is applied for (status 0, and right after applying
 * in QRUnOwnedActivity).
 */
public class QRActivity extends BaseLingActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr);
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
