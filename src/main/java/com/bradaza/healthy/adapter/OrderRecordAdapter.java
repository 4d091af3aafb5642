/*
 * Binds a mixed list of order entries into rows of one layout for a RecyclerView hosted inside an
 * XRefreshView. Each entry is either an Order or a ChatListInfo.Data.HistoryOrder, and
 * onBindViewHolder picks the getters by runtime type while filling the same name, time,
 * description, avatar and status views. When the adapter is attached, it registers one
 * RecyclerViewDataObserver tied to the enclosing XRefreshView, so data changes reach that refresh
 * view. Row clicks go to an optional OnItemClickListener, which must be set before rows are bound
 * to take effect.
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
import com.bradaza.healthy.infos.ChatListInfo;
import com.bradaza.healthy.infos.Order;
import com.bradaza.healthy.utils.TimeUtils;

import java.util.List;

public class OrderRecordAdapter extends BaseRecyclerAdapter<OrderRecordAdapter.ORHolder> {
    /**
     * Held by reference, not copied, so callers that change this list must notify the adapter
     * themselves. Entries of other classes are counted by getAdapterItemCount but bind nothing.
     */
    private List<Object> dataList;
    private Context context;
    private OnItemClickListener onItemClickListener;
    private XRefreshView mParent;

    public OrderRecordAdapter(List<Object> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }

    public ORHolder getViewHolder(View view) {
        return new ORHolder(view);
    }

    @Override
    public ORHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        return new ORHolder(LayoutInflater.from(context).inflate(R.layout.item_order_record, parent, false));
    }


    @Override
    public void onBindViewHolder(final ORHolder holder, final int position, boolean isItem) {
        // The type test decides which getters feed the shared views. An entry of any other class
        // falls through both branches and leaves the holder's previous contents in place.
        if (dataList.get(position) instanceof Order) {
            // Captured at bind time together with position. The click handler compares these two
            // frozen values, so a row whose layout position differed from its adapter position
            // when bound ignores clicks until it is rebound.
            final int myPosition = holder.getLayoutPosition();
            Order infos = (Order) dataList.get(position);
            String name = infos.getNickname();
            // An empty nickname and the literal text "null" both show the generic label 用户
            // instead.
            if (TextUtils.isEmpty(name) || "null".equals(name)) {
                holder.nameTv.setText("用户");
            } else {
                holder.nameTv.setText(name);
            }
            holder.timeTv.setText(TimeUtils.setyear_month_HM(infos.getLastMsgTime()));
            holder.tipTv.setText(infos.getDesc());
            HealthyApplication.getInstance().displayImage(infos.getHeadurl(), holder.headIv, R.mipmap.login_icon);
            // The handler is installed only when a listener exists at bind time, so rows bound
            // before setOnItemClickListener get none until they are rebound.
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
        } else if (dataList.get(position) instanceof ChatListInfo.Data.HistoryOrder) {
            final int myPosition = holder.getLayoutPosition();
            ChatListInfo.Data.HistoryOrder infos = (ChatListInfo.Data.HistoryOrder) dataList.get(position);
            String name = infos.getName();
            if (TextUtils.isEmpty(name) || "null".equals(name)) {
                holder.nameTv.setText("用户");
            } else {
                holder.nameTv.setText(name);
            }

            holder.timeTv.setText(TimeUtils.setyear_month_HM(infos.getCreateTime()));
            holder.tipTv.setText(infos.getProblem());
            HealthyApplication.getInstance().displayImage(infos.getHeadUrl(), holder.headIv, R.mipmap.login_icon);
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
            // Here the status text comes straight from getStatus, whereas Order rows use the
            // preformatted getStatusStr.
            holder.statusTv.setText(infos.getStatus());
        }
    }

    @Override
    public int getAdapterItemCount() {
        // A null list counts as empty, but onBindViewHolder still expects a non-null list whenever
        // this is above zero.
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * There is one observer per adapter, and hasAttached keeps it from being registered twice if
     * the adapter is attached again.
     */
    private final RecyclerViewDataObserver observer = new RecyclerViewDataObserver();

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The RecyclerView's grandparent must be an XRefreshView; any other view type makes this
        // cast throw ClassCastException.
        mParent = (XRefreshView) recyclerView.getParent().getParent();
        if (mParent != null && !observer.hasAttached()) {
            observer.setData(this, mParent);
            observer.attach();
            registerAdapterDataObserver(observer);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    class ORHolder extends RecyclerView.ViewHolder {
        private TextView nameTv;//医生或者患者名字
        private TextView timeTv;//处理时间
        private TextView tipTv;//简单的文本描述
        private TextView statusTv;//订单状态
        private ImageView headIv;//头像

        public ORHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.contacts_name_tv);
            timeTv = (TextView) itemView.findViewById(R.id.contantcs_notice_time);
            tipTv = (TextView) itemView.findViewById(R.id.envolation);
            statusTv = (TextView) itemView.findViewById(R.id.status);
            headIv = (ImageView) itemView.findViewById(R.id.contacts_item_iv);
        }
    }
}
