/*
 * Shows common-phrase labels in a RecyclerView, one text item per ListBean content. The adapter
 * itself is the click listener for every item view. Each bind stores the row position as the
 * view's tag, and onClick reads it back for the OnRecyclerItemClickListener. That listener also
 * receives onFirstSelected on every bind. clear and setList change the backing list without
 * calling any notify method, so the view only changes once the caller notifies it.
 */
package com.bradaza.healthy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradaza.healthy.R;
import com.bradaza.healthy.infos.CommonLanguageLabelInfo;

import java.util.List;

/**
 * 常用语标签
 */
public class CommonLanguageLabelAdapter extends RecyclerView.Adapter<CommonLanguageLabelAdapter.ViewHolder>
        implements View.OnClickListener {

    private Context mContext;

    private List<CommonLanguageLabelInfo.DataBean.ListBean> mLabelDataList;
    private int mCurrentPosition = -1;
    private boolean mIsCurrentSelected;
    private OnRecyclerItemClickListener mOnItemClickListener;

    public CommonLanguageLabelAdapter(Context context, List<CommonLanguageLabelInfo.DataBean.ListBean> labelDataList) {
        this.mContext = context;
        this.mLabelDataList = labelDataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every item view shares this adapter as its click listener. The position comes from the
        // tag set during binding.
        View inflate = View.inflate(mContext, R.layout.list_item_usefulword, null);
        inflate.setOnClickListener(this);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        CommonLanguageLabelInfo.DataBean.ListBean listBean = mLabelDataList.get(position);
        // A null entry sets no text, so a recycled view keeps its previous label.
        if(listBean != null){
            holder.mTvCommonLanguageLabel.setText(listBean.getContent() + "");
        }

        // This fires on every bind of every row, not just the first time a row is shown.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onFirstSelected(holder.itemView, position);
        }
        // The tag must be refreshed on each bind because views are recycled; onClick casts it back
        // to Integer.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return mLabelDataList.size();
    }


    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    public void setItemClickLister(OnRecyclerItemClickListener mClickLister) {
        this.mOnItemClickListener = mClickLister;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView mTvCommonLanguageLabel;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvCommonLanguageLabel = (TextView) itemView.findViewById(R.id.tv_common_language_label);
        }
    }

    public interface OnRecyclerItemClickListener {

        void onItemClick(View view, int position);

        void onFirstSelected(View view, int position);
    }

    /**
     * 清除数据
     */
    public void clear() {
        // Empties the same list object passed to the constructor or setList, so any other holder
        // of that list also sees it emptied.
        if (mLabelDataList != null) {
            mLabelDataList.clear();
        }
    }

    /**
     * 设置数据
     */
    public void setList(List<CommonLanguageLabelInfo.DataBean.ListBean> labelDataList) {
        // Only swaps the reference; the RecyclerView is not notified.
        mLabelDataList = labelDataList;
    }
}
