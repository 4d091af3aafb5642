package com.bradaza.healthy.adapter;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.HealthyMainActivity;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.infos.Order;
import com.bradaza.healthy.utils.SmileUtils;
import com.bradaza.healthy.utils.TimeUtils;

import java.util.List;

/**
 * 问诊中的Adapter
 */

public class HomeOnservingOrderAdapter extends BaseAdapter {

    private List<Order> messageList;
    private Context context;

    public HomeOnservingOrderAdapter(List<Order> messageList, Context context) {
        this.messageList = messageList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return messageList == null ? 0 : messageList.size();
    }

    @Override
    public Object getItem(int position) {
        return messageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate( R.layout.message_item_4_5_0,null);
            holder = new Holder();
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        //设置订单未读消息
        int order_id = messageList.get(position).getId();
        if (HealthyMainActivity.getReceived_order_unread_num().containsKey(order_id)) {
            int real_msg_num = (Integer) HealthyMainActivity.getReceived_order_unread_num().get(order_id);
            if (real_msg_num > 0) {
                holder.unReadNum.setVisibility(View.VISIBLE);
                if (real_msg_num < 100) {
                    holder.unReadNum.setText(String.valueOf(real_msg_num));
                } else {
                    holder.unReadNum.setText("99+");
                }
            } else {
                holder.unReadNum.setVisibility(View.INVISIBLE);
            }

        } else {
            holder.unReadNum.setVisibility(View.INVISIBLE);
        }

        //设置头像

        String imgUrl = messageList.get(position).getHeadurl();
        HealthyApplication.getInstance().displayImage(imgUrl,holder.consulter_iv, R.mipmap.login_icon);


        //问诊者姓名
        holder.consulter_name.setText(messageList.get(position).getNickname());
        //最后一条消息时间
        holder.last_msg_time.setText(TimeUtils.setHourMini(messageList.get(position).getLastMsgTime()));
        //最后一条消息内容
        String content = messageList.get(position).getLastMsgContent();
        //解析加载表情
        if (content.length() >= 4) {
            if (content.substring(0, 4).equals("IJPG")) {
                holder.last_msg_content.setText("[图片消息]");

            } else if (content.substring(0, 4).equals("AAMR")) {
                holder.last_msg_content.setText("语音消息");

            } else {
                Spannable span = SmileUtils.getSmiledText(context, content);
                // 设置内容
                holder.last_msg_content.setText(span, TextView.BufferType.SPANNABLE);
            }

        } else {
            holder.last_msg_content.setText(content);
        }

        Order order=messageList.get(position);
        String chnlTypeName=order.getChnlTypeName();
        String orderLabelName=order.getOrderLabelName();
        String str=null;
        if(chnlTypeName==null||chnlTypeName.trim().length()==0){//订单渠道为空
            str=orderLabelName;
        }else{
            str=orderLabelName+"("+chnlTypeName+")";
        }

        holder.tvIsPayed.setVisibility(View.VISIBLE);
        holder.tvIsPayed.setText(str);

        return convertView;
    }

    class Holder {
        ImageView consulter_iv;
        TextView consulter_name;
        TextView last_msg_content;
        TextView last_msg_time;
        TextView unReadNum;
        TextView tvIsPayed;

        void initView(View convertView) {
            consulter_iv = (ImageView) convertView.findViewById(R.id.message_head);
            unReadNum = (TextView) convertView.findViewById(R.id.message_unread_text);
            consulter_name= (TextView) convertView.findViewById(R.id.message_name);
            last_msg_time = (TextView) convertView.findViewById(R.id.message_time);
            last_msg_content = (TextView) convertView.findViewById(R.id.message_text);
            tvIsPayed= (TextView) convertView.findViewById(R.id.tv_is_payed);
        }
    }
}
