/*
 * Lists common phrases in a ListView using two row layouts. Entries whose type is 1 get a
 * read-only row; all others get a row with edit and delete buttons. getView either inflates the
 * matching layout and tags it with a holder, or reuses the holder from a recycled view of the same
 * type, then fills in content and label text. Edit and delete taps go to the
 * OnItemMenuClickListener along with the position and the entry. The swipe callbacks are empty,
 * and list changes through setList or clear do not notify the view.
 */
package com.bradaza.healthy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradaza.healthy.R;
import com.bradaza.healthy.infos.CommonWordInfo;
import com.bradaza.healthy.widget.SwipeLayout;

import java.util.List;

/**
 * 常用语
 */
public class CommonWordAdapter extends BaseAdapter implements SwipeLayout.OnSwipeStateChangeListener {

    private List<CommonWordInfo.DataBeanX.DataBean> mDataList;
    private Context mContext;

    public CommonWordAdapter(Context context,List<CommonWordInfo.DataBeanX.DataBean> dataList) {
        this.mContext = context;
        this.mDataList = dataList;
    }

    /**
     * These are view-type indexes, so they must stay within 0 to getViewTypeCount() - 1.
     */
    private static final int ITEM_HAVE_CAN_EDIT = 0;//可编辑的item
    private static final int ITEM_HAVE_CANNOT_EDIT = 1;//不可编辑的item

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return, so that the
        // ListView keeps a separate recycle pool for each layout.
        return 2;//要返回出总共有多少不同的Item,带编辑不带编辑
    }


    @Override
    public int getItemViewType(int position) {
        // Only type 1 maps to the read-only row. Types 0, 2 or any other value map to the editable
        // row.
        int type = mDataList.get(position).getType();
        return  type == 1?ITEM_HAVE_CANNOT_EDIT:ITEM_HAVE_CAN_EDIT;
    }

    @Override
    public CommonWordInfo.DataBeanX.DataBean getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever entries shift.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CommonWordInfo.DataBeanX.DataBean itemData = getItem(position);
        CanEditViewHolder canEditViewHolder = null;
        CanNotEditViewHolder canNotEditViewHolder = null;
        // The ListView only hands back a convertView of the same view type, so the tag cast below
        // matches the holder class that was created for that type.
        if(convertView == null){
            if(getItemViewType(position) == ITEM_HAVE_CAN_EDIT){

                canEditViewHolder = new CanEditViewHolder();
                convertView = View.inflate(mContext, R.layout.item_common_word,null);

                canEditViewHolder.mTvContent = ((TextView) convertView.findViewById(R.id.tv_content));//常用语内容
                canEditViewHolder.mTvLabel = ((TextView) convertView.findViewById(R.id.tv_label));//常用语标签
                canEditViewHolder.mTvEditCommonWord = ((TextView) convertView.findViewById(R.id.tv_edit_common_word));//编辑
                canEditViewHolder.mTvDeleteCommonWord = ((TextView) convertView.findViewById(R.id.tv_delete_common_word));//删除
                convertView.setTag(canEditViewHolder);
            }else if(getItemViewType(position) == ITEM_HAVE_CANNOT_EDIT){

                canNotEditViewHolder = new CanNotEditViewHolder();
                convertView = View.inflate(mContext,R.layout.list_usefual,null);

                canNotEditViewHolder.mTvContentCannotEdit = ((TextView) convertView.findViewById(R.id.tv_content));//常用语内容
                canNotEditViewHolder.mTvLabelCannotEdit = ((TextView) convertView.findViewById(R.id.tv_label));//常用语标签
                convertView.setTag(canNotEditViewHolder);
            }
        }else{
            if(getItemViewType(position) == ITEM_HAVE_CAN_EDIT){
                canEditViewHolder = (CanEditViewHolder) convertView.getTag();
            }else if(getItemViewType(position) == ITEM_HAVE_CANNOT_EDIT){
                canNotEditViewHolder = (CanNotEditViewHolder) convertView.getTag();
            }
        }
        if(getItemViewType(position) == ITEM_HAVE_CAN_EDIT){
            if(itemData != null){
                // Concatenating with "" shows a null content or label as the text "null" instead
                // of throwing.
                canEditViewHolder.mTvContent.setText(itemData.getContent() + "");
                canEditViewHolder.mTvLabel.setText(itemData.getLabelName() + "");
            }

            //编辑
            canEditViewHolder.mTvEditCommonWord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemMenuClickListener != null) {
                        onItemMenuClickListener.onItemEditClick(v, position,itemData);
                    }
                }
            });

            //删除
            canEditViewHolder.mTvDeleteCommonWord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemMenuClickListener != null) {
                        onItemMenuClickListener.onItemDeleteClick(v, position,itemData);
                    }
                }
            });
        }else if(getItemViewType(position) == ITEM_HAVE_CANNOT_EDIT){
            if(itemData != null){
                canNotEditViewHolder.mTvContentCannotEdit.setText(itemData.getContent() + "");
                canNotEditViewHolder.mTvLabelCannotEdit.setText(itemData.getLabelName() + "");
            }

        }
        return convertView;
    }

    /**
     * The swipe open and close callbacks do nothing.
     */
    @Override
    public void onOpen(Object tag) {
    }

    @Override
    public void onClose(Object tag) {

    }

    class CanEditViewHolder {
        private TextView mTvContent;
        private TextView mTvLabel;
        private TextView mTvEditCommonWord;
        private TextView mTvDeleteCommonWord;
    }

    class CanNotEditViewHolder {
        private TextView mTvContentCannotEdit;
        private TextView mTvLabelCannotEdit;
    }

    /**
     * This is read at click time, not bind time.
     */
    private OnItemMenuClickListener onItemMenuClickListener;

    /**
     * item 编辑 和 删除 按钮 点击事件，接口
     */

    public interface OnItemMenuClickListener {
        void onItemEditClick(View view, int position,CommonWordInfo.DataBeanX.DataBean itemData);

        void onItemDeleteClick(View view, int position,CommonWordInfo.DataBeanX.DataBean itemData);
    }

    public void setOnItemMenuClickListener(OnItemMenuClickListener onItemMenuClickListener) {
        this.onItemMenuClickListener = onItemMenuClickListener;
    }

    /**
     * 清除数据
     */
    public void clear() {
        // Empties the shared list object in place. The view updates only after the caller notifies
        // the adapter.
        if(mDataList != null){
            mDataList.clear();
        }
    }

    /**
     * 设置数据
     */
    public void setList(List<CommonWordInfo.DataBeanX.DataBean> dataList) {
        // Replaces the reference without notifying the ListView.
        mDataList = dataList;
    }

    /**
     * 获取常用语列表
     */
    public List<CommonWordInfo.DataBeanX.DataBean> getList(){
        // Returns the adapter's own list, so edits through it change what the adapter shows.
        return mDataList;
    }


}
