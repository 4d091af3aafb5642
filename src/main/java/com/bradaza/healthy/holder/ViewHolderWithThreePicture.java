/*
 * Binds a home-feed activity row that shows three images: initView inflates
 * item_head_mix_with_three_picture and caches a title, a stats line and three image views, and
 * refreshView fills them in, so initView must run before any refresh.
 */
package com.bradaza.healthy.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradaza.healthy.R;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.imageload.ImageLoaderManager;
import com.bradaza.healthy.imageload.ImageLoaderOptions;
import com.bradaza.healthy.infos.HomeFragmentInfo;
import com.bradaza.healthy.utils.TimeUtils;

public class ViewHolderWithThreePicture extends BaseHolder<HomeFragmentInfo.DataBean.ActivityBean> {

    TextView tvTitleWithThreePicture;
    TextView tvRecordWithThreePicture;
    ImageView imgFirstWithThreePicture;
    ImageView imgSecWithThreePicture;
    ImageView imgThirdWithThreePicture;

    @Override
    public View initView() {
        View view = LayoutInflater.from(HealthyApplication.getContext()).inflate(R.layout.item_head_mix_with_three_picture, null);

        tvTitleWithThreePicture = (TextView) view.findViewById(R.id.tv_title_with_three_picture);
        tvRecordWithThreePicture = (TextView) view.findViewById(R.id.tv_record_with_three_picture);
        imgFirstWithThreePicture = (ImageView) view.findViewById(R.id.imgFirst_with_three_picture);
        imgSecWithThreePicture = (ImageView) view.findViewById(R.id.imgSecond_with_three_picture);
        imgThirdWithThreePicture = (ImageView) view.findViewById(R.id.imgThird_with_three_picture);

        return view;
    }

    @Override
    public void refreshView(HomeFragmentInfo.DataBean.ActivityBean data) {
        // Null items are ignored, leaving the row's earlier text and images in place.
        if (data != null) {
            String time = TimeUtils.setyear_month_HM(data.getTime());
            tvTitleWithThreePicture.setText(data.getTitle());
            // The stats line joins page views, comment count and the formatted time, e.g. 40 views
            // and 2 comments read "40  查看      2  评论      " plus the time.
            tvRecordWithThreePicture.setText(data.getPageviews() + "  查看      " + data.getCommentCounts() + "  评论      " + time);
            // Pictures 0, 1 and 2 go to the first, second and third image view, so the item must
            // carry at least three; with a shorter list the get call for the first missing index
            // is reached before the later images are requested. Each load uses
            // R.mipmap.default_image as its placeholder.
            ImageLoaderOptions imageLoaderOptions = new ImageLoaderOptions.Builder(imgFirstWithThreePicture, (String) data.getPictures().get(0)).placeholder(R.mipmap.default_image).build();
            ImageLoaderManager.getInstance().showImage(imageLoaderOptions);
            ImageLoaderOptions imageLoaderOptions2 = new ImageLoaderOptions.Builder(imgSecWithThreePicture, (String) data.getPictures().get(1)).placeholder(R.mipmap.default_image).build();
            ImageLoaderManager.getInstance().showImage(imageLoaderOptions2);
            ImageLoaderOptions imageLoaderOptions3 = new ImageLoaderOptions.Builder(imgThirdWithThreePicture, (String) data.getPictures().get(2)).placeholder(R.mipmap.default_image).build();
            ImageLoaderManager.getInstance().showImage(imageLoaderOptions3);

        }
    }
}
