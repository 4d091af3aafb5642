/*
 * Shows a list of Order records in a RecyclerView that sits inside an XRefreshView, one row per
 * order with nickname, last message time, description, status and avatar. Each row is bound by
 * index into the shared dataList. Row clicks are passed to the registered OnItemClickListener with
 * that index. When the adapter is attached, it finds the XRefreshView two parent levels up and
 * registers a RecyclerViewDataObserver once, which links the refresh view to this adapter's data
 * changes.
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
import com.bradaza.healthy.infos.Order;
import com.bradaza.healthy.utils.TimeUtils;

import java.util.ArrayList;

/**
 * 聊天历史记录
 */
public class ChatHistoryAdapter extends BaseRecyclerAdapter<ChatHistoryAdapter.ORHolder> {

    private Context context;
    private ArrayList<Order> dataList;

    private final RecyclerViewDataObserver observer = new RecyclerViewDataObserver();
    private OnItemClickListener onItemClickListener;
    private XRefreshView mParent;

    public ChatHistoryAdapter(ArrayList<Order> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public ORHolder getViewHolder(View view) {
        return new ORHolder(view);
    }

    @Override
    public ORHolder onCreateViewHolder(ViewGroup parent, int viewType,
            boolean isItem) {
        ORHolder holder = new ORHolder(LayoutInflater.from(context).inflate(
                R.layout.item_order_record, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final ORHolder holder,
            final int position, boolean isItem) {
        // Both myPosition and position are fixed when the row is bound, so the click handler
        // compares them as they were then. If the layout position differed from the bound index,
        // that row's click does nothing until it is bound again.
        final int myPosition = holder.getLayoutPosition();
        Order infos = dataList.get(position);
        String name = infos.getNickname();
        // An empty nickname and the literal text "null" both fall back to the default label.
        if (TextUtils.isEmpty(name) || "null".equals(name)) {
            holder.nameTv.setText("用户");
        } else {
            holder.nameTv.setText(name);
        }
        holder.timeTv.setText(TimeUtils.setyear_month_HM(infos.getLastMsgTime()));
        holder.tipTv.setText(infos.getDesc());

        HealthyApplication.getInstance().displayImage(infos.getHeadurl(),
                holder.headIv, R.mipmap.login_icon);
        // The click handler is only installed when a listener exists at bind time. Rows bound
        // before setOnItemClickListener have no handler until they are bound again.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myPosition == position) {
                        onItemClickListener.onItemClick(holder.itemView, position);
                    }
                }
            });
        }
        holder.statusTv.setText(infos.getStatusStr());
    }

    @Override
    public int getAdapterItemCount() {
        // A null list counts as zero rows instead of throwing.
        return dataList == null ? 0 : dataList.size();
    }


    /**
     * The cast assumes the RecyclerView's grandparent is an XRefreshView. With any other layout
     * nesting, the cast throws a ClassCastException.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // 第一步 得到父布局XRefreshView
        mParent = (XRefreshView) recyclerView.getParent()
                .getParent();
        // 第二步 父布局中关联RecyclerView
        if (mParent != null && !observer.hasAttached()) {
            // The hasAttached guard keeps the observer from being set up and registered a second
            // time if the adapter is attached to a view again.
            observer.setData(this, mParent);
            observer.attach();
            registerAdapterDataObserver(observer);
        }
    }

    /**
     * Looks up the row's views once, so binding only sets text and images.
     */
    class ORHolder extends RecyclerView.ViewHolder {

        private TextView nameTv;
        private TextView timeTv;
        private TextView tipTv;
        private TextView statusTv;
        private ImageView headIv;

        public ORHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.contacts_name_tv);
            timeTv = (TextView) itemView.findViewById(R.id.contantcs_notice_time);
            tipTv = (TextView) itemView.findViewById(R.id.envolation);
            statusTv = (TextView) itemView.findViewById(R.id.status);
            headIv = (ImageView) itemView.findViewById(R.id.contacts_item_iv);
        }
    }

    /**
     * 点击监听接口
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
