/*
 * Feeds a ListView with received orders, one message_item_4_5_0 row each, showing the avatar,
 * nickname, last message time and preview, an unread badge and an order label. Unread counts are
 * read on every getView from the static map exposed by HealthyMainActivity, keyed by order id, so
 * a changed badge needs that map updated and the list redrawn. Rows are recycled through
 * convertView, with the Holder stored as the view's tag.
 */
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

public class RecevingAdapter extends BaseAdapter {

    private Context context;
    private List<Order> messageList;

    public RecevingAdapter(List<Order> allContact, Context context) {
        messageList = allContact;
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
        // The position is used as the id, so ids follow list order rather than the orders
        // themselves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Only a fresh view is inflated and tagged; a recycled view must already carry a Holder
        // tag from an earlier pass.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.message_item_4_5_0, null);
            holder = new Holder();
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        int order_id = messageList.get(position).getId();
        if (HealthyMainActivity.getReceived_order_unread_num().containsKey(order_id)) {
            int real_msg_num = HealthyMainActivity.getReceived_order_unread_num().get(order_id);
            // Counts from 1 to 99 show as written, and 100 or more collapse to "99+" (for example,
            // 120 shows "99+"). Zero, negative or absent counts hide the badge with INVISIBLE, so
            // the row keeps its space.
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

        String imgUrl = messageList.get(position).getHeadurl();
        HealthyApplication.getInstance().displayImage(imgUrl, holder.consulter_iv, R.mipmap.login_icon);
        holder.consulter_name.setText(messageList.get(position).getNickname());

        //获取最后一条消息的时间
        holder.last_msg_time.setText(TimeUtils.setHourMini(messageList.get(position).getLastMsgTime()));
        // This must be non-null, since its length is read right away.
        String content = messageList.get(position).getLastMsgContent();
        //获取最后一条消息的内容
        if (content.length() >= 4) {
            // The first four characters act as a type tag: "IJPG" shows an image placeholder and
            // "AAMR" shows a voice label. Other text of four or more characters goes through
            // SmileUtils for emoji spans, while text shorter than four characters is shown raw
            // with no emoji processing.
            if (content.substring(0, 4).equals("IJPG")) {
                holder.last_msg_content.setText("[图片消息]");
            } else if (content.substring(0, 4).equals("AAMR")) {
                holder.last_msg_content.setText("语音消息");
            } else {
                Spannable span = SmileUtils.getSmiledText(context, content);
                holder.last_msg_content.setText(span, TextView.BufferType.SPANNABLE);
            }
        } else {
            holder.last_msg_content.setText(content);
        }
        //获取问诊标签（门诊）
        Order order = messageList.get(position);
        String chnlTypeName = order.getChnlTypeName();
        String orderLabelName = order.getOrderLabelName();
        // The channel name is appended in parentheses only when it has non-blank text. For
        // example, label "A" with channel "B" gives "A(B)", while a null or all-space channel
        // leaves just "A".
        String s = chnlTypeName != null && chnlTypeName.trim().length() != 0 ? orderLabelName + "(" + chnlTypeName + ")" : orderLabelName;
        // This is made visible on every bind, since its text is always written here.
        holder.tvIsPayed.setVisibility(View.VISIBLE);
        holder.tvIsPayed.setText(s);

        return convertView;
    }

    class Holder {
        ImageView consulter_iv;
        TextView unReadNum, consulter_name, last_msg_time, last_msg_content, tvIsPayed;

        void initView(View convertView) {
            consulter_iv = (ImageView) convertView.findViewById(R.id.message_head);
            unReadNum = (TextView) convertView.findViewById(R.id.message_unread_text);
            consulter_name = (TextView) convertView.findViewById(R.id.message_name);
            last_msg_time = (TextView) convertView.findViewById(R.id.message_time);
            last_msg_content = (TextView) convertView.findViewById(R.id.message_text);
            tvIsPayed = (TextView) convertView.findViewById(R.id.tv_is_payed);
        }
    }
}
