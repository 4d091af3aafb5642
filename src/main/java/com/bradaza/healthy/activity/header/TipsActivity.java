/*
 * Shows a full-screen tip overlay drawn by TipsView, placed using the int array passed under the
 * "loc" extra. The overlay closes without a transition when tapped or when back is pressed.
 */
package com.bradaza.healthy.activity.header;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import com.bradaza.healthy.R;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.widget.TipsView;

public class TipsActivity extends Activity implements View.OnClickListener {

    private RelativeLayout mRlRootView;
    private int[] mLocs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_tips);
        mLocs = getIntent().getIntArrayExtra("loc");
        // Index 6 of loc holds a drawable id that chooses which shown-once preference flag is set
        // to true. The array must have at least seven entries, and any other drawable id sets no
        // flag.
        if (mLocs[6] == R.drawable.tips_send_msg) {
            HealthyApplication.getInstance().editor.putBoolean("isMaskShowedInSendMsg", true).commit();
        } else if (mLocs[6] == R.drawable.tips_sign_family) {
            HealthyApplication.getInstance().editor.putBoolean("isMaskShowedInSignFamily", true).commit();
        }
        initView();
    }

    private void initView() {
        TipsView tipsView = new TipsView(this);
        tipsView.setCircleLocation(mLocs);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mRlRootView = (RelativeLayout) findViewById(R.id.tips_rootview);
        mRlRootView.addView(tipsView, layoutParams);
        // The whole root view is the tap target, so a tap anywhere closes the overlay.
        mRlRootView.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            // Zero animations remove the exit transition, the same as on the tap path in onClick.
            overridePendingTransition(0, 0);
            ret = true;
        } else
            ret = super.onKeyDown(keyCode, event);

        return ret;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tips_rootview:
                finish();
                overridePendingTransition(0, 0);
                break;
        }
    }
}
