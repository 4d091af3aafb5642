/*
 * Binds a list of RobSalaryInfos to RecyclerView rows through the XRefreshView base adapter. Each
 * row shows the salary, a month-day-time string from TimeUtils, and the order number. A click
 * listener, if one is set, is passed the row view and its position. On attach, the adapter pairs a
 * data observer with the XRefreshView that holds the RecyclerView and registers that observer on
 * its own data.
 */
package com.bradaza.healthy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.andview.refreshview.recyclerview.RecyclerViewDataObserver;
import com.bradaza.healthy.R;
import com.bradaza.healthy.infos.RobSalaryInfos;
import com.bradaza.healthy.utils.TimeUtils;

import java.util.ArrayList;

public class RobSalaryAdapter extends BaseRecyclerAdapter<RobSalaryAdapter.RobDetailHolder> {

    /**
     * Created once per adapter. hasAttached keeps it from being set up and registered a second
     * time if the adapter is attached again.
     */
    private final RecyclerViewDataObserver observer = new RecyclerViewDataObserver();
    private ArrayList<RobSalaryInfos> dataList;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public RobSalaryAdapter(ArrayList<RobSalaryInfos> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public RobDetailHolder getViewHolder(View view) {
        // Wraps an already inflated view in the holder, so its three text views are looked up
        // once.
        return new RobDetailHolder(view);
    }

    @Override
    public RobDetailHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Inflates against the parent so its layout params apply, but with attachToRoot false,
        // since RecyclerView adds the view itself.
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_robdetail, parent, false);
        return new RobDetailHolder(contentView);
    }

    @Override
    public void onBindViewHolder(final RobDetailHolder holder, final int position, boolean isItem) {
        // Captured at bind time together with position. The click reaches the listener only if the
        // two were equal then.
        final int myPosition = holder.getLayoutPosition();
        RobSalaryInfos infos = dataList.get(position);
        holder.salary.setText(infos.getSalary());
        holder.time.setText(TimeUtils.setMonth_day_HM(infos.getTime()));
        holder.ordernum.setText(infos.getOrdernum());

        // Rows bound while no listener is set get no click handler. A listener set later affects
        // only rows bound after that.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view ) {
                    if (myPosition == position) {
                        onItemClickListener.onItemClick(holder.itemView, position);
                    }
                }
            });
        }
    }


    @Override
    public int getAdapterItemCount() {
        return dataList.size() ==0 ? 0 : dataList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The RecyclerView's grandparent must be an XRefreshView; any other parent type makes this
        // cast throw ClassCastException.
        XRefreshView mParent = (XRefreshView) recyclerView.getParent().getParent();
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
        void onItemClick(View itemView, int position);
    }

    class RobDetailHolder extends RecyclerView.ViewHolder {
        private TextView salary;
        private TextView time;
        private TextView ordernum;

        public RobDetailHolder(View itemView) {
            super(itemView);
            salary = (TextView) itemView.findViewById(R.id.salary);
            time = (TextView) itemView.findViewById(R.id.time);
            ordernum = (TextView) itemView.findViewById(R.id.ordernum);
        }
    }
}
