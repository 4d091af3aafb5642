/*
 * Feeds a list view from a list of UsefulWordInfo: each row shows one entry's content and label
 * name, and getView rebinds a recycled row whenever the list hands one back.
 */
package com.bradaza.healthy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradaza.healthy.R;
import com.bradaza.healthy.infos.UsefulWordInfo;

import java.util.ArrayList;

/**
 * Rows of the doctor's phrases: the phrase and its label.
 */
public class UsefullAdapter extends BaseAdapter {
    private ArrayList<UsefulWordInfo> dataList;
    private Context context;

    public UsefullAdapter(Context context, ArrayList<UsefulWordInfo> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position doubles as its id, so ids do not stay with an entry when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Inflates only when no row is offered for reuse; a recycled row skips this and is simply
        // rebound below.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_usefual, parent, false);
        }
        UsefulWordInfo info = dataList.get(position);
        ((TextView) view.findViewById(R.id.tv_content)).setText(info.getContent());
        ((TextView) view.findViewById(R.id.tv_label)).setText(info.getLabelName());
        return view;
    }
}
