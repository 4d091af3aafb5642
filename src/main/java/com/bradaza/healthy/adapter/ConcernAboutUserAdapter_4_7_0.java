/*
 * Lists cared-for users for a doctor in a ListView, with one header row above the data rows, so
 * list position i shows data entry i - 1. The header shows a love count and two filter-menu
 * titles. These come from fields set by setXin, setConsulTimeTitle and setWhetherConcernTitle,
 * which are only read when getView runs. Taps on the header controls, on each row's care button
 * and on each row body go to the OnCustomItemClickListener. Row taps report the list position,
 * which counts the header.
 */
package com.bradaza.healthy.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradaza.healthy.R;
import com.bradaza.healthy.beans.CircleTransform;
import com.bradaza.healthy.imageload.ImageLoaderManager;
import com.bradaza.healthy.imageload.ImageLoaderOptions;
import com.bradaza.healthy.infos.ConcernUserInfo;
import com.bradaza.healthy.utils.TimeUtils;

import java.util.ArrayList;

/**
 * 关心用户列表（医生)
 */
public class ConcernAboutUserAdapter_4_7_0 extends BaseAdapter {

    private ArrayList<ConcernUserInfo.DataBean.ListBean> mDataList;
    private Context mContext;
    /**
     * These are view-type indexes and must stay within 0 to getViewTypeCount() - 1.
     */
    public static final int ITEM_TYPE_HEADER = 0;//头部
    public static final int ITEM_TYPE_CONTENT = 1;//内容

    /**
     * Starting as empty strings means the header shows blank text until the setters are called.
     */
    private String mXin = "";
    private String mConsultime = "";
    private String mWhetherconcern = "";
    private OnCustomItemClickListener mOnCustomItemClickListener;
    /**
     * These holder fields are reused as scratch state by every getView call and reset at its
     * start.
     */
    private HeadHolder mHeadHolder;
    private ContentHolder mContentHolder;

    public ConcernAboutUserAdapter_4_7_0(Context context, ArrayList<ConcernUserInfo.DataBean.ListBean> dataList) {
        this.mContext = context;
        this.mDataList = dataList;
    }

    @Override
    public int getCount() {
        // One extra row for the header. For example, 3 entries give 4 rows, and an empty list
        // still shows the header.
        return mDataList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The header has no data item. Position 1 maps to entry 0.
        return position == 0 ? null : mDataList.get(position - 1);
    }

    @Override
    public int getViewTypeCount() {
        return 2;//要返回出总共有多个不同的Item
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? ITEM_TYPE_HEADER : ITEM_TYPE_CONTENT;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Clears any holder left from the previous call, so a row of the other type is never
        // filled through a stale holder.
        mContentHolder = null;
        mHeadHolder = null;
        if (convertView == null) {
            if (getItemViewType(position) == ITEM_TYPE_HEADER) {
                mHeadHolder = new HeadHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_caring_for_users_header_4_7_0, parent, false);
                mHeadHolder.mTvLoveNumber = (TextView) convertView.findViewById(R.id.tv_love_number);
                mHeadHolder.mIvLoveHowUse = (ImageView) convertView.findViewById(R.id.iv_love_how_use);
                mHeadHolder.mTvPullDownMenuConsultTime = (TextView) convertView.findViewById(R.id.tv_consult_time);
                mHeadHolder.mTvPullDownMenuWhetherConcern = (TextView) convertView.findViewById(R.id.tv_whether_concern);

                convertView.setTag(mHeadHolder);

            } else if (getItemViewType(position) == ITEM_TYPE_CONTENT) {
                mContentHolder = new ContentHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_caring_for_users_content_4_7_0, parent, false);
                mContentHolder.mIvUserheadCaringUser = (ImageView) convertView.findViewById(R.id.iv_userhead_caring_user);
                mContentHolder.mTvCaringUserName = (TextView) convertView.findViewById(R.id.tv_caring_user_name);
                mContentHolder.mTvCaringUserTime = (TextView) convertView.findViewById(R.id.tv_caring_user_time);
                mContentHolder.mLlCaringUserNameAndTime = (LinearLayout) convertView.findViewById(R.id.ll_caring_user_name_and_time);
                mContentHolder.mTvCaringUserStatus = (TextView) convertView.findViewById(R.id.tv_caring_user_status);
                mContentHolder.mTvCaringUserToConcern = (TextView) convertView.findViewById(R.id.tv_caring_user_to_concern);
                mContentHolder.mRlConcernMainItem = (RelativeLayout) convertView.findViewById(R.id.rl_concern_main_item);

                convertView.setTag(mContentHolder);
            }
        } else {
            if (getItemViewType(position) == ITEM_TYPE_HEADER) {
                mHeadHolder = (HeadHolder) convertView.getTag();
            } else if (getItemViewType(position) == ITEM_TYPE_CONTENT) {
                mContentHolder = (ContentHolder) convertView.getTag();
                // When a recycled content row is rebound, stores its current entry on the care
                // button as the tag.
                mContentHolder.mTvCaringUserToConcern.setTag(mDataList.get(position - 1));//保存数据
            }
        }
        if (getItemViewType(position) == ITEM_TYPE_HEADER) {
            // Concatenating with "" shows a null count or title as "null" instead of throwing.
            mHeadHolder.mTvLoveNumber.setText("" + mXin);
            mHeadHolder.mTvPullDownMenuConsultTime.setText("" + mConsultime);//问诊时间，筛选下拉菜单
            mHeadHolder.mTvPullDownMenuWhetherConcern.setText("" + mWhetherconcern);//关心筛选下拉菜单

            // Header listeners check mOnCustomItemClickListener at click time, so a listener set
            // later still receives taps.
            mHeadHolder.mTvLoveNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnCustomItemClickListener != null) {
                        mOnCustomItemClickListener.onLoveNumberClick();//爱心数
                    }
                }
            });

            mHeadHolder.mIvLoveHowUse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnCustomItemClickListener != null) {
                        mOnCustomItemClickListener.onHowUseLoveClick();//如何使用爱心
                    }
                }
            });

            mHeadHolder.mTvPullDownMenuConsultTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnCustomItemClickListener != null) {
                        mOnCustomItemClickListener.onConsultTimeClick(v);//问诊时间，筛选下拉菜单
                    }
                }
            });

            mHeadHolder.mTvPullDownMenuWhetherConcern.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnCustomItemClickListener != null) {
                        mOnCustomItemClickListener.onWhetherConcernClick(v);//关心筛选下拉菜单
                    }
                }
            });
        } else if (getItemViewType(position) == ITEM_TYPE_CONTENT) {
            //设置用户头像
            String headurl = mDataList.get(position - 1).getHeadurl();
            // An empty URL sets the default image directly. Otherwise the loader shows the same
            // default as a placeholder and crops the avatar to a circle.
            if (!TextUtils.isEmpty(headurl)) {
                ImageLoaderOptions options = new ImageLoaderOptions.Builder(mContentHolder.mIvUserheadCaringUser, headurl)
                        .placeholder(R.mipmap.default_image)
                        .transform(new CircleTransform(mContext))
                        .build();
                ImageLoaderManager.getInstance().showImage(options);
            } else {
                mContentHolder.mIvUserheadCaringUser.setImageResource(R.mipmap.default_image);
            }
            //设置昵称
            String nickname = mDataList.get(position - 1).getNickname();
            // Setting "" explicitly keeps a recycled row from showing the previous user's
            // nickname.
            if (!TextUtils.isEmpty(nickname)) {
                mContentHolder.mTvCaringUserName.setText(nickname);
            } else {
                mContentHolder.mTvCaringUserName.setText("");
            }
            //设置关心时间
            Long create_time = mDataList.get(position - 1).getCreate_time();
            // Clears the time first, so a null time or an empty formatted string leaves a blank
            // field instead of a stale value.
            mContentHolder.mTvCaringUserTime.setText("");
            if (create_time != null) {
                String time = TimeUtils.setMonth_day_HM(create_time);
                if (!TextUtils.isEmpty(time)) {
                    mContentHolder.mTvCaringUserTime.setText(time);
                }
            }
            //设置孕育状态
            int birthStatus = mDataList.get(position - 1).getBirth_status();

            // Status 1, 2 and 3 get their own labels. Any other value, including 0, shows the
            // fallback label.
            if (birthStatus == 1) {
                mContentHolder.mTvCaringUserStatus.setText("备孕中");
            } else if (birthStatus == 2) {
                mContentHolder.mTvCaringUserStatus.setText("怀孕中");
            } else if (birthStatus == 3) {
                mContentHolder.mTvCaringUserStatus.setText("有宝宝");
            } else {
                mContentHolder.mTvCaringUserStatus.setText("暂无");
            }

            //设置 是否关心
            boolean attention = mDataList.get(position - 1).isAttention();
            // Both the selected state and the button text follow the attention flag, so the two
            // always agree.
            mContentHolder.mTvCaringUserToConcern.setSelected(attention);
            if (!attention) {
                mContentHolder.mTvCaringUserToConcern.setText("快速关心");
            } else {
                mContentHolder.mTvCaringUserToConcern.setText("我已关心");
            }

            //关心 按钮点击事件
            mDataList.get(position - 1).getId();
            mContentHolder.mTvCaringUserToConcern.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnCustomItemClickListener != null) {
                        // Reports the list position, so the caller subtracts 1 to reach the entry.
                        // For example, the first user at position 1 is dataList index 0.
                        mOnCustomItemClickListener.onItemConcernBtClick(v, position);

                    }
                }
            });

            //item 主体部分 点击事件
            mContentHolder.mRlConcernMainItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnCustomItemClickListener != null) {
                        mOnCustomItemClickListener.onItemConcernMainPartClick(view, position);

                    }
                }
            });

        }

        return convertView;
    }

    /**
     * The new title only shows once the header row is redrawn.
     */
    public void setConsulTimeTitle(String consultTime) {
        this.mConsultime = consultTime;
    }

    public void setWhetherConcernTitle(String whetherConcern) {
        this.mWhetherconcern = whetherConcern;
    }

    /**
     * 清除数据
     */
    public void clear() {
        // Empties the shared list in place. The header still counts as one row afterward.
        if (mDataList != null) {
            mDataList.clear();
        }
    }

    /**
     * 爱心数
     */
    public void setXin(String xin) {
        // Like the title setters, this takes effect on the next header redraw.
        mXin = xin;
    }

    /**
     * 设置数据
     */
    public void setList(ArrayList<ConcernUserInfo.DataBean.ListBean> dataList) {
        // Replaces the reference without notifying the ListView.
        mDataList = dataList;
    }

    class HeadHolder {
        private TextView mTvLoveNumber;//爱心数
        private ImageView mIvLoveHowUse;//如何使用爱心
        private TextView mTvPullDownMenuConsultTime;//问诊时间
        private TextView mTvPullDownMenuWhetherConcern;//是否关心
    }

    class ContentHolder {
        ImageView mIvUserheadCaringUser;//用户头像
        TextView mTvCaringUserName;//用户昵称
        TextView mTvCaringUserTime;//关心时间
        LinearLayout mLlCaringUserNameAndTime;
        TextView mTvCaringUserStatus;//用户的孕育状态
        TextView mTvCaringUserToConcern;//关心
        RelativeLayout mRlConcernMainItem;
    }

    /*
     * item点击事件
     */
    public interface OnCustomItemClickListener {

        void onLoveNumberClick();

        void onHowUseLoveClick();

        void onConsultTimeClick(View v);//问诊时间，筛选下拉菜单

        void onWhetherConcernClick(View v);//关心筛选下拉菜单

        /**
         * The position includes the header row.
         */
        void onItemConcernBtClick(View v, int position);//关心与取消关心

        void onItemConcernMainPartClick(View v, int position);
    }

    public void setOnCustomItemClickListener(OnCustomItemClickListener onItemClickListener) {
        this.mOnCustomItemClickListener = onItemClickListener;
    }
}
