package com.bradaza.healthy.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradaza.healthy.R;
import com.bradaza.healthy.infos.ConcernTipsInfo;

import java.util.ArrayList;

/**
 * Binds ConcernTipsInfo beans to item_concern_send_tips rows, recycling rows through the
 * ViewHolder tag.
 */
public class ConcernTipsAdapter extends BaseAdapter {

    private Context mContext;

    private ArrayList<ConcernTipsInfo.DataBean.ListBean> mDataList;

    /**
     * The list is kept by reference; clearList empties the caller's list too.
     */
    public ConcernTipsAdapter(Context pContext,
        ArrayList<ConcernTipsInfo.DataBean.ListBean> pDataList) {
        mContext = pContext;
        mDataList = pDataList;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int pI) {
        return mDataList.get(pI);
    }

    @Override
    public long getItemId(int pI) {
        return pI;
    }

    @Override
    public View getView(int pI, View pView, ViewGroup pViewGroup) {
        ViewHolder tViewHolder = null;
        if (pView == null) {
            tViewHolder = new ViewHolder();
            pView = View.inflate(mContext, R.layout.item_concern_send_tips, null);
            tViewHolder.mTvConcernTipsTime = (TextView) pView.findViewById(R.id.tv_concern_tips_time);
            tViewHolder.mTvConcernTipsName = (TextView) pView.findViewById(R.id.tv_concern_tips_name);
            tViewHolder.mTvConcernTipsBabyBirthday =
                (TextView) pView.findViewById(R.id.tv_concern_tips_baby_birthday);
            tViewHolder.mTvConcernTipsStatus =
                (TextView) pView.findViewById(R.id.tv_concern_tips_status);
            pView.setTag(tViewHolder);
        } else {
            tViewHolder = (ViewHolder) pView.getTag();
        }

        if (!TextUtils.isEmpty(mDataList.get(pI).getContracttime())) {
            tViewHolder.mTvConcernTipsTime.setText(mDataList.get(pI).getContracttime());
        } else {
            tViewHolder.mTvConcernTipsTime.setText("暂无");
        }

        if (!TextUtils.isEmpty(mDataList.get(pI).getNickname())) {
            tViewHolder.mTvConcernTipsName.setText(mDataList.get(pI).getNickname());
        } else {
            tViewHolder.mTvConcernTipsName.setText("暂无");
        }

        // The birthday field shows the birth status for 1 and 2. Only status 3 with a non-empty
        // childbirth string shows the birthday itself. Status 3 without that string, and any other
        // status, shows the unknown text.
        int contracttype = mDataList.get(pI).getBirth_status();
        if (contracttype == 1) {
            tViewHolder.mTvConcernTipsBabyBirthday.setText("备孕中");
        } else if (contracttype == 2) {
            tViewHolder.mTvConcernTipsBabyBirthday.setText("怀孕中");
        } else if (contracttype == 3) {
            if (!TextUtils.isEmpty(mDataList.get(pI).getChildbirthstr())) {
                tViewHolder.mTvConcernTipsBabyBirthday.setText(
                    "宝宝生日" + mDataList.get(pI).getChildbirthstr());
            } else {
                tViewHolder.mTvConcernTipsBabyBirthday.setText("未知");
            }
        } else {
            tViewHolder.mTvConcernTipsBabyBirthday.setText("未知");
        }

        // The variable is reused for the contract type. Here 0 is a real value (new contract) and
        // 1 is cancellation; anything else shows the fallback text.
        contracttype = mDataList.get(pI).getContracttype();
        if (contracttype == 0) {
            tViewHolder.mTvConcernTipsStatus.setText("新签约");
        } else if (contracttype == 1) {
            tViewHolder.mTvConcernTipsStatus.setText("取消签约");
        } else {
            tViewHolder.mTvConcernTipsStatus.setText("暂无");
        }
        return pView;
    }

    static class ViewHolder {
        TextView mTvConcernTipsTime;
        TextView mTvConcernTipsName;
        TextView mTvConcernTipsBabyBirthday;
        TextView mTvConcernTipsStatus;
    }

    /**
     * Empties the shared list in place; a null list is ignored.
     */
    public void clearList() {
        if (null != mDataList) {
            mDataList.clear();
        }
    }

    public void setList(ArrayList<ConcernTipsInfo.DataBean.ListBean> pListBeanArrayList) {
        mDataList = pListBeanArrayList;
        notifyDataSetChanged();
    }
}
