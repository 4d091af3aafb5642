/*
 * Feeds a ListView from a list of exchange records, using the shared item_record row with its
 * content line hidden, and fills each row from its record's picture, name and time.
 */
package com.bradaza.healthy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradaza.healthy.R;
import com.bradaza.healthy.imageload.ImageLoaderManager;
import com.bradaza.healthy.infos.ExRecordInfo;

import java.util.ArrayList;

/**
 * Rows of the exchange record: the gift's picture, name and exchange time.
 */
public class ExRecordAdapter extends BaseAdapter {
    private ArrayList<ExRecordInfo> dataList;
    private Context context;

    public ExRecordAdapter(ArrayList<ExRecordInfo> dataList, Context context) {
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
        // The content line is hidden only when a row is first inflated; a recycled row already has
        // it hidden, since nothing here shows it again.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_record, parent, false);
            view.findViewById(R.id.tv_content).setVisibility(View.GONE);
        }
        ExRecordInfo info = dataList.get(position);
        // The picture is loaded on every call, so a recycled row gets the current record's image
        // in place of the old one.
        ImageLoaderManager.getInstance().showImage(ImageLoaderManager.getDefaultOptions((ImageView) view.findViewById(R.id.iv_thumb), info.getImageUrl()));
        ((TextView) view.findViewById(R.id.tv_title)).setText(info.getGiftName());
        ((TextView) view.findViewById(R.id.tv_time)).setText(info.getTime());
        return view;
    }
}
