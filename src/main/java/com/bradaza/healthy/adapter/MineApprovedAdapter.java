/*
 * Fills list rows with an icon and a text label, both taken from each MineApprovedInfo entry. The
 * icon comes from a drawable resource id. Rows are recycled through a MineHolder stored as the
 * view's tag, so the two child views are looked up only when a row is first inflated.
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
import com.bradaza.healthy.infos.MineApprovedInfo;

import java.util.ArrayList;

public class MineApprovedAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference as passed in. Its size and entries are read on every call.
     */
    private ArrayList<MineApprovedInfo> datalist;


    public MineApprovedAdapter(Context mContext, ArrayList<MineApprovedInfo> datalist) {
        this.mContext = mContext;
        this.datalist = datalist;
    }

    @Override
    public int getCount() {
        // Both branches return datalist.size(), so an empty list gives zero rows.
        return datalist.size() == 0 ? 0 : datalist.size();
    }

    @Override
    public Object getItem(int position) {
        return datalist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MineHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_mine, null);
            viewHolder = new MineHolder();
            viewHolder.init(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MineHolder) convertView.getTag();
        }

        // getReslId is passed to setImageResource, so it must be a valid drawable resource id. The
        // icon and the label are reset on every bind, so a recycled row never keeps the previous
        // entry's values.
        viewHolder.item_img.setImageResource(datalist.get(position).getReslId());
        viewHolder.tv_item.setText(datalist.get(position).getItem_name());
        return convertView;
    }

    class MineHolder {

        private TextView tv_item;
        private ImageView item_img;

        void init(View view) {
            tv_item = (TextView) view.findViewById(R.id.tv_my_list);
            item_img = (ImageView) view.findViewById(R.id.img_my_list);
        }
    }
}
