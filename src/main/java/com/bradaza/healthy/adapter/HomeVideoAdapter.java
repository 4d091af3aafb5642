/*
 * Binds a list of video entries to rows that each show a thumbnail, a title and a description. The
 * thumbnail is sized from the window width, which is read once when the adapter is built. Each
 * getView call inflates a fresh row and looks up its three child views through ViewHolder. It then
 * starts a Glide load for the thumbnail and resizes the image to a fixed aspect ratio.
 */
package com.bradaza.healthy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bradaza.healthy.R;
import com.bradaza.healthy.infos.HomeFragmentInfo;
import com.bradaza.healthy.utils.DensityUtils;

import java.util.ArrayList;

public class HomeVideoAdapter extends BaseAdapter {

    private ArrayList<HomeFragmentInfo.DataBean.VideoBean> dataList;
    private Context context;

    /**
     * Window width in pixels, cached in the constructor and used for the size of every row's
     * image.
     */
    private int windowWidth;

    public HomeVideoAdapter(ArrayList<HomeFragmentInfo.DataBean.VideoBean> list, Context context) {
        dataList = list;
        this.context = context;
        windowWidth = DensityUtils.getWindowWidth(context);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public HomeFragmentInfo.DataBean.VideoBean getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder and a new row are built on every call, so no row state carries over from an
        // earlier position.
        ViewHolder viewHolder = new ViewHolder();
        convertView = LayoutInflater.from(context).inflate(R.layout.item_head_video, null);
        viewHolder.initView(convertView);
        HomeFragmentInfo.DataBean.VideoBean listBean = getItem(position);

        // thumbnail(0.4f) first shows a copy at 40 percent of full size while the full image
        // loads, and the placeholder shows until then.
        Glide.with(context.getApplicationContext())
                .load(listBean.getThumb())
                .placeholder(R.mipmap.default_image)
                .thumbnail(0.4f)
                .into(viewHolder.imgFirst);

        // The image is 20 pixels narrower than the window and 0.376 of that width tall. For a
        // 1080-pixel window it is 1060 by 398, because the int cast drops the fraction of 398.56.
        ViewGroup.LayoutParams lp = viewHolder.imgFirst.getLayoutParams();
        lp.width = windowWidth - 20;
        lp.height = (int) ((windowWidth - 20) * 0.376F);
        viewHolder.imgFirst.setLayoutParams(lp);

        viewHolder.title.setText(listBean.getTitle());
        viewHolder.content.setText(listBean.getDesc());
        return convertView;
    }

    class ViewHolder {
        private ImageView imgFirst;
        private TextView title;
        private TextView content;

        void initView(View view) {
            imgFirst = (ImageView) view.findViewById(R.id.iv_video_Image);
            title = (TextView) view.findViewById(R.id.iv_video_title);
            content = (TextView) view.findViewById(R.id.iv_video_desc);
        }
    }
}
