/*
 * Feeds a ListView from a list of reading records, using the shared item_record row with its
 * thumbnail hidden, and sets each row's title, summary and date from its record.
 */
package com.bradaza.healthy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradaza.healthy.R;
import com.bradaza.healthy.infos.ReadRecordInfos;

import java.util.ArrayList;

/**
 * Rows of the reading record: the article's title, summary and reading date.
 */
public class ReadRecoderAdapter extends BaseAdapter {
    private ArrayList<ReadRecordInfos> dataList;
    private Context context;

    public ReadRecoderAdapter(ArrayList<ReadRecordInfos> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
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
        // The row's position is used as its id.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Only a new row is inflated and has its thumbnail hidden; a recycled row already has it
        // hidden, since nothing here shows it again.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_record, parent, false);
            view.findViewById(R.id.iv_thumb).setVisibility(View.GONE);
        }
        // All three texts are set on every call, so a recycled row shows only the current record.
        ReadRecordInfos info = dataList.get(position);
        ((TextView) view.findViewById(R.id.tv_title)).setText(info.getTitle());
        ((TextView) view.findViewById(R.id.tv_content)).setText(info.getContent());
        ((TextView) view.findViewById(R.id.tv_time)).setText(info.getTime());
        return view;
    }
}
