/*
 * ListView adapter for home-page articles. It inflates a new item_head_mix row on every call and
 * fills in title, description and page-view text. The single image is chosen in this order: a
 * non-blank thumb, then thumb2, then the first entry of the pictures list, then a default icon.
 * The description view is hidden when the image comes from the pictures list.
 */
package com.bradaza.healthy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bradaza.healthy.R;
import com.bradaza.healthy.infos.HomeFragmentInfo;

import java.util.ArrayList;

public class HomeArticalAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<HomeFragmentInfo.DataBean.ListBean> dataList;

    public HomeArticalAdapter(ArrayList<HomeFragmentInfo.DataBean.ListBean> dataList, Context context) {

        this.dataList = dataList;
        this.context = context;

    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public HomeFragmentInfo.DataBean.ListBean getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is ignored, so each call builds a new row and holder rather than reusing a
        // scrolled-off one.
        ViewHolder holder = new ViewHolder();
        View view = LayoutInflater.from(context).inflate(R.layout.item_head_mix, null);
        holder.initView(view);
        HomeFragmentInfo.DataBean.ListBean info = getItem(position);

        // The picture count is read before the thumbnail checks, so a null pictures list throws
        // even when a thumb exists.
        int count = info.getPictures().size();

        String imageUrl = null;

        // A non-blank thumb wins. Otherwise thumb2 is taken as is, even if it is null or blank,
        // and the next check decides whether it is usable.
        if (info.getThumb() != null && info.getThumb().trim().length() != 0){

            imageUrl = info.getThumb();

        } else {

            imageUrl = info.getThumb2();

        }

        // For example, thumb "  " and thumb2 "a.jpg" load a.jpg. With both blank, the pictures
        // list is used. thumbnail(0.4f) makes Glide show a copy at 40 percent size while the full
        // image loads.
        if (imageUrl != null && imageUrl.trim().length() > 0){

            Glide.with(context.getApplicationContext()).load(imageUrl)
                    .placeholder(R.mipmap.default_image)
                    .thumbnail(0.4f).into(holder.imgFirst);


        } else if (count == 0){

            // The fallback icon is a local resource, so no placeholder is set.
            Glide.with(context.getApplicationContext()).load(R.mipmap.ic_def_pic)
                    .thumbnail(0.4f).into(holder.imgFirst);


        } else {

            // The description is hidden only on this path. It is still given text below but stays
            // invisible.
            holder.content.setVisibility(View.GONE);

            if (count > 3){
                count = 3;
            }

            // Count is clamped to at most 3, but only the i == 0 pass loads anything, so just the
            // first picture reaches imgFirst.
            for (int i = 0; i < count; i++) {

                if (i == 0){

                    Glide.with(context.getApplicationContext()).load(info
                            .getPictures()
                            .get(0))
                            .placeholder(R.mipmap.default_image)
                            .thumbnail(0.4f).into(holder.imgFirst);

                }
            }

        }

        holder.title.setText(info.getTitle());
        holder.content.setText(info.getDesc());
        holder.record.setText(info.getPageviewsString());

        return view;
    }

    class ViewHolder{
        private ImageView imgFirst;
        private TextView title,content,record;
        private LinearLayout linearImage;
        void initView(View view){
            imgFirst = (ImageView) view.findViewById(R.id.imgFirst);
            title = (TextView) view.findViewById(R.id.title);
            content = (TextView) view.findViewById(R.id.content);
            record = (TextView) view.findViewById(R.id.record);
            linearImage = (LinearLayout) view.findViewById(R.id.linearImage);
        }
    }
}
