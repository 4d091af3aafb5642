/*
 * Fills rows of a list of people with a round avatar loaded through ImageLoaderManager, plus
 * nickname, birth status, age, location and a heart icon that is red or white by the entry's sign
 * flag. Taps on the heart go to an OnClickHeartListener, throttled by one timestamp shared across
 * all rows. Every time row 0 is drawn, its heart view is handed to the listener through
 * getFirTipView. The list is held by reference, so clearList, setList and remove change what the
 * rows read.
 */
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
import com.bradaza.healthy.infos.WaitingForSignInfo;

import java.util.ArrayList;

public class WaitingForSignAdapter  extends BaseAdapter{
    private Context mContext;
    private ArrayList<WaitingForSignInfo.DataBean.ListBean> mDataList;
    private OnClickHeartListener mOnClickHeartListener;
    /**
     * Time of the last heart tap in milliseconds, shared by all rows; starting at 0 lets the first
     * tap through.
     */
    private long lastTime = 0;

    public WaitingForSignAdapter(Context context, ArrayList<WaitingForSignInfo.DataBean.ListBean> waitingForSignInfos) {
        super();
        mContext = context;
        mDataList = waitingForSignInfos;
    }


    @Override
    public int getCount() {
        // Expects a non-null list, unlike a null check before size.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Finds the child views once per inflated row and stores them in the tag, so recycled rows
        // skip the lookups.
        if(convertView==null){
            holder=new ViewHolder();
            convertView=View.inflate(mContext,R.layout.item_waiting_for_sign,null);
            holder.mIvWaitingForSignHead = (ImageView)convertView.findViewById(R.id.iv_waiting_for_sign_head);
            holder.mTvWaitingForSignName = (TextView)convertView.findViewById(R.id.tv_waiting_for_sign_name);
            holder.mTvWaitingForSignStatus = (TextView)convertView.findViewById(R.id.tv_waiting_for_sign_status);
            holder.mTvWaitingForSignBirthTime = (TextView)convertView.findViewById(R.id.tv_waiting_for_sign_birth_time);
            holder.mIvWaitingForSignSendLove = (ImageView)convertView.findViewById(R.id.iv_waiting_for_sign_send_love);
            holder.mTvConcernTipsLocation = (TextView)convertView.findViewById(R.id.tv_concern_tips_location);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        // Starts a load for this row's head URL on every call, so a recycled ImageView is
        // repointed at the current row's image.
        ImageLoaderOptions options = new ImageLoaderOptions.Builder(holder.mIvWaitingForSignHead, mDataList.get(position).getHeadurl())
                .placeholder(R.drawable.ic_login_head_defult)//可选，占位符
                .isCrossFade(true)//可选，true为渐现
                .transform(new CircleTransform(mContext))//可选，圆形
                .build();
        ImageLoaderManager.getInstance().showImage(options);
        // Empty or null nickname, age and location each fall back to placeholder text.
        if(!TextUtils.isEmpty(mDataList.get(position).getNickname())){
            holder.mTvWaitingForSignName.setText(mDataList.get(position).getNickname());
        }else{
            holder.mTvWaitingForSignName.setText("暂无");
        }
        // Only codes 1, 2 and 3 have their own labels; any other value, 0 included, shows the
        // placeholder.
        int birth_status = mDataList.get(position).getBirth_status();
        if(birth_status==1){
            holder.mTvWaitingForSignStatus.setText("备孕中");
        }else if(birth_status==2){
            holder.mTvWaitingForSignStatus.setText("怀孕中");
        }else if(birth_status==3){
            holder.mTvWaitingForSignStatus.setText("有宝宝");
        }else{
            holder.mTvWaitingForSignStatus.setText("暂无");
        }
        if(!TextUtils.isEmpty(mDataList.get(position).getAge())){
            holder.mTvWaitingForSignBirthTime.setText(mDataList.get(position).getAge());
        }else{
            holder.mTvWaitingForSignBirthTime.setText("暂无");
        }

        if(!TextUtils.isEmpty(mDataList.get(position).getLocationName())){
            holder.mTvConcernTipsLocation.setText(mDataList.get(position).getLocationName());
        }else{
            holder.mTvConcernTipsLocation.setText("暂无地址");
        }
        // Both branches set a drawable so a recycled row never keeps another row's heart colour.
        if(mDataList.get(position).isSign()){
            holder.mIvWaitingForSignSendLove.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_send_concern_heart_red));
        }else{
            holder.mIvWaitingForSignSendLove.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_send_concern_heart_white));
        }
        holder.mIvWaitingForSignSendLove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // lastTime is updated even when a tap is dropped, so steady fast tapping stays
                // blocked: taps at 1000, 1300 and 1600 ms pass only the first, since each later
                // one is 300 ms after the one before.
                long nowTime = System.currentTimeMillis();
                if ((nowTime - lastTime) > 500) {
                    if(mOnClickHeartListener!=null){
                        mOnClickHeartListener.onClickHeart(position,v);
                    }
                }
                lastTime = nowTime;
            }
        });
        // Fires on every redraw of row 0, so the listener may receive the view many times.
        if(position==0&&mOnClickHeartListener!=null){
            mOnClickHeartListener.getFirTipView(holder.mIvWaitingForSignSendLove);
        }
        return convertView;
    }
    /**
     * With no listener set, heart taps and the row 0 callback are ignored.
     */
    public void setOnClickHeartListener(OnClickHeartListener onClickHeartListener){
        mOnClickHeartListener = onClickHeartListener;
    }
    public interface OnClickHeartListener{
        void onClickHeart(int position,View v);

        void getFirTipView(ImageView child);
    }
    static class ViewHolder {
        ImageView mIvWaitingForSignHead;
        TextView mTvWaitingForSignName;
        TextView mTvWaitingForSignStatus;
        TextView mTvWaitingForSignBirthTime;
        ImageView mIvWaitingForSignSendLove;
        TextView mTvConcernTipsLocation;
    }
    /**
     * Empties the held list in place, so the caller's list empties too; no redraw is requested
     * here.
     */
    public void clearList(){
        if(mDataList!=null){
            mDataList.clear();
        }
    }
    /**
     * Swaps in the new list and redraws.
     */
    public void setList(ArrayList<WaitingForSignInfo.DataBean.ListBean> waitingForSignInfos) {
        this.mDataList = waitingForSignInfos;
        notifyDataSetChanged();
    }

    /**
     * A position at or past the end removes nothing, but the list still redraws.
     */
    public void remove(int position) {
        if ( position < mDataList.size()) {
            mDataList.remove(position);
        }
        notifyDataSetChanged();
    }


}
