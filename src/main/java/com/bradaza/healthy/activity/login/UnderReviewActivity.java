/*
 * Runs only the base activity's creation steps and sets no layout of its own.
 */
package com.bradaza.healthy.activity.login;

import android.os.Bundle;

import com.bradaza.healthy.activity.BaseLingActivity;

public class UnderReviewActivity extends BaseLingActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
