/*
 * Shows system messages in a ListView. Each row has a formatted time, an unread dot, and content
 * text that falls back to the title when the content is missing. Read status drives both the dot
 * and the text color: status 0 renders dark with the dot, and any other status renders grey
 * without it. Views are cached per row in a holder kept as the tag, and setList swaps in a new
 * backing list.
 */
package com.bradaza.healthy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradaza.healthy.R;
import com.bradaza.healthy.infos.SystemMessageInfo_4_3_1;
import com.bradaza.healthy.utils.TimeUtils;

import java.util.ArrayList;

public class SystemMessageAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Replaced as a whole by setList. getView reads it on every call.
     */
    private ArrayList<SystemMessageInfo_4_3_1.DataBean.ListBean> mDataList;

    public SystemMessageAdapter(Context context, ArrayList<SystemMessageInfo_4_3_1.DataBean.ListBean> messageInfoList) {
        mContext = context;
        mDataList = messageInfoList;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SystemMessageHolder systemMessageHolder;
        // The four views are found once per inflated row and kept in the tag. Recycled rows take
        // them back from getTag instead of searching again.
        if (convertView == null) {
            systemMessageHolder = new SystemMessageHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_system_message, parent, false);
            systemMessageHolder.mTvSystemMessageTime = (TextView) convertView.findViewById(R.id.tv_system_message_time);
            systemMessageHolder.mTvSystemMessgaeContent = (TextView) convertView.findViewById(R.id.tv_system_messgae_content);
            systemMessageHolder.mTvUnreadNotice = (TextView) convertView.findViewById(R.id.tv_unread_notice);
            systemMessageHolder.mIvUnreadMessage = (View) convertView.findViewById(R.id.iv_unread_message);
            convertView.setTag(systemMessageHolder);
        } else {
            systemMessageHolder = (SystemMessageHolder) convertView.getTag();
        }

        //显示时间
        long time = (mDataList.get(position).getTime());
        String contentTime = TimeUtils.setyear_month_HM(time);
        systemMessageHolder.mTvSystemMessageTime.setText(contentTime);

        //显示小红点
        if(mDataList.get(position).getStatus() == 0){
            systemMessageHolder.mIvUnreadMessage.setVisibility(View.VISIBLE);
        }else{
            systemMessageHolder.mIvUnreadMessage.setVisibility(View.INVISIBLE);
        }


        //根据是否已经阅读，将View中的文字设为黑色或灰色
        setTextColor(systemMessageHolder, mDataList.get(position).getStatus()+"");


        //显示内容或标题
        if (mDataList.get(position).getContent() == null || mDataList.get(position).getContent().equals("null")) {
            // Content that is null or the literal text "null" falls back to the title. A title of
            // "null" clears the text. For example, content "null" with title "Notice" shows
            // "Notice". The title itself must be non-null on this path.
            if (!mDataList.get(position).getTitle().equals("null"))
                systemMessageHolder.mTvSystemMessgaeContent.setText(mDataList.get(position).getTitle());
            else
                systemMessageHolder.mTvSystemMessgaeContent.setText("");
        } else {
            systemMessageHolder.mTvSystemMessgaeContent.setText(mDataList.get(position).getContent());
        }

        return convertView;
    }

    /**
     * 重新设置list
     */
    public void setList(ArrayList<SystemMessageInfo_4_3_1.DataBean.ListBean> list) {
        // Only swaps the reference. The list redraws after the caller calls notifyDataSetChanged.
        mDataList = list;
    }

    /**
     * 根据信息是否已读，设置文字颜色
     */
    public void setTextColor(SystemMessageHolder holder, String tag){
        // The status arrives as a string, so status 0 becomes "0" and gets dark rgb(33, 33, 33) on
        // all three texts. Every other value gets the lighter rgb(99, 99, 99).
        if(tag.equals("0")){
            holder.mTvSystemMessgaeContent.setTextColor(Color.rgb(33, 33, 33));
            holder.mTvSystemMessageTime.setTextColor(Color.rgb(33, 33, 33));
            holder.mTvUnreadNotice.setTextColor(Color.rgb(33, 33, 33));
        }else{
            holder.mTvSystemMessgaeContent.setTextColor(Color.rgb(99, 99, 99));
            holder.mTvSystemMessageTime.setTextColor(Color.rgb(99, 99, 99));
            holder.mTvUnreadNotice.setTextColor(Color.rgb(99, 99, 99));
        }
    }

    /**
     * Per-row cache of the views found in getView, stored as the row's tag.
     */
    class SystemMessageHolder {
        TextView mTvSystemMessageTime;
        TextView mTvSystemMessgaeContent;
        TextView mTvUnreadNotice;
        View mIvUnreadMessage;
    }
}
