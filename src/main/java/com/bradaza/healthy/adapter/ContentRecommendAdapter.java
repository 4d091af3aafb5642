package com.bradaza.healthy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradaza.healthy.R;
import com.bradaza.healthy.imageload.ImageLoaderManager;
import com.bradaza.healthy.imageload.ImageLoaderOptions;
import com.bradaza.healthy.infos.ContentRecommendInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The list has two fixed rows before the data. Position 0 is a grid of four entries, position 1 is
 * a title with a refresh button, and position 2 onward shows mDataList at pI - 2. With 5 beans,
 * getCount is 7 and position 6 shows bean 4.
 */
public class ContentRecommendAdapter extends BaseAdapter {

    /**
     * View type values must stay within 0 to getViewTypeCount() - 1, as ListView requires.
     */
    private final int TYPE_CONTENT_GRIDE = 0;

    private final int TYPE_CONTENT_TITLE = 1;

    private final int TYPE_CONTENT_LIST = 2;

    private Context mContext;

    private ArrayList<ContentRecommendInfo.DataBean.ListBean> mDataList;

    private OnClickContentLinstener mOnClickContentLinstener;

    public ContentRecommendAdapter(Context pContext,
        ArrayList<ContentRecommendInfo.DataBean.ListBean> pDataList) {
        mContext = pContext;
        mDataList = pDataList;
    }

    @Override
    public int getCount() {
        // The extra 2 covers the grid and title rows, so an empty list still yields two rows.
        return mDataList.size() + 2;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the three TYPE_ constants above.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_CONTENT_GRIDE;
        } else if (position == 1) {
            return TYPE_CONTENT_TITLE;
        } else {
            return TYPE_CONTENT_LIST;
        }
    }

    @Override
    public Object getItem(int pI) {
        // Returns the position itself, not a bean, so callers receive an Integer.
        return pI;
    }

    @Override
    public long getItemId(int pI) {
        return pI;
    }

    @Override
    public View getView(int pI, View pView, ViewGroup viewGroup) {
        // Only the holder for the current row's type is created. The second type check below
        // relies on getItemViewType giving the same answer as the first.
        ContentHeaderViewHolder tContentHeaderViewHolder = null;
        ContentListTitleViewHolder tContentListTitleViewHolder = null;
        ContentListViewHolder tContentListViewHolder = null;
        // Each call inflates a new view whatever pView holds, so holders are always freshly built.
        // Only list rows store a tag.
        if (getItemViewType(pI) == TYPE_CONTENT_GRIDE) {
            tContentHeaderViewHolder = new ContentHeaderViewHolder();
            pView = View.inflate(mContext, R.layout.item_content_fragment_header, null);
            tContentHeaderViewHolder.tvContentMedicalKnowledge =
                (TextView) pView.findViewById(R.id.tv_content_medical_knowledge);
            tContentHeaderViewHolder.tvContentNewsArtical =
                (TextView) pView.findViewById(R.id.tv_content_news_artical);
            tContentHeaderViewHolder.tvContentBrandIntroduce =
                (TextView) pView.findViewById(R.id.tv_content_brand_introduce);
            tContentHeaderViewHolder.tvContentTeacherLecture =
                (TextView) pView.findViewById(R.id.tv_content_teacher_lecture);
        } else if (getItemViewType(pI) == TYPE_CONTENT_TITLE) {
            tContentListTitleViewHolder = new ContentListTitleViewHolder();
            pView = View.inflate(mContext, R.layout.item_content_fragment_list_title, null);
            tContentListTitleViewHolder.tvContentFragmentListTitle =
                (TextView) pView.findViewById(R.id.tv_content_fragment_list_title);

            tContentListTitleViewHolder.ivRefreshContent =
                (ImageView) pView.findViewById(R.id.iv_refresh_content);
        } else {
            tContentListViewHolder = new ContentListViewHolder();
            pView = View.inflate(mContext, R.layout.item_content_recommend, null);
            tContentListViewHolder.tvTitle = (TextView) pView.findViewById(R.id.title);
            tContentListViewHolder.tvContent = (TextView) pView.findViewById(R.id.content);
            tContentListViewHolder.tvRecord = (TextView) pView.findViewById(R.id.record);
            tContentListViewHolder.imgFirst = (ImageView) pView.findViewById(R.id.imgFirst);
            tContentListViewHolder.linearImage = (LinearLayout) pView.findViewById(R.id.linearImage);
            tContentListViewHolder.imgSecond = (ImageView) pView.findViewById(R.id.imgSecond);
            tContentListViewHolder.imgThird = (ImageView) pView.findViewById(R.id.imgThird);
            pView.setTag(tContentListViewHolder);
        }

        // Each of the four grid entries forwards to its own callback, and only while a listener is
        // set. The teacher lecture entry maps to onClickOldTv.
        if (getItemViewType(pI) == TYPE_CONTENT_GRIDE) {
            tContentHeaderViewHolder.tvContentMedicalKnowledge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickContentLinstener != null) {
                        mOnClickContentLinstener.onClickMedical();
                    }
                }
            });
            tContentHeaderViewHolder.tvContentNewsArtical.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnClickContentLinstener != null) {
                            mOnClickContentLinstener.onClickMedicalNews();
                        }
                    }
                });
            tContentHeaderViewHolder.tvContentBrandIntroduce.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnClickContentLinstener != null) {
                            mOnClickContentLinstener.onClickBrandIntroduction();
                        }
                    }
                });
            tContentHeaderViewHolder.tvContentTeacherLecture.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnClickContentLinstener != null) {
                            mOnClickContentLinstener.onClickOldTv();
                        }
                    }
                });
        } else if (getItemViewType(pI) == TYPE_CONTENT_TITLE) {
            // The refresh click passes the clicked view on to the listener.
            tContentListTitleViewHolder.ivRefreshContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnClickContentLinstener != null) {
                        mOnClickContentLinstener.onRefresh(view);
                    }
                }
            });
        } else {
            // The offset skips the two fixed rows.
            ContentRecommendInfo.DataBean.ListBean listBean = mDataList.get(pI - 2);
            tContentListViewHolder.tvTitle.setText(listBean.getTitle());
            List<String> pictureList = listBean.getPictures();
            // With no pictures, the image strip is hidden and the description text is shown. With
            // pictures, the description is hidden and up to three images are shown.
            if (pictureList == null || pictureList.size() == 0) {
                tContentListViewHolder.linearImage.setVisibility(View.GONE);
                tContentListViewHolder.tvContent.setVisibility(View.VISIBLE);
                tContentListViewHolder.tvContent.setText(listBean.getDesc());
            } else {
                tContentListViewHolder.linearImage.setVisibility(View.VISIBLE);
                ArrayList<ImageView> tImageViewList = new ArrayList<>();
                tImageViewList.add(tContentListViewHolder.imgFirst);
                tImageViewList.add(tContentListViewHolder.imgSecond);
                tImageViewList.add(tContentListViewHolder.imgThird);
                // Only three image slots exist. 5 pictures load the first 3, while 1 or 2 pictures
                // leave the remaining slots as inflated.
                int lenth = pictureList.size();
                if (lenth > 3) {
                    lenth = 3;
                }
                for (int i = 0; i < lenth; i++) {
                    ImageLoaderOptions options =
                        new ImageLoaderOptions.Builder(tImageViewList.get(i), pictureList.get(i))
                            .placeholder(
                                R.mipmap.default_image)
                            .isCrossFade(true)
                            .build();
                    ImageLoaderManager.getInstance().showImage(options);
                }
                tContentListViewHolder.tvContent.setVisibility(View.GONE);
            }
            // Page views and comment counts with fixed spacing: 12 views and 3 comments give "12
            // 查看      3  评论".
            tContentListViewHolder.tvRecord.setText(
                listBean.getPageviews() + "  查看" + "      " + listBean.getCommentCounts() + "  评论");
        }
        return pView;
    }

    /**
     * Swaps in the caller's list by reference; the row count follows it the next time getCount is
     * called.
     */
    public void setList(ArrayList<ContentRecommendInfo.DataBean.ListBean> listBeanArrayList) {
        mDataList = listBeanArrayList;
    }

    private class ContentHeaderViewHolder {
        TextView tvContentMedicalKnowledge;
        TextView tvContentNewsArtical;
        TextView tvContentBrandIntroduce;
        TextView tvContentTeacherLecture;
    }

    private class ContentListTitleViewHolder {
        TextView tvContentFragmentListTitle;
        ImageView ivRefreshContent;
    }

    private class ContentListViewHolder {
        TextView tvTitle, tvContent, tvRecord;
        LinearLayout linearImage;
        ImageView imgFirst, imgSecond, imgThird;
    }

    /**
     * Callbacks are invoked only while a listener is set through setOnClickContentLinstener.
     */
    public interface OnClickContentLinstener {
        void onClickMedical();

        void onClickMedicalNews();

        void onClickOldTv();

        void onClickBrandIntroduction();

        void onRefresh(View view);
    }

    public void setOnClickContentLinstener(OnClickContentLinstener pOnClickContentLinstener) {
        mOnClickContentLinstener = pOnClickContentLinstener;
    }
}
