/*
 * Fills a ListView with reward records, one reward_item row each, showing the avatar, name, reward
 * type, time and amount. Rows are recycled through the convertView tag, and every field is
 * rewritten on each getView, so no stale values stay from an earlier row.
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
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.infos.RewardInfos;
import com.bradaza.healthy.utils.TimeUtils;

import java.util.ArrayList;

public class RewardAdapter extends BaseAdapter {
    private ArrayList<RewardInfos> dataList;
    private Context context;

    public RewardAdapter(ArrayList<RewardInfos> dataList, Context context) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ReadHolder holder = null;
        RewardInfos infos = null;
        // Only a fresh view is inflated and tagged with a ReadHolder; a reused view takes its
        // holder from the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.reward_item, null);
            holder = new ReadHolder(view);
            view.setTag(holder);
        } else {
            holder = (ReadHolder) view.getTag();
        }
        infos = dataList.get(position);
        HealthyApplication.getInstance().displayImage(infos.getHeadUrl(), holder.headIv,
                R.mipmap.login_icon);
        holder.nameTv.setText(infos.getName());
        holder.tipTv.setText(infos.getTypeTip());
        holder.timeTv.setText(TimeUtils.setyear_month_HM(infos.getCreateTime()));
        // Whatever getMoney returns is appended as text after the ￥ sign.
        holder.moneyTv.setText("￥"+infos.getMoney());
        return view;
    }

    class ReadHolder {
        private TextView nameTv;//医生或者患者名字
        private TextView timeTv;//奖励时间
        private TextView tipTv;//奖励类型
        private TextView moneyTv;//奖励金额
        private ImageView headIv;//头像

        public ReadHolder(View itemView) {
            nameTv = (TextView) itemView.findViewById(R.id.contacts_name_tv);
            timeTv = (TextView) itemView.findViewById(R.id.contantcs_notice_time);
            tipTv = (TextView) itemView.findViewById(R.id.envolation);
            moneyTv = (TextView) itemView.findViewById(R.id.tv_money);
            headIv = (ImageView) itemView.findViewById(R.id.contacts_item_iv);
        }
    }
}
