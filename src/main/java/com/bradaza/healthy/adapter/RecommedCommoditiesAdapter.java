/*
 * Lists recommended products for a detail page in a RecyclerView and optionally lets the user pick
 * one. The current pick is held as a product id in selected, which decides whether a row loads its
 * selected or its normal picture. Tapping a row toggles that id and rebinds the whole list.
 * Picking works only when canSelected was true at the last bind, and tapping a truncated
 * description opens a dialog with the full text.
 */
package com.bradaza.healthy.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradaza.healthy.R;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.infos.HealthRecordInfo;

/**
 * 详情页面，推荐商品
 */

public class RecommedCommoditiesAdapter extends RecyclerView.Adapter<RecommedCommoditiesAdapter.Holder> {
    /**
     * The array is used as given; getItemCount reads its length, so it must not be null.
     */
    HealthRecordInfo.DataBean.Products[] data;
    Context context;
    /**
     * This is read during binding, so a change takes effect only for rows bound afterwards, for
     * example after notifyDataSetChanged.
     */
    private boolean canSelected;
    /**
     * Holds a product id, not a position. The value -1 means nothing is selected, so no real
     * product may use -1 as its id.
     */
    int selected = -1;

    public RecommedCommoditiesAdapter(HealthRecordInfo.DataBean.Products[] data, Context context) {
        this.data = data;
        this.context = context;
    }

    public boolean isCanSelected() {
        return canSelected;
    }

    public void setCanSelected(boolean canSelected) {
        this.canSelected = canSelected;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recommed_commodities_item, null);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        ImageView commodity = holder.commodity;
        final HealthRecordInfo.DataBean.Products item = data[position];
        if (item.getId() == selected) {
            HealthyApplication.getInstance().displayImage(item.getPicurl_select(), commodity, R.drawable.default_commodity_select);
        } else {
            HealthyApplication.getInstance().displayImage(item.getPicurl(), commodity, R.drawable.default_commodity);
        }

        holder.commodityName.setText(item.getGeneric_name());
        holder.commodityInfo.setText(item.getDescription());
        holder.commodityInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the last laid-out line. A positive ellipsis count means the description
                // was cut short, and only then is the full text shown in a dialog that closes on
                // an outside touch.
                int ellipsisCount = holder.commodityInfo.getLayout().getEllipsisCount(holder.commodityInfo.getLineCount() - 1);
                if (ellipsisCount > 0) {
                    final AlertDialog dialog = new AlertDialog.Builder(context).create();
                    dialog.setMessage(item.getDescription());
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                }
            }
        });
        holder.commodityMoney.setText("推荐成交奖励  ￥" + item.getPush_price());

        // With selection off, the row's listener is cleared, so a recycled row cannot keep a
        // handler from a bind where selection was on.
        if (canSelected) {
            holder.box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the selected product clears the pick, and tapping another product
                    // replaces it. Either way every row is rebound, so the pictures of both the
                    // previous and the new pick change.
                    if (selected == item.getId()) {
                        selected = -1;//再次点击后变为不选中
                        RecommedCommoditiesAdapter.this.notifyDataSetChanged();
                    } else {
                        selected = item.getId();
                        RecommedCommoditiesAdapter.this.notifyDataSetChanged();
                    }
                }
            });
        } else {
            holder.box.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return data.length;
    }

    class Holder extends RecyclerView.ViewHolder {

        ImageView commodity;
        TextView commodityName;
        TextView commodityInfo;
        TextView commodityMoney;
        LinearLayout box;

        public Holder(View itemView) {
            super(itemView);
            commodity = (ImageView) itemView.findViewById(R.id.commodity_img);
            commodityName = (TextView) itemView.findViewById(R.id.commodity_name);
            commodityInfo = (TextView) itemView.findViewById(R.id.commodity_info);
            commodityMoney = (TextView) itemView.findViewById(R.id.commodity_money);
            box = (LinearLayout) itemView.findViewById(R.id.box);
        }
    }
}
