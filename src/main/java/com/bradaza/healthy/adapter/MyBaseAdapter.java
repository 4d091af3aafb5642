package com.bradaza.healthy.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bradaza.healthy.holder.BaseHolder;

import java.util.List;

/**
 * A list adapter whose rows are the BaseHolders its subclass makes for each position. A row is
 * made anew for each position, since a subclass may use holders of several kinds.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {
    private List<T> dataList;

    public MyBaseAdapter(List<T> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseHolder<T> holder = getHolder(position);
        holder.setData(getItem(position));
        return holder.getRootView();
    }

    public abstract BaseHolder getHolder(int position);
}
