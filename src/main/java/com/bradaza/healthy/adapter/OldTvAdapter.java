/*
 * A ListView adapter that shows a list of OldTvContentInfo entries. getView reuses a row when one
 * is passed in, looking up its views once and keeping them in the row's tag. It fills the comment
 * count, play count, title and upload date, and asks ImageLoaderManager to load the entry's image
 * into the row.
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
import com.bradaza.healthy.imageload.ImageLoaderOptions;
import com.bradaza.healthy.infos.OldTvContentInfo;
import com.bradaza.healthy.utils.TimeUtils;

import java.util.ArrayList;

public class OldTvAdapter extends BaseAdapter {
    private ArrayList<OldTvContentInfo> dataList;
    private Context context;

    public OldTvAdapter(ArrayList<OldTvContentInfo> dataList, Context context){
        this.dataList = dataList;
        this.context =  context;
    }
    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return  dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its views are looked up only when there is no view to reuse;
        // otherwise the holder comes from the tag.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_tvcontent,null);
            holder = new ViewHolder();
            holder.initView(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        OldTvContentInfo oldTvContentInfo = (OldTvContentInfo) getItem(position);
        holder.tv_commentNum.setText("评论数:"+oldTvContentInfo.getCommentNum());
        holder.tv_flash.setText(oldTvContentInfo.getFlashNum() + "次播放");
        holder.tv_title.setText(oldTvContentInfo.getTitle());
        // getUploadTime() is parsed as a long and then formatted by TimeUtils.setYearMonDay; a
        // value that is not a number makes Long.parseLong throw NumberFormatException.
        holder.tv_uploadTime.setText("上传时间:"+ TimeUtils.setYearMonDay(Long.parseLong(oldTvContentInfo.getUploadTime()))
        );
        // The options set a placeholder resource and a cross-fade for the image view, which may be
        // a reused one.
        ImageLoaderOptions imageLoaderOptions = new ImageLoaderOptions
                .Builder(holder.imageView,oldTvContentInfo.getImgUrl())
                .placeholder(R.mipmap.default_image)
                .isCrossFade(true).build();
        ImageLoaderManager.getInstance().showImage(imageLoaderOptions);

        return convertView;
    }


    class ViewHolder{
        ImageView imageView;
        TextView tv_commentNum;
        TextView tv_uploadTime;
        TextView tv_flash;
        TextView tv_title;

        void initView(View itemView){
            imageView = itemView.findViewById(R.id.img_flash);
            tv_commentNum = itemView.findViewById(R.id.tv_comment);
            tv_uploadTime = itemView.findViewById(R.id.tv_upload);
            tv_flash = itemView.findViewById(R.id.tv_flash);
            tv_title = itemView.findViewById(R.id.tv_title);
        }
    }
}
