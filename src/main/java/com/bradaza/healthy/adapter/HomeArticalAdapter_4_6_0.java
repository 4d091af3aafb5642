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
import com.bradaza.healthy.infos.HomeFragmentInfo;

import java.util.ArrayList;
import java.util.List;

public class HomeArticalAdapter_4_6_0 extends BaseAdapter
{
    private Context mContext;
    private ArrayList<HomeFragmentInfo.DataBean.ListBean> mDataList;

    private static final int ITEM_HAVE_NO_PITCURE = 0; //文章无图
    private static final int ITEM_HAVE_ONE_PITCURE = 1; //文章有图

    private static final int ITEM_HAVE_TWO_PITCURE = 2;
    private static final int ITEM_HAVE_THREE_PITCURE = 3;

    public HomeArticalAdapter_4_6_0(Context context, ArrayList<HomeFragmentInfo.DataBean.ListBean> dataList)
    {
        mContext = context;
        mDataList = dataList;
    }

    @Override
    public int getCount()
    {
        return mDataList.size();
    }

    @Override
    public int getViewTypeCount()
    {
        return 4;
    }

    @Override
    public int getItemViewType(int position)
    {
        HomeFragmentInfo.DataBean.ListBean itemData = getItem(position);
        List<String> pics = itemData.getPictures();
        if (pics.size() == 0)
        {
            return ITEM_HAVE_NO_PITCURE;
        } else if (pics.size() == 1)
        {
            return ITEM_HAVE_ONE_PITCURE;
        } else if (pics.size() == 2)
        {
            return ITEM_HAVE_TWO_PITCURE;
        } else if (pics.size() >= 3)
        {
            return ITEM_HAVE_THREE_PITCURE;
        }
        return super.getItemViewType(position);
    }

    @Override
    public HomeFragmentInfo.DataBean.ListBean getItem(int position)
    {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        //数据获取
        HomeFragmentInfo.DataBean.ListBean itemData = getItem(position);
        List<String> pics = itemData.getPictures();
        HomeArticalViewHolderWithNoPicture holder0 = null;
        HomeArticalViewHolderWithOnePicture holder1 = null;
        HomeArticalViewHolderWithTwoPicture holder2 = null;
        HomeArticalViewHolderWithThreePicture holder3 = null;
        //视图复用
        if (convertView == null)
        {
            if (getItemViewType(position) == ITEM_HAVE_NO_PITCURE)
            {
                holder0 = new HomeArticalViewHolderWithNoPicture();
                convertView = View.inflate(mContext, R.layout.item_head_mix_with_no_picture, null);
                //findviewById
                holder0.tvTitleWithNoPicture = (TextView) convertView.findViewById(R.id.tv_title_with_no_picture);
                holder0.tvContentWithNoPicture = (TextView) convertView.findViewById(R.id.tv_content_with_no_picture);
                holder0.tvRecordWithNoPicture = (TextView) convertView.findViewById(R.id.tv_record_with_no_picture);
                convertView.setTag(holder0);
            } else if (getItemViewType(position) == ITEM_HAVE_ONE_PITCURE)
            {
                holder1 = new HomeArticalViewHolderWithOnePicture();
                convertView = View.inflate(mContext, R.layout.item_head_mix_with_one_picture, null);
                //findviewById
                holder1.tvTitleWithOnePicture = (TextView) convertView.findViewById(R.id.tv_title_with_one_picture);
                holder1.tvRecordWithOnePicture = (TextView) convertView.findViewById(R.id.tv_record_with_one_picture);
                holder1.imgFirstWithOnePicture = (ImageView) convertView.findViewById(R.id.imgFirst_with_one_picture);
                convertView.setTag(holder1);
            } else if (getItemViewType(position) == ITEM_HAVE_TWO_PITCURE)
            {
                holder2 = new HomeArticalViewHolderWithTwoPicture();
                convertView = View.inflate(mContext, R.layout.item_head_mix_with_two_picture, null);
                //findviewById
                holder2.tvTitleWithTwoPicture = (TextView) convertView.findViewById(R.id.tv_title_with_two_picture);
                holder2.tvRecordWithTwoPicture = (TextView) convertView.findViewById(R.id.tv_record_with_two_picture);
                holder2.imgFirstWithTwoPicture = (ImageView) convertView.findViewById(R.id.imgFirst_with_two_picture);
                holder2.imgSecWithTwoPicture = (ImageView) convertView.findViewById(R.id.imgSecond_with_two_picture);
                convertView.setTag(holder2);

            } else if (getItemViewType(position) == ITEM_HAVE_THREE_PITCURE)
            {
                holder3 = new HomeArticalViewHolderWithThreePicture();
                convertView = View.inflate(mContext, R.layout.item_head_mix_with_three_picture, null);
                //findviewById
                holder3.tvTitleWithThreePicture = (TextView) convertView.findViewById(R.id.tv_title_with_three_picture);
                holder3.tvRecordWithThreePicture = (TextView) convertView.findViewById(R.id.tv_record_with_three_picture);
                holder3.imgFirstWithThreePicture = (ImageView) convertView.findViewById(R.id.imgFirst_with_three_picture);
                holder3.imgSecWithThreePicture = (ImageView) convertView.findViewById(R.id.imgSecond_with_three_picture);
                holder3.imgThirdWithThreePicture = (ImageView) convertView.findViewById(R.id.imgThird_with_three_picture);
                convertView.setTag(holder3);

            }

        } else
        {
            if (getItemViewType(position) == ITEM_HAVE_NO_PITCURE)
            {
                holder0 = (HomeArticalViewHolderWithNoPicture) convertView.getTag();
            } else if (getItemViewType(position) == ITEM_HAVE_ONE_PITCURE)
            {
                holder1 = (HomeArticalViewHolderWithOnePicture) convertView.getTag();
            } else if (getItemViewType(position) == ITEM_HAVE_TWO_PITCURE)
            {
                holder2 = (HomeArticalViewHolderWithTwoPicture) convertView.getTag();
            } else if (getItemViewType(position) == ITEM_HAVE_THREE_PITCURE)
            {
                holder3 = (HomeArticalViewHolderWithThreePicture) convertView.getTag();
            }

        }
        //数据显示
        if (getItemViewType(position) == ITEM_HAVE_NO_PITCURE)
        {
            holder0.tvTitleWithNoPicture.setText(itemData.getTitle());
            holder0.tvRecordWithNoPicture.setText(itemData.getPageviews() + "  " + "\u67e5\u770b" + "      " + itemData.getCommentCounts() + "  " + "\u8bc4\u8bba");
            holder0.tvContentWithNoPicture.setText(itemData.getDesc());
        } else if (getItemViewType(position) == ITEM_HAVE_ONE_PITCURE)
        {
            holder1.tvTitleWithOnePicture.setText(itemData.getTitle());
            holder1.tvRecordWithOnePicture.setText(itemData.getPageviews() + "  " + "\u67e5\u770b" + "      " + itemData.getCommentCounts() + "  " + "\u8bc4\u8bba");
            ImageLoaderManager.getInstance().showImage(new ImageLoaderOptions.Builder(holder1.imgFirstWithOnePicture, itemData.getPictures().get(0)).placeholder(R.mipmap.default_image).build());
        } else if (getItemViewType(position) == ITEM_HAVE_TWO_PITCURE)
        {
            holder2.tvTitleWithTwoPicture.setText(itemData.getTitle());
            holder2.tvRecordWithTwoPicture.setText(itemData.getPageviews() + "  " + "\u67e5\u770b" + "      " + itemData.getCommentCounts() + "  " + "\u8bc4\u8bba");
            ImageLoaderManager.getInstance().showImage(new ImageLoaderOptions.Builder(holder2.imgFirstWithTwoPicture, itemData.getPictures().get(0)).placeholder(R.mipmap.default_image).build());
            ImageLoaderManager.getInstance().showImage(new ImageLoaderOptions.Builder(holder2.imgSecWithTwoPicture, itemData.getPictures().get(1)).placeholder(R.mipmap.default_image).build());
        } else if (getItemViewType(position) == ITEM_HAVE_THREE_PITCURE)
        {
            holder3.tvTitleWithThreePicture.setText(itemData.getTitle());
            holder3.tvRecordWithThreePicture.setText(itemData.getPageviews() + "  " + "\u67e5\u770b" + "      " + itemData.getCommentCounts() + "  " + "\u8bc4\u8bba");
            ImageLoaderManager.getInstance().showImage(new ImageLoaderOptions.Builder(holder3.imgFirstWithThreePicture, itemData.getPictures().get(0)).placeholder(R.mipmap.default_image).build());
            ImageLoaderManager.getInstance().showImage(new ImageLoaderOptions.Builder(holder3.imgSecWithThreePicture, itemData.getPictures().get(1)).placeholder(R.mipmap.default_image).build());
            ImageLoaderManager.getInstance().showImage(new ImageLoaderOptions.Builder(holder3.imgThirdWithThreePicture, itemData.getPictures().get(2)).placeholder(R.mipmap.default_image).build());
        }
        return convertView;
    }

    private class HomeArticalViewHolderWithNoPicture
    {
        TextView tvTitleWithNoPicture;
        TextView tvContentWithNoPicture;
        TextView tvRecordWithNoPicture;

    }

    private class HomeArticalViewHolderWithOnePicture
    {
        TextView tvTitleWithOnePicture;
        TextView tvRecordWithOnePicture;
        ImageView imgFirstWithOnePicture;
    }

    private class HomeArticalViewHolderWithTwoPicture
    {
        TextView tvTitleWithTwoPicture;
        TextView tvRecordWithTwoPicture;
        ImageView imgFirstWithTwoPicture;
        ImageView imgSecWithTwoPicture;

    }

    private class HomeArticalViewHolderWithThreePicture
    {
        TextView tvTitleWithThreePicture;
        TextView tvRecordWithThreePicture;
        ImageView imgFirstWithThreePicture;
        ImageView imgSecWithThreePicture;
        ImageView imgThirdWithThreePicture;

    }


}
