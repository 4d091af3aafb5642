/*
 * Shows a list of QRDetailInfos follow records in a RecyclerView inside an XRefreshView, one
 * item_qrdetail row per record. Binding fills the name, time and raw state text, then derives a
 * follower-count delta from that state for the order view. As in OrderRecordAdapter, attaching
 * registers one RecyclerViewDataObserver with the enclosing XRefreshView, and clicks go to an
 * optional OnItemClickListener.
 */
package com.bradaza.healthy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.andview.refreshview.recyclerview.RecyclerViewDataObserver;
import com.bradaza.healthy.R;
import com.bradaza.healthy.infos.QRDetailInfos;
import com.bradaza.healthy.utils.TimeUtils;

import java.util.ArrayList;

public class QRAdapter extends BaseRecyclerAdapter<QRAdapter.QRHolder> {
    private ArrayList<QRDetailInfos> dataList;
    private Context context;
    private OnItemClickListener onItemClickListener;
    private XRefreshView mParent;

    public QRAdapter(ArrayList<QRDetailInfos> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }

    public QRHolder getViewHolder(View view) {
        return new QRHolder(view);
    }

    @Override
    public QRHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        return new QRHolder(LayoutInflater.from(context).inflate(R.layout.item_qrdetail, parent, false));
    }


    @Override
    public void onBindViewHolder(final QRHolder holder, final int position, boolean isItem) {
        // This is frozen together with position at bind time. The click check compares these two
        // values, so a row bound while they differed ignores clicks until it is rebound.
        final int myPosition = holder.getLayoutPosition();
        QRDetailInfos infos = dataList.get(position);
        String name = infos.getName();
        // Empty names and the literal text "null" both show 用户.
        if (TextUtils.isEmpty(name) || "null".equals(name)) {
            holder.name.setText("用户");
        } else {
            holder.name.setText(name);
        }

        // Concatenating with "" turns whatever the formatter returns into a String; a null result
        // would show as the text "null".
        holder.time.setText("" + TimeUtils.setMonth_day_HM(infos.getTime()));
        // A null state likewise appears as the text "null" here, while the delta set below stays
        // empty for it.
        holder.state.setText("" + infos.getState());

        String state = infos.getState();
        // Maps the state text to a follower delta: "取消关注" gives "-1", "重复关注" gives "+0", "新关注"
        // gives "+1". Any other or empty state leaves the order view empty.
        holder.order.setText("");
        if (!TextUtils.isEmpty(state)) {
            if (state.equals("取消关注")) {
                holder.order.setText("-1");
            } else if (state.equals("重复关注")) {
                holder.order.setText("+0");
            } else if (state.equals("新关注")) {
                holder.order.setText("+1");
            }
        }

        // The handler is installed only if a listener is set when the row binds, so rows bound
        // before setOnItemClickListener get no handler until they are rebound.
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
    }

    @Override
    public int getAdapterItemCount() {
        // A null list reads as zero rows.
        return dataList == null ? 0 : dataList.size();
    }

    private final RecyclerViewDataObserver observer = new RecyclerViewDataObserver();

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The RecyclerView's grandparent must be an XRefreshView, otherwise this cast throws
        // ClassCastException. The hasAttached check below keeps the observer registered at most
        // once.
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

    class QRHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private TextView time;
        private TextView order;
        private TextView state;

        public QRHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            time = (TextView) itemView.findViewById(R.id.time);
            order = (TextView) itemView.findViewById(R.id.order);
            state = (TextView) itemView.findViewById(R.id.state);
        }
    }
}
