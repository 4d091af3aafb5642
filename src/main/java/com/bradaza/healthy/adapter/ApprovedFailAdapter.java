/*
 * Fills RecyclerView rows for submissions that failed review, showing a date, title, text, an
 * optional cover image and a "re-edit" label. Tapping that label opens
 * ResetPublishArticalActivity3 for the entry's id, and tapping the row calls an optional listener.
 * The list given to the constructor is read on every bind and count. When attached, the adapter
 * finds the XRefreshView three parents up and registers its observer at most once.
 */
package com.bradaza.healthy.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.bradaza.healthy.activity.ResetPublishArticalActivity3;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.infos.ApprovedFailInfo;
import com.bradaza.healthy.utils.TimeUtils;

import java.util.ArrayList;

/**
 * 审核未通过的适配器
 */
public class ApprovedFailAdapter extends
        BaseRecyclerAdapter<ApprovedFailAdapter.CreationHolder> {

    /**
     * This holds the caller's list by reference. Changes made outside show up on the next count or
     * bind, once the adapter is notified.
     */
    private ArrayList<ApprovedFailInfo> data;
    private OnItemClickListener onItemClickListener;
    /**
     * There is one observer per adapter. The hasAttached check below keeps it from being
     * registered twice.
     */
    private final RecyclerViewDataObserver observer = new RecyclerViewDataObserver();
    private XRefreshView mParent;
    private Context context;
    int tag;

    /**
     * The context both inflates rows and starts the edit activity, so it must be able to launch an
     * activity.
     */
    public ApprovedFailAdapter(ArrayList<ApprovedFailInfo> itemData,Context context) {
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
        // Passing the parent with false applies the parent's layout params without attaching the
        // view.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_recyler_approved, parent, false);
        return  new CreationHolder(view);
    }

    @Override
    public void onBindViewHolder(final CreationHolder holder,
                                 final int position, boolean isItem) {

        // Both this layout position and position are fixed during the bind. The two click checks
        // below compare them as they stood then.
        final  int myposotion = holder.getLayoutPosition();
        // approvedFailInfo is final so the edit click handler can read its id later. getHeadTime
        // must hold a decimal whole number, or Long.parseLong throws during the bind.
        final ApprovedFailInfo approvedFailInfo = data.get(position);
        //创作的头部时间
        holder.tv_time.setText(TimeUtils.setYearMonDay(Long.parseLong(approvedFailInfo.getHeadTime())));
        holder.tv_largerTitle.setText(approvedFailInfo.getLargeTitle());
        holder.tv_content.setText(approvedFailInfo.getTv_content());
        holder.tv_update.setText("重新编辑");
        //加载图片
        if(!TextUtils.isEmpty(approvedFailInfo.getImageUrl())&&!approvedFailInfo.getImageUrl().equals("null")){
            // Runs only for a non-empty URL that is not the literal text "null". Otherwise the
            // image view is cleared.
            HealthyApplication.getInstance().displayImage2(approvedFailInfo.getImageUrl(), holder.imageView,10);
        } else {
            // Clearing the image keeps a recycled row from showing the previous row's picture.
            holder.imageView.setImageDrawable(null);
        }
        //重新编辑未通过的文章
        holder.tv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position==myposotion) {
                    // The activity receives the entry's id under the key "id", which is how it
                    // knows which entry to edit.
                    Intent intent = new Intent(context, ResetPublishArticalActivity3.class);
                    intent.putExtra("id", approvedFailInfo.getId());
                    context.startActivity(intent);
                }
            }
        });
        // A listener set after binding only reaches rows when they are bound again.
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
     * The holder looks up the views of the shared item_recyler_approved layout once, so binds
     * reuse them.
     */
    class CreationHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView tv_largerTitle,tv_time,tv_see,tv_zan,tv_shared,tv_comment,tv_content,tv_update;
        public CreationHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.img_creation);
            tv_largerTitle = (TextView) view.findViewById(R.id.tv_title);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_content = (TextView) view.findViewById(R.id.tv_content_creation);
            tv_update = (TextView) view.findViewById(R.id.tv_update);
        }
    }
}
