/*
 * RecyclerView adapter that shows one text label per item, using the list_evaluate_label layout
 * and the content of each label bean. The list is held by reference, so clear() empties the
 * caller's own list object and setList() swaps in another one. Neither method notifies the
 * RecyclerView itself.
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

public class EvaluateLabelAdapter extends RecyclerView.Adapter<EvaluateLabelAdapter.ViewHolder> {

    private List<CommonLanguageLabelInfo.DataBean.ListBean> mLabelDataList;
    private Context mContext;
    private int mCurrentPosition = -1;
    private boolean mIsCurrentSelected;

    public EvaluateLabelAdapter(Context context, List<CommonLanguageLabelInfo.DataBean.ListBean> labelDataList){

        mContext = context;
        mLabelDataList = labelDataList;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = View.inflate(mContext, R.layout.list_evaluate_label, null);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // A null bean leaves the recycled holder's old text in place, because the text is only set
        // when the bean is non-null.
        CommonLanguageLabelInfo.DataBean.ListBean listBean = mLabelDataList.get(position);

        if (listBean != null){

            // Appending "" turns the value into a String, so the text overload of setText is used.
            // A null reference here would appear as the text "null".
            holder.mTvCommonLanguageLabel.setText(listBean.getContent() + "");

        }

        // The bound position is stored as the item view's tag, so code that holds only the view
        // can recover the item index.
        holder.itemView.setTag(position);

    }

    @Override
    public int getItemCount() {
        return mLabelDataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView mTvCommonLanguageLabel;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvCommonLanguageLabel = (TextView) itemView.findViewById(R.id.tv_common_language_label);
        }
    }

    /**
     * This empties the same list object that was passed in, not a copy, so any other holder of
     * that list sees it empty too.
     */
    public void clear() {

        if (mLabelDataList != null){
            mLabelDataList.clear();
        }

    }

    public void setList(List<CommonLanguageLabelInfo.DataBean.ListBean> labelDataList) {

        mLabelDataList = labelDataList;

    }
}
