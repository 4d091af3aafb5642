/*
 * Lists entries in four layouts chosen by how many pictures each entry has: none, one, two, or
 * three and more. getItemViewType maps the picture count to a type, and getViewTypeCount declares
 * the four types. getView inflates or reuses the matching layout and keeps a holder for that type
 * in the row's tag. Every layout shows the title and a line with page views and comment counts.
 * The no-picture layout adds the description, and the others load up to three pictures through the
 * shared image loader.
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
import com.bradaza.healthy.infos.UserBookInfo;

import java.util.ArrayList;
import java.util.List;

public class UserBookAdapter extends BaseAdapter{
    /**
     * Each entry's picture list must be non-null, because getItemViewType reads its size for every
     * row.
     */
    private ArrayList<UserBookInfo.DataBean.ListBean> mDataList;
    private Context mContext;

    /**
     * 四种布局样式，按图片数量区分，标题在上，查看和评论数在下：
     * 1、右侧没有图片
     * 2、右侧一张图片
     * 3、右侧两张图片
     * 4、右侧三张图片
     */
    private static final int ITEM_HAVE_NO_PITCURE = 0;
    /**
     * Values 0 to 3 double as view type ids, so they must stay below the count returned by
     * getViewTypeCount.
     */
    private static final int ITEM_HAVE_ONE_PITCURE = 1;
    private static final int ITEM_HAVE_TWO_PITCURE = 2;
    private static final int ITEM_HAVE_THREE_PITCURE = 3;

    public UserBookAdapter(Context context, ArrayList<UserBookInfo.DataBean.ListBean> list){
        this.mContext = context;
        this.mDataList = list;
    }
    @Override
    public int getCount() {
        return mDataList.size();
    }


    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns. ListView then hands getView a recycled
        // row only if it was inflated for the same type.
        return 4;
    }

    //通过type，来区分同一个listview中不同的布局样式
    @Override
    public int getItemViewType(int position) {
        // The superclass default is always overwritten below, since a list size is never negative
        // and every size lands in one branch.
        int type = super.getItemViewType(position);
        UserBookInfo.DataBean.ListBean itemData = getItem(position);
        List<String> picturesList = itemData.getPictures();
        int size = picturesList.size();
        if(size == 0){
            type = ITEM_HAVE_NO_PITCURE;
        }else if(size == 1){
            type = ITEM_HAVE_ONE_PITCURE;
        }else if(size == 2){
            type = ITEM_HAVE_TWO_PITCURE;
        }else if(size >= 3){    //>=3
            // Any count above three shares the three-picture layout. For five pictures the type is
            // 3, and only the first three are shown.
            type = ITEM_HAVE_THREE_PITCURE;
        }
        return type;
    }

    @Override
    public UserBookInfo.DataBean.ListBean getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Exactly one of these holders is set below, the one for this row's type. The other three
        // stay null and are not touched in the display branch for that type.
        UserBookInfo.DataBean.ListBean itemData = getItem(position);
        UserBookViewHolderWithNoPicture holdlerZero = null;
        UserBookViewHolderWithOnePicture holderOne = null;
        UserBookViewHolderWithTwoPicture holderTwo = null;
        UserBookViewHolderWithThreePicture holderThree = null;

        //1、判断是否是新对象
        if(convertView == null){
            //切换多布局
            //2、无封面
            if(getItemViewType(position) == ITEM_HAVE_NO_PITCURE){
                // A new row is inflated without a parent. Its views are found once, and the holder
                // is stored as the tag for later reuse.
                holdlerZero = new UserBookViewHolderWithNoPicture();
                convertView = View.inflate(mContext, R.layout.item_head_mix_with_no_picture, null);
                //无图片的holder
                holdlerZero.tvTitleWithNoPicture = (TextView) convertView.findViewById(R.id.tv_title_with_no_picture);
                holdlerZero.tvRecordWithNoPicture = (TextView) convertView.findViewById(R.id.tv_record_with_no_picture);
                holdlerZero.tvContentWithNoPicture = (TextView) convertView.findViewById(R.id.tv_content_with_no_picture);
                convertView.setTag(holdlerZero);
            }else if(getItemViewType(position) == ITEM_HAVE_ONE_PITCURE){//右侧一张封面
                holderOne = new UserBookViewHolderWithOnePicture();
                convertView = View.inflate(mContext, R.layout.item_head_mix_with_one_picture, null);
                //有一张图片的holder
                holderOne.tvTitleWithOnePicture = (TextView) convertView.findViewById(R.id.tv_title_with_one_picture);
                holderOne.tvRecordWithOnePicture = (TextView) convertView.findViewById(R.id.tv_record_with_one_picture);
                holderOne.imgFirstWithOnePicture = (ImageView) convertView.findViewById(R.id.imgFirst_with_one_picture);
                convertView.setTag(holderOne);
            }else if(getItemViewType(position) == ITEM_HAVE_TWO_PITCURE){//右侧两张封面
                holderTwo = new UserBookViewHolderWithTwoPicture();
                convertView = View.inflate(mContext, R.layout.item_head_mix_with_two_picture, null);
                //有两张图片的holder
                holderTwo.tvTitleWithTwoPicture = (TextView) convertView.findViewById(R.id.tv_title_with_two_picture);
                holderTwo.tvRecordWithTwoPicture = (TextView) convertView.findViewById(R.id.tv_record_with_two_picture);
                holderTwo.imgFirstWithTwoPicture = (ImageView) convertView.findViewById(R.id.imgFirst_with_two_picture);
                holderTwo.imgSecWithTwoPicture = (ImageView) convertView.findViewById(R.id.imgSecond_with_two_picture);
                convertView.setTag(holderTwo);
            }else if(getItemViewType(position) == ITEM_HAVE_THREE_PITCURE){//右侧3张封面
                holderThree = new UserBookViewHolderWithThreePicture();
                convertView = View.inflate(mContext, R.layout.item_head_mix_with_three_picture, null);
                //有三张图片的holder
                holderThree.tvTitleWithThreePicture = (TextView) convertView.findViewById(R.id.tv_title_with_three_picture);
                holderThree.tvRecordWithThreePicture = (TextView) convertView.findViewById(R.id.tv_record_with_three_picture);
                holderThree.imgFirstWithThreePicture = (ImageView) convertView.findViewById(R.id.imgFirst_with_three_picture);
                holderThree.imgSecWithThreePicture = (ImageView) convertView.findViewById(R.id.imgSecond_with_three_picture);
                holderThree.imgThirdWithThreePicture = (ImageView) convertView.findViewById(R.id.imgThird_with_three_picture);
                convertView.setTag(holderThree);
            }
        }else{      //如果不是新对象，那么就按type取出已有的holder
            if(getItemViewType(position) == ITEM_HAVE_NO_PITCURE) {
                // The cast relies on ListView recycling rows only within one view type. A tag from
                // another layout would throw ClassCastException.
                holdlerZero = (UserBookViewHolderWithNoPicture) convertView.getTag();
            }else if(getItemViewType(position) == ITEM_HAVE_ONE_PITCURE) {//右侧一张封面
                holderOne = (UserBookViewHolderWithOnePicture) convertView.getTag();
            }else if(getItemViewType(position) == ITEM_HAVE_TWO_PITCURE) {//右侧两张封面
                holderTwo = (UserBookViewHolderWithTwoPicture) convertView.getTag();
            } else if(getItemViewType(position) == ITEM_HAVE_THREE_PITCURE) {//右侧3张封面
                holderThree = (UserBookViewHolderWithThreePicture) convertView.getTag();
            }
        }
        //对控件进行数据的显示
        //无图片样式控件赋值
        if(getItemViewType(position) == ITEM_HAVE_NO_PITCURE) {
            // Only the no-picture layout shows the description. The record line joins the page
            // view count and the comment count with fixed labels and spacing, so 12 views and 3
            // comments read as 12, a label, 3, and a second label.
            holdlerZero.tvTitleWithNoPicture.setText(itemData.getTitle());
            holdlerZero.tvRecordWithNoPicture.setText(itemData.getPageviews() + "  查看      " + itemData.getCommentCounts() + "  评论");
            holdlerZero.tvContentWithNoPicture.setText(itemData.getDesc());
        }else if(getItemViewType(position) == ITEM_HAVE_ONE_PITCURE){//右侧有一张图片的样式
            holderOne.tvTitleWithOnePicture.setText(itemData.getTitle());
            holderOne.tvRecordWithOnePicture.setText(itemData.getPageviews() + "  查看      " + itemData.getCommentCounts() + "  评论");
            // Default options are built for the target image view and the first picture URL, then
            // passed to the shared loader. Images are requested again on every bind, recycled rows
            // included.
            ImageLoaderManager.getInstance().showImage(ImageLoaderManager.getDefaultOptions(holderOne.imgFirstWithOnePicture,
                    itemData.getPictures().get(0)));
        }else if(getItemViewType(position) == ITEM_HAVE_TWO_PITCURE){//右侧两张图片样式
            holderTwo.tvTitleWithTwoPicture.setText(itemData.getTitle());
            holderTwo.tvRecordWithTwoPicture.setText(itemData.getPageviews() + "  查看      " + itemData.getCommentCounts() + "  评论");
            ImageLoaderManager.getInstance().showImage(ImageLoaderManager.getDefaultOptions(holderTwo.imgFirstWithTwoPicture,
                    itemData.getPictures().get(0)));
            // Pictures 0 and 1 fill the two image views in list order, so the list must hold at
            // least two entries.
            ImageLoaderManager.getInstance().showImage(ImageLoaderManager.getDefaultOptions(holderTwo.imgSecWithTwoPicture,
                    itemData.getPictures().get(1)));

        }else if(getItemViewType(position) == ITEM_HAVE_THREE_PITCURE){//右侧三张图片样式
            holderThree.tvTitleWithThreePicture.setText(itemData.getTitle());
            holderThree.tvRecordWithThreePicture.setText(itemData.getPageviews() + "  查看      " + itemData.getCommentCounts() + "  评论");
            ImageLoaderManager.getInstance().showImage(ImageLoaderManager.getDefaultOptions(holderThree.imgFirstWithThreePicture,
                    itemData.getPictures().get(0)));
            ImageLoaderManager.getInstance().showImage(ImageLoaderManager.getDefaultOptions(holderThree.imgSecWithThreePicture,
                    itemData.getPictures().get(1)));
            // Indices 0 to 2 fill the three image views in order. Any pictures after the third are
            // not shown.
            ImageLoaderManager.getInstance().showImage(ImageLoaderManager.getDefaultOptions(holderThree.imgThirdWithThreePicture,
                    itemData.getPictures().get(2)));
        }

        return convertView;
    }

    //无图片
    private class UserBookViewHolderWithNoPicture{
        /**
         * Each holder keeps the views found for one row type and is stored as the row's tag. Only
         * this no-picture holder has a description view, and the others hold one to three image
         * views.
         */
        private TextView tvTitleWithNoPicture;
        private TextView tvRecordWithNoPicture;
        private TextView tvContentWithNoPicture;
    }

    //只有第一张图片
    private class UserBookViewHolderWithOnePicture{
        private TextView tvTitleWithOnePicture;
        private TextView tvRecordWithOnePicture;
        private ImageView imgFirstWithOnePicture;
    }

    //有两张图片
    private class UserBookViewHolderWithTwoPicture{
        private TextView tvTitleWithTwoPicture;
        private TextView tvRecordWithTwoPicture;
        private ImageView imgFirstWithTwoPicture;
        private ImageView imgSecWithTwoPicture;
    }

    //有三张图片
    private class UserBookViewHolderWithThreePicture{
        private TextView tvTitleWithThreePicture;
        private TextView tvRecordWithThreePicture;
        private ImageView imgFirstWithThreePicture;
        private ImageView imgSecWithThreePicture;
        private ImageView imgThirdWithThreePicture;
    }
}
