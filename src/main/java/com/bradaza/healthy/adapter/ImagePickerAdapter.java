/*
 * Lays out the picked images as cropped thumbnails 80 dp tall, with one add tile at the end while
 * there is room for more. The list is replaced through setImages, which redraws everything, and
 * read back through getImages; taps go to the listener set with setOnItemClickListener.
 */
package com.bradaza.healthy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bradaza.healthy.imageload.ImageLoaderManager;
import com.bumptech.glide.Glide;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.List;

/**
 * Thumbnails of the picked images, followed by an add tile while fewer than maxImgCount are
 * picked. A tap reports the image's position, or -1 for the add tile.
 */
public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.Holder> {
    private Context context;
    private List<ImageItem> images;
    private int maxImgCount;
    private OnRecyclerViewItemClickListener listener;

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * The last argument is passed by the callers with no use known here.
     */
    public ImagePickerAdapter(Context context, List<ImageItem> images, int maxImgCount, boolean unused) {
        this.context = context;
        this.images = images;
        this.maxImgCount = maxImgCount;
    }

    public void setImages(List<ImageItem> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    public List<ImageItem> getImages() {
        return images;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Example: with maxImgCount 9, 3 images give 4 items and the last one is the add tile; 9
        // images give 9 items and no add tile.
        return images.size() < maxImgCount ? images.size() + 1 : images.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView cell = new ImageView(context);
        cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (80 * context.getResources().getDisplayMetrics().density)));
        return new Holder(cell);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final ImageView cell = (ImageView) holder.itemView;
        // Positions below the list's size are images; the single position after them is the add
        // tile.
        if (position < images.size()) {
            ImageLoaderManager.getInstance().showImage(ImageLoaderManager.getDefaultOptions(cell, images.get(position).path));
        } else {
            // Clears any Glide request still bound to a recycled cell, so a late thumbnail load
            // does not replace the add icon.
            Glide.clear(cell);
            cell.setImageResource(android.R.drawable.ic_input_add);
        }
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time; any index at or past the list's size is
                // reported as -1, so the listener can tell the add tile from an image.
                int position = holder.getAdapterPosition();
                if (listener != null) {
                    listener.onItemClick(v, position < images.size() ? position : -1);
                }
            }
        });
    }

    class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
