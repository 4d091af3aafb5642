package com.bradaza.healthy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.HealthyMainActivity;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.infos.Order;
import com.bradaza.healthy.utils.TimeUtils;

import java.util.List;

/**
 * Rows for orders. Unread counts come from a static map in HealthyMainActivity keyed by order id,
 * not from the Order itself.
 */
public class ContactListAdapter extends BaseAdapter {
    private Context context;
    private List<Order> receivedOrderList;

    public ContactListAdapter(Context context,
                              List<Order> receivedOrderList) {
        this.context = context;
        this.receivedOrderList = receivedOrderList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. ListView then never asks getItem or getView for a position,
        // so get() is not reached.
        return receivedOrderList == null ? 0 : receivedOrderList.size();
    }

    @Override
    public Object getItem(int position) {
        return receivedOrderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.contact_item_4_5_0, null);
            holder = new Holder();
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // 订单号
        int order_id = receivedOrderList.get(position).getId();

        // 未读消息个数
        if (HealthyMainActivity.getContact_msg_unread_num().containsKey(order_id)) {

            // A count of zero or less hides the badge. 1 to 99 are shown as is, and 100 and up
            // collapse to "99+" (99 shows "99", 150 shows "99+"). INVISIBLE keeps the badge's
            // space in the layout.
            int real_msg_num = HealthyMainActivity.getContact_msg_unread_num().get(order_id);
            if (real_msg_num > 0) {
                holder.contacts_msg_num.setVisibility(View.VISIBLE);
                if (real_msg_num < 100) {
                    holder.contacts_msg_num.setText(String.valueOf(real_msg_num));
                } else {
                    holder.contacts_msg_num.setText("99+");
                }
            } else {
                // The text is cleared so a recycled row cannot flash an old number when the badge
                // is shown again.
                holder.contacts_msg_num.setText("");
                holder.contacts_msg_num.setVisibility(View.INVISIBLE);
            }
        } else {
            // An order missing from the map is treated the same as zero unread.
            holder.contacts_msg_num.setText("");
            holder.contacts_msg_num.setVisibility(View.INVISIBLE);
        }

        Order order = receivedOrderList.get(position);

        // 评价
        String envolation = order.getEvaluation();
        holder.contacts_evnolation.setText(envolation);

        // 最后发送消息时间
        holder.contacts_msg_time.setText(TimeUtils.setHourMini(order.getLastMsgTime()));

        /**
         * 用户昵称
         */
        holder.contacts_name_tv.setText(order.getNickname());

        /**
         * 用户头像
         */
        HealthyApplication.getInstance().displayImage(order.getHeadurl(), holder.contacts_item_iv, R.mipmap.login_icon);

        // 订单标签 + 渠道类型
        String chnlTypeName = order.getChnlTypeName();
        String orderLabelName = order.getOrderLabelName();

        String label = "";
        // A null or whitespace-only channel name gives the order label alone. Otherwise the
        // channel is appended in parentheses: label "A" with channel "B" gives "A(B)".
        if (chnlTypeName == null || chnlTypeName.trim().length() == 0) {
            label = orderLabelName;
        } else {
            label = orderLabelName + "(" + chnlTypeName + ")";
        }
        // Visibility is set on every bind so the label is shown whatever state a recycled view
        // had.
        holder.tvIsPayed.setVisibility(View.VISIBLE);
        holder.tvIsPayed.setText(label);

        return convertView;
    }

    class Holder {
        /**
         * 联系人 item 行
         */
        RelativeLayout contacts_item_rl;
        /**
         * 头像
         */
        ImageView contacts_item_iv;
        /**
         * 用户名
         */
        TextView contacts_name_tv;
        /**
         * 消息条数
         */
        TextView contacts_msg_num;
        /**
         * 最后提示时间
         */
        TextView contacts_msg_time;

        /**
         * 评价
         */
        TextView contacts_evnolation;

        /**
         * 订单标签
         */
        TextView tvIsPayed;

        /**
         * Views are looked up by the ids as spelled in the layout; several ids differ from the
         * field names.
         */
        void initView(View convertView) {
            contacts_item_iv = (ImageView) convertView.findViewById(R.id.contacts_item_iv);
            contacts_item_rl = (RelativeLayout) convertView.findViewById(R.id.contacts_item_rl);
            contacts_name_tv = (TextView) convertView.findViewById(R.id.contacts_name_tv);
            contacts_msg_num = (TextView) convertView.findViewById(R.id.contacts_msg_num);
            contacts_msg_time = (TextView) convertView.findViewById(R.id.contantcs_notice_time);
            contacts_evnolation = (TextView) convertView.findViewById(R.id.envolation);
            tvIsPayed = (TextView) convertView.findViewById(R.id.tv_is_payed);
        }
    }
}
