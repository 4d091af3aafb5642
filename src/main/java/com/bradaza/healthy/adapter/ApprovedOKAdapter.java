/*
 * Fills RecyclerView rows for submissions that passed review, using a separate layout that shows
 * view, comment and like counts along with the date, title, text and an optional cover image. The
 * list given to the constructor is read on every bind and count. When attached, the adapter finds
 * the XRefreshView three parents up and registers its observer at most once. Row taps go to an
 * optional listener read at bind time.
 */
package com.bradaza.healthy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.andview.refreshview.recyclerview.RecyclerViewDataObserver;
import com.bradaza.healthy.R;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.infos.ApprovedOkInfo;
import com.bradaza.healthy.utils.TimeUtils;

import java.util.ArrayList;

/**
 * 审核通过的适配器
 */
public class ApprovedOKAdapter extends
        BaseRecyclerAdapter<ApprovedOKAdapter.CreationHolder> {

    /**
     * This holds the caller's list by reference. Changes made outside show up on the next count or
     * bind, once the adapter is notified.
     */
    private ArrayList<ApprovedOkInfo> data;
    private OnItemClickListener onItemClickListener;
    /**
     * There is one observer per adapter. The hasAttached check below keeps it from being
     * registered twice.
     */
    private final RecyclerViewDataObserver observer = new RecyclerViewDataObserver();
    private XRefreshView mParent;
    private Context context;

    /**
     * The context inflates every row, so it must stay valid while the list is shown.
     */
    public ApprovedOKAdapter(ArrayList<ApprovedOkInfo> itemData,Context context) {
        this.data = itemData;
        this.context=context;
    }


    @Override
    public CreationHolder getViewHolder(View view) {
        return new CreationHolder(view);
    }

    @Override
    public CreationHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType, boolean isItem) {
        // This layout differs from the other two adapters because it also holds the count fields.
        // Passing the parent with false keeps its layout params without attaching the view.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_recyler_approvedok, parent, false);
        return  new CreationHolder(view);
    }

    @Override
    public void onBindViewHolder(final CreationHolder holder,
                                 final int position, boolean isItem) {
        // Both this layout position and position are fixed during the bind. The click check below
        // compares them as they stood then.
        final  int myposotion = holder.getLayoutPosition();
        // position indexes the list directly, so it must be below data.size(). getHeadTime must
        // parse as a long, or the bind throws.
        ApprovedOkInfo approvedOkInfo = data.get(position);
        //各种数据填充
        //查看人数
        holder.tv_see.setText(approvedOkInfo.getSeeNum());
        //评论人数
        holder.tv_comment.setText(approvedOkInfo.getCommentNum());
        //创作的头部时间
        holder.tv_time.setText(TimeUtils.setYearMonDay(Long.parseLong(approvedOkInfo.getHeadTime())));
        holder.tv_largerTitle.setText(approvedOkInfo.getLargeTitle());
        //赞数
        holder.tv_zan.setText(approvedOkInfo.getZanNum());
        holder.tv_content.setText(approvedOkInfo.getTv_content());
        //加载图片
        if(!TextUtils.isEmpty(approvedOkInfo.getImageUrl())&&!approvedOkInfo.getImageUrl().equals("null")){
            // Runs only for a non-empty URL that is not the literal text "null". Otherwise the
            // image view is cleared.
            HealthyApplication.getInstance().displayImage2(approvedOkInfo.getImageUrl(), holder.imageView,10);
        } else {
            // Clearing the image keeps a recycled row from showing the previous row's picture.
            holder.imageView.setImageDrawable(null);
        }
        // The listener is checked during the bind. A listener set after rows are bound only
        // reaches them when they are bound again.
        if (onItemClickListener != null)
        {
            //为ItemView设置监听器
            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (myposotion==position) {
                        onItemClickListener.onItemClick(holder.itemView, position);
                    }
                }
            });
        }
    }

    @Override
    public int getAdapterItemCount() {
        // This reads the list's current size, so it follows the caller's list.
        return data.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The cast assumes the RecyclerView's third parent is an XRefreshView. Any other nesting
        // throws ClassCastException, and a missing parent throws NullPointerException.
        mParent = (XRefreshView) recyclerView.getParent().getParent()
                .getParent();
        // Because of this guard, attaching again does not register the observer a second time.
        if (mParent != null && !observer.hasAttached()) {
            observer.setData(this, mParent);
            observer.attach();
            registerAdapterDataObserver(observer);
        }
    }


    /**
     * [设置回调接口]
     *
     * @param onItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;

    }
    /** [创建回调接口] */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Unlike the other two holders, this one also looks up the see, like and comment count views.
     * The comment count view is found under the id tv_pinglun.
     */
    class CreationHolder extends RecyclerView.ViewHolder {
        private ImageView imageView,title_img;
        private TextView tv_largerTitle,tv_time,tv_see,tv_zan,tv_comment,tv_content,tv_update;
        public CreationHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.img_creation);
            title_img = (ImageView) view.findViewById(R.id.img_title);
            tv_see = (TextView) view.findViewById(R.id.tv_see);
            tv_largerTitle = (TextView) view.findViewById(R.id.tv_title);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_zan = (TextView) view.findViewById(R.id.tv_zan);
            tv_comment = (TextView) view.findViewById(R.id.tv_pinglun);
            tv_content = (TextView) view.findViewById(R.id.tv_content_creation);
        }
    }
}
