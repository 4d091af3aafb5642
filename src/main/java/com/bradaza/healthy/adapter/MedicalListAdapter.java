/*
 * Binds a list of articles to four row layouts, chosen by how many pictures an article has: none,
 * one, two, or three and more. getItemViewType maps the picture count to a type. getViewTypeCount
 * reports four types, so ListView keeps a separate recycle pool for each layout. getView inflates
 * or reuses a row of that type, then fills the title, a line with the view and comment counts, and
 * the pictures. Images load through ImageLoaderManager with a default placeholder, and only the
 * no-picture layout shows the description text.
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
import com.bradaza.healthy.infos.MedicalInfo;

import java.util.ArrayList;
import java.util.List;

public class MedicalListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference as passed in, with no copy. The row count and the items are read from it
     * on every call.
     */
    private ArrayList<MedicalInfo.DataBean.ListBean> mDataList;

    private static final int ITEM_HAVE_NO_PITCURE = 0;  //0张图片
    private static final int ITEM_HAVE_ONE_PITCURE = ITEM_HAVE_NO_PITCURE + 1;  //1张图片
    private static final int ITEM_HAVE_TWO_PITCURE = ITEM_HAVE_NO_PITCURE + 2;  //2张图片
    private static final int ITEM_HAVE_THREE_PITCURE = ITEM_HAVE_NO_PITCURE + 3;  //3张图片



    public MedicalListAdapter(Context context, ArrayList<MedicalInfo.DataBean.ListBean> dataList) {
        mContext = context;
        this.mDataList = dataList;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public int getViewTypeCount() {
        // Types are the integers 0 to 3, so the count is 4. ListView requires every value that
        // getItemViewType returns to lie below this count.
        return ITEM_HAVE_THREE_PITCURE + 1;
    }

    @Override
    public int getItemViewType(int position) {
        MedicalInfo.DataBean.ListBean itemData = getItem(position);
        // getPictures is expected to return a non-null list, since its size is read directly.
        List<String> pictures = itemData.getPictures();
        if (pictures.size() == 0) {
            return ITEM_HAVE_NO_PITCURE;
        } else if (pictures.size() == 1) {
            return ITEM_HAVE_ONE_PITCURE;
        } else if (pictures.size() == 2) {
            return ITEM_HAVE_TWO_PITCURE;
        } else if (pictures.size() >= 3) {
            return ITEM_HAVE_THREE_PITCURE;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public MedicalInfo.DataBean.ListBean getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        // The item is read once here. getItemViewType is called again in each branch and
        // recomputes the same type from the same picture list.
        MedicalInfo.DataBean.ListBean itemData = getItem(position);
        List<String> pictures = itemData.getPictures();

        // Only the holder matching this row's type is assigned below. The other three stay null
        // and are never touched for this row.
        MedicalViewHolderWithNoPicture holderZero = null;
        MedicalViewHolderWithOnePicture holderOne = null;
        MedicalViewHolderWithTwoPicture holderTwo = null;
        MedicalViewHolderWithThreePicture holderThree = null;


        // With no recycled view, the layout for the row's type is inflated and its children are
        // found once. The holder is then stored as the tag, so later binds skip findViewById.
        if (convertView == null) {
            //没有缓存
            if (getItemViewType(position) == ITEM_HAVE_NO_PITCURE) {
                holderZero = new MedicalViewHolderWithNoPicture();
                convertView = View.inflate(mContext, R.layout.item_head_mix_with_no_picture, null);
                holderZero.tvTitleWithNoPicture = (TextView) convertView.findViewById(R.id.tv_title_with_no_picture);
                holderZero.tvContentWithNoPicture = (TextView) convertView.findViewById(R.id.tv_content_with_no_picture);
                holderZero.tvRecordWithNoPicture = (TextView) convertView.findViewById(R.id.tv_record_with_no_picture);
                convertView.setTag(holderZero);
            } else if (getItemViewType(position) == ITEM_HAVE_ONE_PITCURE) {
                holderOne = new MedicalViewHolderWithOnePicture();
                convertView = View.inflate(mContext, R.layout.item_head_mix_with_one_picture, null);
                holderOne.tvTitleWithOnePicture = (TextView) convertView.findViewById(R.id.tv_title_with_one_picture);
                holderOne.tvRecordWithOnePicture = (TextView) convertView.findViewById(R.id.tv_record_with_one_picture);
                holderOne.imgFirstWithOnePicture = (ImageView) convertView.findViewById(R.id.imgFirst_with_one_picture);
                convertView.setTag(holderOne);
            } else if (getItemViewType(position) == ITEM_HAVE_TWO_PITCURE) {
                holderTwo = new MedicalViewHolderWithTwoPicture();
                convertView = View.inflate(mContext, R.layout.item_head_mix_with_two_picture, null);
                holderTwo.tvTitleWithTwoPicture = (TextView) convertView.findViewById(R.id.tv_title_with_two_picture);
                holderTwo.tvRecordWithTwoPicture = (TextView) convertView.findViewById(R.id.tv_record_with_two_picture);
                holderTwo.imgFirstWithTwoPicture = (ImageView) convertView.findViewById(R.id.imgFirst_with_two_picture);
                holderTwo.imgSecWithTwoPicture = (ImageView) convertView.findViewById(R.id.imgSecond_with_two_picture);
                convertView.setTag(holderTwo);
            } else if (getItemViewType(position) == ITEM_HAVE_THREE_PITCURE) {
                holderThree = new MedicalViewHolderWithThreePicture();
                convertView = View.inflate(mContext, R.layout.item_head_mix_with_three_picture, null);
                holderThree.tvTitleWithThreePicture = (TextView) convertView.findViewById(R.id.tv_title_with_three_picture);
                holderThree.tvRecordWithThreePicture = (TextView) convertView.findViewById(R.id.tv_record_with_three_picture);
                holderThree.imgFirstWithThreePicture = (ImageView) convertView.findViewById(R.id.imgFirst_with_three_picture);
                holderThree.imgSecWithThreePicture = (ImageView) convertView.findViewById(R.id.imgSecond_with_three_picture);
                holderThree.imgThirdWithThreePicture = (ImageView) convertView.findViewById(R.id.imgThird_with_three_picture);
                convertView.setTag(holderThree);
            }
        } else {
            //有缓存
            if (getItemViewType(position) == ITEM_HAVE_NO_PITCURE) {
                // ListView groups recycled rows by getItemViewType and only hands back a view of
                // the same type. The tag cast therefore matches the holder class of this branch.
                holderZero = (MedicalViewHolderWithNoPicture) convertView.getTag();
            } else if (getItemViewType(position) == ITEM_HAVE_ONE_PITCURE) {
                holderOne = (MedicalViewHolderWithOnePicture) convertView.getTag();
            } else if (getItemViewType(position) == ITEM_HAVE_TWO_PITCURE) {
                holderTwo = (MedicalViewHolderWithTwoPicture) convertView.getTag();
            } else if (getItemViewType(position) == ITEM_HAVE_THREE_PITCURE) {
                holderThree = (MedicalViewHolderWithThreePicture) convertView.getTag();
            }
        }

        // All four branches set the title and the record line. For 120 views and 4 comments the
        // line reads "120  查看      4  评论".
        if (getItemViewType(position) == ITEM_HAVE_NO_PITCURE) {
            //0张图片，数据的装配
            holderZero.tvTitleWithNoPicture.setText(itemData.getTitle());
            holderZero.tvRecordWithNoPicture.setText(itemData.getPageviews() + "  查看      "
                    + itemData.getCommentCounts() + "  评论");
            holderZero.tvContentWithNoPicture.setText(itemData.getDesc());
        } else if (getItemViewType(position) == ITEM_HAVE_ONE_PITCURE) {
            //1张图片，数据的装配
            holderOne.tvTitleWithOnePicture.setText(itemData.getTitle());
            holderOne.tvRecordWithOnePicture.setText(itemData.getPageviews() + "  查看      "
                    + itemData.getCommentCounts() + "  评论");
            // The one-picture layout shows the first picture URL but no description. The load runs
            // through ImageLoaderManager with the default image as placeholder.
            ImageLoaderManager.getInstance().showImage(new ImageLoaderOptions.Builder(holderOne.imgFirstWithOnePicture,
                    itemData.getPictures().get(0)).placeholder(R.mipmap.default_image).build());


        } else if (getItemViewType(position) == ITEM_HAVE_TWO_PITCURE) {
            //2张图片，数据的装配
            holderTwo.tvTitleWithTwoPicture.setText(itemData.getTitle());
            holderTwo.tvRecordWithTwoPicture.setText(itemData.getPageviews() + "  查看      "
                    + itemData.getCommentCounts() + "  评论");
            // Indices 0 and 1 are loaded, and for this type the picture list holds exactly two
            // entries.
            ImageLoaderManager.getInstance().showImage(new ImageLoaderOptions.Builder(holderTwo.imgFirstWithTwoPicture,
                    itemData.getPictures().get(0)).placeholder(R.mipmap.default_image).build());
            ImageLoaderManager.getInstance().showImage(new ImageLoaderOptions.Builder(holderTwo.imgSecWithTwoPicture,
                    itemData.getPictures().get(1)).placeholder(R.mipmap.default_image).build());

        } else if (getItemViewType(position) == ITEM_HAVE_THREE_PITCURE) {
            //3张图片，数据的装配
            holderThree.tvTitleWithThreePicture.setText(itemData.getTitle());
            holderThree.tvRecordWithThreePicture.setText(itemData.getPageviews() + "  查看      "
                    + itemData.getCommentCounts() + "  评论");
            // Indices 0 to 2 are loaded. For this type the list holds at least three entries, so
            // any beyond the third are ignored.
            ImageLoaderManager.getInstance().showImage(new ImageLoaderOptions.Builder(holderThree.imgFirstWithThreePicture,
                    itemData.getPictures().get(0)).placeholder(R.mipmap.default_image).build());
            ImageLoaderManager.getInstance().showImage(new ImageLoaderOptions.Builder(holderThree.imgSecWithThreePicture,
                    itemData.getPictures().get(1)).placeholder(R.mipmap.default_image).build());
            ImageLoaderManager.getInstance().showImage(new ImageLoaderOptions.Builder(holderThree.imgThirdWithThreePicture,
                    itemData.getPictures().get(2)).placeholder(R.mipmap.default_image).build());
        }
        return convertView;
    }

    /**
     * Holder for rows with no pictures. It is the only holder that looks up and fills a
     * description view.
     */
    private class MedicalViewHolderWithNoPicture {
        TextView tvTitleWithNoPicture;
        TextView tvContentWithNoPicture;
        TextView tvRecordWithNoPicture;
    }

    /**
     * Each picture holder keeps the title, the record line and one ImageView for each picture its
     * layout shows.
     */
    private class MedicalViewHolderWithOnePicture {
        TextView tvTitleWithOnePicture;
        TextView tvRecordWithOnePicture;
        ImageView imgFirstWithOnePicture;
    }

    private class MedicalViewHolderWithTwoPicture {
        TextView tvTitleWithTwoPicture;
        TextView tvRecordWithTwoPicture;
        ImageView imgFirstWithTwoPicture;
        ImageView imgSecWithTwoPicture;
    }

    private class MedicalViewHolderWithThreePicture {
        TextView tvTitleWithThreePicture;
        TextView tvRecordWithThreePicture;
        ImageView imgFirstWithThreePicture;
        ImageView imgSecWithThreePicture;
        ImageView imgThirdWithThreePicture;
    }

}
