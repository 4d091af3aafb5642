package com.bradaza.healthy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradaza.healthy.R;
import com.bradaza.healthy.infos.NoticeContent;

import java.util.ArrayList;

/**
 * ListView adapter for notices. Status "0" shows the unread marker and dark text. Any other status
 * hides the marker and greys the text.
 */
public class NoticeAdapter extends BaseAdapter {
    private ArrayList<NoticeContent> dataList;
    private Context mContext;

    public NoticeAdapter(ArrayList<NoticeContent> list,Context context){
        this.dataList = list;
        this.mContext = context;
    }
    @Override
    public int getCount() {
        // A null list shows as empty, so getItem and getView are never asked for a position.
        return dataList == null ? 0 : dataList.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.notice_item,null);
            holder = new ViewHolder();
            holder.init(convertView);
            // The holder is stored in the tag so lookups run once per inflated view.
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        NoticeContent noticeContent = dataList.get(position);
        holder.title.setText(noticeContent.getTitle_notice());
        holder.time.setText(noticeContent.getTime_notice());
        if (noticeContent.getStatus().equals("0")){
            holder.isReadtext.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the marker's space, so titles stay aligned between
            // read and unread rows.
            holder.isReadtext.setVisibility(View.INVISIBLE);
        }
        setTextColor(holder,noticeContent.getStatus());


        // The literal text "null" counts as no content, and the text view is left as it is.
        if(!noticeContent.getNotice_content().equals("null"))
            holder.content.setText(noticeContent.getNotice_content());

        return convertView;
    }

    /**
     * Tag "0" uses RGB 51 for the title and RGB 100 for time and content. Any other tag uses RGB
     * 215,214,214 for all three.
     */
    public void setTextColor(ViewHolder holder,String tag){
        if (tag.equals("0")){
            holder.title.setTextColor(Color.rgb(51,51,51));
            holder.time.setTextColor(Color.rgb(100,100,100));
            holder.content.setTextColor(Color.rgb(100,100,100));
        }else{
            holder.title.setTextColor(Color.rgb(215,214,214));
            holder.time.setTextColor(Color.rgb(215,214,214));
            holder.content.setTextColor(Color.rgb(215,214,214));
        }
    }


    class ViewHolder{
        private ImageView notice_image;
        private  TextView time,title,isReadtext,content,warnLevel;
        public void init(View view){
            time = (TextView) view.findViewById(R.id.notice_time);
            title = (TextView) view.findViewById(R.id.notice_name);
            isReadtext = (TextView) view.findViewById(R.id.unread_message);
            content = (TextView) view.findViewById(R.id.health_text);
            warnLevel = view.findViewById(R.id.warn_tv);
        }
    }
}
