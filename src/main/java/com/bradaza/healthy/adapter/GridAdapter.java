/*
 * Backs a grid of tools with centred TextViews built in code, one for each tool, with the tool's
 * icon drawn above its name.
 */
package com.bradaza.healthy.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradaza.healthy.infos.HomeFragmentInfo;

import java.util.ArrayList;

/**
 * The home screen's tool tiles: each tool's icon above its name.
 */
public class GridAdapter extends BaseAdapter {
    private ArrayList<HomeFragmentInfo.DataBean.ToolListBean> dataList;
    private Activity activity;

    public GridAdapter(ArrayList<HomeFragmentInfo.DataBean.ToolListBean> dataList, Activity activity) {
        this.dataList = dataList;
        this.activity = activity;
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
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled tile is reused; gravity is set only when a tile is created, since every tile
        // uses the same value.
        TextView tile = (TextView) view;
        if (tile == null) {
            tile = new TextView(activity);
            tile.setGravity(Gravity.CENTER);
        }
        HomeFragmentInfo.DataBean.ToolListBean tool = dataList.get(position);
        tile.setText(tool.getToolName());
        // getLocalImg is used as a drawable resource id drawn above the text at its own size; 0
        // leaves that side empty.
        tile.setCompoundDrawablesWithIntrinsicBounds(0, tool.getLocalImg(), 0, 0);
        return tile;
    }
}
