package com.bradaza.healthy.holder;

import android.view.View;

/**
 * A list row: initView builds its views once (the root carries the holder as its tag), setData
 * binds an item to them through refreshView.
 */
public abstract class BaseHolder<T> {
    private final View rootView;

    public BaseHolder() {
        rootView = initView();
        rootView.setTag(this);
    }

    public View getRootView() {
        return rootView;
    }

    public void setData(T data) {
        refreshView(data);
    }

    public abstract View initView();

    public abstract void refreshView(T data);
}
