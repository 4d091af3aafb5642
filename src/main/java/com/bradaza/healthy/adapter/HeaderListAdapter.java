/*
 * ListView adapter for HeadListInfo items with four row layouts, chosen by how many image URLs an
 * item has: none, one, two, or three or more. getItemViewType maps the image count to a type from
 * 0 to 3, and getViewTypeCount declares those four types. As a result, ListView only hands a
 * recycled view back for a row of the same type. getView inflates the layout and fills a matching
 * holder when there is no recycled view, or reads the holder back from the view tag. It then fills
 * in title and read count, plus content text for text-only rows or up to three images through
 * ImageLoaderManager with a placeholder.
 */
package com.bradaza.healthy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradaza.healthy.R;
import com.bradaza.healthy.imageload.ImageLoaderManager;
import com.bradaza.healthy.imageload.ImageLoaderOptions;
import com.bradaza.healthy.infos.HeadListInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 适配器
 */
public class HeaderListAdapter extends BaseAdapter {

    /**
     * The list is kept by reference, so items changed in it by the caller appear once the ListView
     * refreshes.
     */
    private ArrayList<HeadListInfo> mDataList;
    private Context mContext;

    // 不含有图片
    private static final int ITEM_HAVE_NO_PITCURE = 0;
    // 含有一张图片
    private static final int ITEM_HAVE_ONE_PITCURE = 1;
    // 含有二张图片
    private static final int ITEM_HAVE_TWO_PITCURE = 2;
    // 含有三张图片
    private static final int ITEM_HAVE_THREE_PITCURE = 3;

    public HeaderListAdapter(ArrayList<HeadListInfo> list, Context context) {

        mDataList = list;
        mContext = context;

    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public HeadListInfo getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // 重写 getItemViewType, 来来让 ListView 来判断我们的图片张数

    @Override
    public int getViewTypeCount() {

        // Must equal the number of distinct values getItemViewType can return (0 to 3), because
        // ListView expects every type to lie below this count.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {

        // The starting value is always overwritten, since the branches below cover every
        // non-negative size. For example, 0 images gives type 0, 2 gives type 2, and 5 gives type
        // 3. A null image list throws at size().
        int res = ITEM_HAVE_ONE_PITCURE;
        HeadListInfo itemData = getItem(position);
        List<String> pictures = itemData.getImgList();

        int size = pictures.size();

        if (size == 0) {

            res = ITEM_HAVE_NO_PITCURE;

        } else if (size == 1) {
            res = ITEM_HAVE_ONE_PITCURE;
        } else if (size == 2 ) {
            res = ITEM_HAVE_TWO_PITCURE;
        } else if (size >= 3) {
            res = ITEM_HAVE_THREE_PITCURE;
        }

        return res;

    }

    // 重写 getView
    @SuppressWarnings("ConstantConditions")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // item的总数据
        HeadListInfo itemData = getItem(position);

        // item数据中的url图片集合 对象
        List<String> pitureList = itemData.getImgList();

        // Only the holder for this row's type is assigned below; the other three stay null and are
        // never touched for this row.
        MedicalViewHolderWithNoPicture noPictureHolder = null;
        MedicalViewHolderWithOnePicture oneHolder = null;
        MedicalViewHolderWithTwoPicture twoHolder = null;
        MedicalViewHolderWithThreePicture threeHolder = null;

        // 由于ListView中的特性(使用同样的布局文件), 我们在任何情况下加载布局都需要 if(convertView == null) 中执行

        if (convertView == null) {

            // getItemViewType is recomputed in each branch. It gives the same answer each time as
            // long as the item's image list does not change during this call.
            if (getItemViewType(position) == 0) { // 不含有图片

                noPictureHolder = new MedicalViewHolderWithNoPicture();

                convertView = View.inflate(mContext,
                        R.layout.item_head_mix_with_no_picture, null);

                noPictureHolder.tvTitleWithNoPicture = (TextView) convertView
                        .findViewById(R.id.tv_title_with_no_picture);
                noPictureHolder.tvContentWithNoPicture = (TextView) convertView
                        .findViewById(R.id.tv_content_with_no_picture);
                noPictureHolder.tvRecordWithNoPicture = (TextView) convertView
                        .findViewById(R.id.tv_record_with_no_picture);

                // Storing the holder as the tag lets a later recycled call skip inflation and the
                // findViewById lookups.
                convertView.setTag(noPictureHolder);

            } else if (getItemViewType(position) == 1) { // 含有一张图片

                oneHolder = new MedicalViewHolderWithOnePicture();
                convertView = View.inflate(mContext,
                        R.layout.item_head_mix_with_one_picture, null);

                oneHolder.tvTitleWithOnePicture = (TextView) convertView
                        .findViewById(R.id.tv_title_with_one_picture);
                oneHolder.tvRecordWithOnePicture = (TextView) convertView
                        .findViewById(R.id.tv_record_with_one_picture);
                oneHolder.imgFirstWithOnePicture = (ImageView) convertView
                        .findViewById(R.id.imgFirst_with_one_picture);

                convertView.setTag(oneHolder);

            } else if (getItemViewType(position) == 2) { // 含有两张图片

                twoHolder = new MedicalViewHolderWithTwoPicture();
                convertView = View.inflate(mContext,
                        R.layout.item_head_mix_with_two_picture, null);

                twoHolder.tvTitleWithTwoPicture = (TextView) convertView
                        .findViewById(R.id.tv_title_with_two_picture);
                twoHolder.tvRecordWithTwoPicture = (TextView) convertView
                        .findViewById(R.id.tv_record_with_two_picture);
                twoHolder.imgFirstWithTwoPicture = (ImageView) convertView
                        .findViewById(R.id.imgFirst_with_two_picture);
                twoHolder.imgSecWithTwoPicture = (ImageView) convertView
                        .findViewById(R.id.imgSecond_with_two_picture);

                convertView.setTag(twoHolder);

            } else if (getItemViewType(position) == 3) { // 含有三张图片

                threeHolder = new MedicalViewHolderWithThreePicture();
                convertView = View.inflate(mContext,
                        R.layout.item_head_mix_with_three_picture, null);

                threeHolder.tvTitleWithThreePicture = (TextView) convertView
                        .findViewById(R.id.tv_title_with_three_picture);
                threeHolder.tvRecordWithThreePicture = (TextView) convertView
                        .findViewById(R.id.tv_record_with_three_picture);
                threeHolder.imgFirstWithThreePicture = (ImageView) convertView
                        .findViewById(R.id.imgFirst_with_three_picture);
                threeHolder.imgSecWithThreePicture = (ImageView) convertView
                        .findViewById(R.id.imgSecond_with_three_picture);
                threeHolder.imgThirdWithThreePicture = (ImageView) convertView
                        .findViewById(R.id.imgThird_with_three_picture);

                convertView.setTag(threeHolder);

            }

        } else {

            // 如果convertView不为null, 则说明不是第一次加载(加载过=>会有tag)
            // 如经过屏幕后就会保存相应布局文件的holder

            if (getItemViewType(position) == 0) { // 不含有图片

                // The cast matches because ListView only passes back a view created for the same
                // view type, and that view's tag is the holder of that type.
                noPictureHolder = (MedicalViewHolderWithNoPicture) convertView
                        .getTag();

            } else if (getItemViewType(position) == 1) { // 含有一张图片

                oneHolder = (MedicalViewHolderWithOnePicture) convertView
                        .getTag();

            } else if (getItemViewType(position) == 2) { // 含有两张图片

                twoHolder = (MedicalViewHolderWithTwoPicture) convertView
                        .getTag();

            } else if (getItemViewType(position) == 3) { // 含有三张图片

                threeHolder = (MedicalViewHolderWithThreePicture) convertView
                        .getTag();

            }

        }

        // 动态的配置 ViewHolder 中的控件信息
        if (getItemViewType(position) == 0) {

            // Only the no-picture layout has a content field, so the article text is shown just
            // for rows without images.
            noPictureHolder.tvTitleWithNoPicture.setText(itemData.getTitle());
            noPictureHolder.tvRecordWithNoPicture.setText(itemData
                    .getReadNum());
            noPictureHolder.tvContentWithNoPicture.setText(itemData.getContent());

        } else if (getItemViewType(position) == 1) {

            // Rows with pictures show title and read count but no content text.
            oneHolder.tvTitleWithOnePicture.setText(itemData.getTitle());
            oneHolder.tvRecordWithOnePicture.setText(itemData.getReadNum());

            // 在 pitureList.get(x)存放的对应 imageView 的 url地址
            ImageLoaderManager.getInstance().showImage(
                    new ImageLoaderOptions
                            .Builder(oneHolder.imgFirstWithOnePicture,
                            pitureList.get(0))
                            .placeholder(R.mipmap.default_image).build());

        } else if (getItemViewType(position) == 2) {

            twoHolder.tvTitleWithTwoPicture.setText(itemData.getTitle());
            twoHolder.tvRecordWithTwoPicture.setText(itemData.getReadNum());

            // Each image gets its own load request with the default_image placeholder, and the URL
            // index matches the ImageView order.
            ImageLoaderManager.getInstance().showImage(
                    new ImageLoaderOptions
                            .Builder(twoHolder.imgFirstWithTwoPicture,
                            pitureList.get(0))
                            .placeholder(R.mipmap.default_image).build());
            ImageLoaderManager.getInstance().showImage(
                    new ImageLoaderOptions
                            .Builder(twoHolder.imgSecWithTwoPicture,
                            pitureList.get(1))
                            .placeholder(R.mipmap.default_image).build());

        } else if (getItemViewType(position) == 3) {

            threeHolder.tvTitleWithThreePicture.setText(itemData.getTitle());
            threeHolder.tvRecordWithThreePicture.setText(itemData
                    .getReadNum());

            // Type 3 also covers items with more than three URLs; only the first three, at indices
            // 0 to 2, are shown.
            ImageLoaderManager.getInstance().showImage(
                    new ImageLoaderOptions
                            .Builder(threeHolder.imgFirstWithThreePicture,
                            pitureList.get(0))
                            .placeholder(R.mipmap.default_image).build());
            ImageLoaderManager.getInstance().showImage(
                    new ImageLoaderOptions
                            .Builder(threeHolder.imgSecWithThreePicture,
                            pitureList.get(1))
                            .placeholder(R.mipmap.default_image).build());
            ImageLoaderManager.getInstance().showImage(
                    new ImageLoaderOptions
                            .Builder(threeHolder.imgThirdWithThreePicture,
                            pitureList.get(2))
                            .placeholder(R.mipmap.default_image).build());

        }

        return convertView;

    }

    /**
     * Each holder caches the child views of one layout, so a recycled row needs no new
     * findViewById calls.
     */
    private class MedicalViewHolderWithNoPicture {
        TextView tvTitleWithNoPicture, tvRecordWithNoPicture,
                tvContentWithNoPicture;
    }

    private class MedicalViewHolderWithOnePicture {
        TextView tvTitleWithOnePicture, tvRecordWithOnePicture;
        ImageView imgFirstWithOnePicture;
    }

    private class MedicalViewHolderWithTwoPicture {
        TextView tvTitleWithTwoPicture, tvRecordWithTwoPicture;
        ImageView imgFirstWithTwoPicture, imgSecWithTwoPicture;
    }

    private class MedicalViewHolderWithThreePicture {
        TextView tvTitleWithThreePicture, tvRecordWithThreePicture;
        ImageView imgFirstWithThreePicture, imgSecWithThreePicture,
                imgThirdWithThreePicture;
    }

}
