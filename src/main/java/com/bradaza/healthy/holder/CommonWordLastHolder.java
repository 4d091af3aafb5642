/*
 * Supplies a fixed row inflated from item_common_word_last_pos; refreshView ignores its data, so
 * the row looks the same whatever item it is bound to.
 */
package com.bradaza.healthy.holder;

import android.view.LayoutInflater;
import android.view.View;

import com.bradaza.healthy.R;
import com.bradaza.healthy.application.HealthyApplication;

public class CommonWordLastHolder extends BaseHolder {
    @Override
    public View initView() {
        View view = LayoutInflater.from(HealthyApplication.getContext()).inflate(R.layout.item_common_word_last_pos, null);

        return view;
    }

    @Override
    public void refreshView(Object data) {
    }
}
