/*
 * Binds a list of comment records to RecyclerView rows built from the shared item_record layout,
 * loading each thumbnail through ImageLoaderManager and filling in the three text fields. The list
 * is kept by reference, so the caller changes it and then notifies the adapter; a tap on a row
 * goes to the listener set with setOnItemClickListener, if there is one.
 */
package com.bradaza.healthy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradaza.healthy.R;
import com.bradaza.healthy.imageload.ImageLoaderManager;
import com.bradaza.healthy.infos.CommentInfo;

import java.util.ArrayList;

/**
 * Rows of the articles the doctor commented on: thumbnail, title, last comment and time. A tap
 * reports the row's position.
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.Holder> {
    private ArrayList<CommentInfo> dataList;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void itemClick(View view, int position);
    }

    public CommentAdapter(Context context, ArrayList<CommentInfo> dataList) {
        this.context = context;
        // The list is stored, not copied, so later changes to it show after the adapter is
        // notified.
        this.dataList = dataList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_record, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        CommentInfo info = dataList.get(position);
        ImageLoaderManager.getInstance().showImage(ImageLoaderManager.getDefaultOptions(holder.thumbIv, info.getThumb()));
        holder.titleTv.setText(info.getTitle());
        holder.contentTv.setText(info.getContent());
        holder.timeTv.setText(info.getTime());
        // A new listener is set on every bind and replaces the one left on a recycled row from its
        // previous record.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing when no listener has been set.
                if (onItemClickListener != null) {
                    // The position is read at tap time, so it stays correct after rows are
                    // inserted or removed since binding; it can be RecyclerView.NO_POSITION (-1)
                    // while a removal is pending.
                    onItemClickListener.itemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Looks up the row's views once, when the row is inflated, so binding does not search for them
     * again.
     */
    class Holder extends RecyclerView.ViewHolder {
        ImageView thumbIv;
        TextView titleTv, contentTv, timeTv;

        Holder(View itemView) {
            super(itemView);
            thumbIv = (ImageView) itemView.findViewById(R.id.iv_thumb);
            titleTv = (TextView) itemView.findViewById(R.id.tv_title);
            contentTv = (TextView) itemView.findViewById(R.id.tv_content);
            timeTv = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
