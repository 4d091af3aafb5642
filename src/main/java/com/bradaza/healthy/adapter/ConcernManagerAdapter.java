package com.bradaza.healthy.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradaza.healthy.R;
import com.bradaza.healthy.beans.CircleTransform;
import com.bradaza.healthy.imageload.ImageLoaderManager;
import com.bradaza.healthy.imageload.ImageLoaderOptions;
import com.bradaza.healthy.infos.ConcernManagerInfo;

import java.util.ArrayList;

/**
 * Binds ConcernManagerInfo list beans to item_concern_manager rows. Each row carries a send-tips
 * button whose selected state and text come from the bean's isAttention flag.
 */
public class ConcernManagerAdapter extends BaseAdapter {

    private Context mContext;

    private OnClickSendTipsListener mOnClickSendTipsListener;

    private ArrayList<ConcernManagerInfo.DataBean.ListBean> mDataList;

    /**
     * The list is kept by reference, not copied, so clearList empties the caller's list as well.
     */
    public ConcernManagerAdapter(Context pContext,
        ArrayList<ConcernManagerInfo.DataBean.ListBean> pDataList) {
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
    public View getView(final int pI, View pView, ViewGroup pViewGroup) {
        ViewHolder tViewHolder = null;
        if (pView == null) {
            tViewHolder = new ViewHolder();
            pView = View.inflate(mContext, R.layout.item_concern_manager, null);
            tViewHolder.mIvConcernUserHead =
                (ImageView) pView.findViewById(R.id.iv_concern_user_head);
            tViewHolder.mTvConcernUserName =
                (TextView) pView.findViewById(R.id.tv_concern_user_name);
            tViewHolder.mTvConcernUserStatus =
                (TextView) pView.findViewById(R.id.tv_concern_user_status);
            tViewHolder.mTvConcernUserBabyBirthday =
                (TextView) pView.findViewById(R.id.tv_concern_user_baby_birthday);
            tViewHolder.mTvSendConcernUserTips =
                (TextView) pView.findViewById(R.id.tv_send_concern_user_tips);
            tViewHolder.mTvConcernUserTime =
                (TextView) pView.findViewById(R.id.tv_concern_user_time);
            pView.setTag(tViewHolder);
        } else {
            tViewHolder = (ViewHolder) pView.getTag();
        }

        // The avatar request is issued on every bind, so a recycled ImageView is pointed at the
        // current row's head url. The placeholder shows until the image loads.
        ImageLoaderOptions options =
            new ImageLoaderOptions.Builder(tViewHolder.mIvConcernUserHead,
                mDataList.get(pI).getHeadurl())
                .placeholder(
                R.drawable.ic_login_head_defult)
                .isCrossFade(true)
                .transform(new CircleTransform(mContext))
                .build();
        ImageLoaderManager.getInstance().showImage(options);

        if (!TextUtils.isEmpty(mDataList.get(pI).getNickname())) {
            tViewHolder.mTvConcernUserName.setText(mDataList.get(pI).getNickname());
        } else {
            tViewHolder.mTvConcernUserName.setText("暂无");
        }

        // Only birth_status 1, 2 and 3 have labels. Any other value, including 0, shows the
        // fallback text.
        int contracttype = mDataList.get(pI).getBirth_status();
        if (contracttype == 1) {
            tViewHolder.mTvConcernUserStatus.setText("备孕中");
        } else if (contracttype == 2) {
            tViewHolder.mTvConcernUserStatus.setText("怀孕中");
        } else if (contracttype == 3) {
            tViewHolder.mTvConcernUserStatus.setText("有宝宝");
        } else {
            tViewHolder.mTvConcernUserStatus.setText("暂无");
        }

        if (!TextUtils.isEmpty(mDataList.get(pI).getChildbirthstr())) {
            tViewHolder.mTvConcernUserBabyBirthday.setText(mDataList.get(pI).getChildbirthstr());
        } else {
            tViewHolder.mTvConcernUserBabyBirthday.setText("暂无");
        }

        if (!TextUtils.isEmpty(mDataList.get(pI).getFollowtimestr())) {
            tViewHolder.mTvConcernUserTime.setText(mDataList.get(pI).getFollowtimestr() + "关注我");
        } else {
            tViewHolder.mTvConcernUserTime.setText("暂无");
        }

        // The listener is set again on each bind so the click reports this row's position rather
        // than the one the view was first built for. pI is final so the inner class can capture
        // it.
        tViewHolder.mTvSendConcernUserTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, clicks do nothing.
                if (mOnClickSendTipsListener != null) {
                    mOnClickSendTipsListener.onClickSendTips(pI);
                }
            }
        });

        // Only row 0 hands its tip view to the listener. This happens on every bind of position 0,
        // so the listener can receive a different view instance each time.
        if (pI == 0) {
            if (mOnClickSendTipsListener != null) {
                mOnClickSendTipsListener.getFirTipView(tViewHolder.mTvSendConcernUserTips);
            }
        }

        // The selected state and the text must both be set each bind, because a recycled view
        // keeps whatever state it had last.
        boolean isClick = mDataList.get(pI).isAttention();
        tViewHolder.mTvSendConcernUserTips.setSelected(isClick);
        if (!isClick) {
            tViewHolder.mTvSendConcernUserTips.setText("发送提示");
        } else {
            tViewHolder.mTvSendConcernUserTips.setText("已提示");
        }
        return pView;
    }

    static class ViewHolder {
        ImageView mIvConcernUserHead;
        TextView mTvConcernUserName;
        TextView mTvConcernUserStatus;
        TextView mTvConcernUserBabyBirthday;
        TextView mTvSendConcernUserTips;
        TextView mTvConcernUserTime;
    }

    public void setOnClickSendTipsListener(OnClickSendTipsListener pOnClickSendTipsListener) {
        mOnClickSendTipsListener = pOnClickSendTipsListener;
    }

    public interface OnClickSendTipsListener {
        void onClickSendTips(int pPosition);

        void getFirTipView(TextView pView);
    }

    public void setList(ArrayList<ConcernManagerInfo.DataBean.ListBean> pListBeanArrayList) {
        mDataList = pListBeanArrayList;
        notifyDataSetChanged();
    }

    /**
     * Empties the shared list in place; a null list is ignored.
     */
    public void clearList() {
        if (null != mDataList) {
            mDataList.clear();
        }
    }
}
