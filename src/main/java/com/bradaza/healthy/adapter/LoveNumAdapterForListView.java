/*
 * Shows a list of records, each with a formatted time, a memo and a signed change chosen from a
 * status code. Rows are recycled through a ViewHolder stored as the view's tag. Every field is
 * therefore set on each bind, and text is cleared when data is absent, so values from a previous
 * row never show. clear and setList change the backing list that the adapter holds.
 */
package com.bradaza.healthy.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradaza.healthy.R;
import com.bradaza.healthy.infos.LoveNumRecordInfo;
import com.bradaza.healthy.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class LoveNumAdapterForListView extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference, not copied. The list passed in is the one read from, and clear empties
     * it.
     */
    private List<LoveNumRecordInfo.DataBean.ListBean> mDataList;

    public LoveNumAdapterForListView(Context context, ArrayList<LoveNumRecordInfo.DataBean.ListBean> dataBean) {
        mContext = context;
        mDataList = dataBean;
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
        ViewHolder viewHolder;
        // A null convertView means no recycled row is available. The holder is made once per
        // inflated row and is found again through the tag on later binds.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_love_num, parent, false);
            viewHolder.mTvLoveNumTime = (TextView) convertView.findViewById(R.id.tv_love_num_time);
            viewHolder.mTvLoveNumAction = (TextView) convertView.findViewById(R.id.tv_love_num_action);
            viewHolder.mTvLoveNumNumber = (TextView) convertView.findViewById(R.id.tv_love_num_number);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // create_time is a boxed Long and may be null. When it is null, the time text is
        // cleared.
        Long loveNumTime = mDataList.get(position).getCreate_time();
        if (loveNumTime != null) {
            // The millisecond or second unit of create_time is whatever TimeUtils.setMonth_day_HM
            // expects; this code passes the value through unchanged.
            String loveNumTimeStr =  TimeUtils.setMonth_day_HM(loveNumTime);
            viewHolder.mTvLoveNumTime.setText(loveNumTimeStr + "");
        } else {
            viewHolder.mTvLoveNumTime.setText("");
        }

        String loveNumAction = mDataList.get(position).getMemo();
        // The memo is shown when it is non-null and non-empty; otherwise the text is cleared.
        if (!TextUtils.isEmpty(loveNumAction)) {
            viewHolder.mTvLoveNumAction.setText(loveNumAction);
        } else {
            viewHolder.mTvLoveNumAction.setText("");
        }
        // Status codes map to fixed labels: 1 gives "-30", 2 gives "+5", 3 gives "+1" and 4 gives
        // "-100". Any other value, such as 0 or 5, shows the unknown label.
        int loveNumNumber = mDataList.get(position).getChange_status();
        if (loveNumNumber == 1) {
            viewHolder.mTvLoveNumNumber.setText("-30");
        } else if (loveNumNumber == 2) {
            viewHolder.mTvLoveNumNumber.setText("+5");
        } else if (loveNumNumber == 3) {
            viewHolder.mTvLoveNumNumber.setText("+1");
        } else if (loveNumNumber == 4) {
            viewHolder.mTvLoveNumNumber.setText("-100");
        } else {
            viewHolder.mTvLoveNumNumber.setText("未知");
        }

        return convertView;
    }

    /**
     * Empties the current list in place, so the list object the caller passed in is emptied too. A
     * null list is skipped. This method does not call notifyDataSetChanged.
     */
    public void clear() {
        if (mDataList != null) {
            mDataList.clear();
        }
    }

    /**
     * Replaces the list reference without copying it and without calling notifyDataSetChanged.
     */
    public void setList(ArrayList<LoveNumRecordInfo.DataBean.ListBean> lists) {
        mDataList = lists;
    }
    class ViewHolder {
        TextView mTvLoveNumTime;
        TextView mTvLoveNumAction;
        TextView mTvLoveNumNumber;
    }
}
