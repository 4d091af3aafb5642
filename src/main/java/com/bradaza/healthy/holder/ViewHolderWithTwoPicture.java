/*
 * Binds a home-feed activity row with two images: initView inflates item_head_mix_with_two_picture
 * and caches the title, the stats line and two image views that refreshView later fills, so
 * initView has to run first.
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

public class ViewHolderWithTwoPicture extends BaseHolder<HomeFragmentInfo.DataBean.ActivityBean> {

    TextView tvTitleWithTwoPicture;
    TextView tvRecordWithTwoPicture;
    ImageView imgFirstWithTwoPicture;
    ImageView imgSecWithTwoPicture;


    @Override
    public View initView() {
        View view = LayoutInflater.from(HealthyApplication.getContext()).inflate(R.layout.item_head_mix_with_two_picture, null);

        tvTitleWithTwoPicture = (TextView) view.findViewById(R.id.tv_title_with_two_picture);
        tvRecordWithTwoPicture = (TextView) view.findViewById(R.id.tv_record_with_two_picture);
        imgFirstWithTwoPicture = (ImageView) view.findViewById(R.id.imgFirst_with_two_picture);
        imgSecWithTwoPicture = (ImageView) view.findViewById(R.id.imgSecond_with_two_picture);

        return view;
    }

    @Override
    public void refreshView(HomeFragmentInfo.DataBean.ActivityBean data) {
        // A null item skips the update and the views keep their earlier content.
        if (data != null) {
            String time = TimeUtils.setyear_month_HM(data.getTime());
            tvTitleWithTwoPicture.setText(data.getTitle());
            // The stats text is page views, comment count, then the time from
            // TimeUtils.setyear_month_HM, e.g. 7 views and 0 comments give "7  查看      0  评论
            // " before the time.
            tvRecordWithTwoPicture.setText(data.getPageviews() + "  查看      " + data.getCommentCounts() + "  评论      " + time);
            // Pictures 0 and 1 fill the two image views in order, so getPictures needs at least
            // two entries, and any beyond the second are not shown. Both loads pass
            // R.mipmap.default_image as the placeholder to ImageLoaderManager.
            ImageLoaderOptions imageLoaderOptions = new ImageLoaderOptions.Builder(imgFirstWithTwoPicture, (String) data.getPictures().get(0)).placeholder(R.mipmap.default_image).build();
            ImageLoaderManager.getInstance().showImage(imageLoaderOptions);
            ImageLoaderOptions imageLoaderOptions2 = new ImageLoaderOptions.Builder(imgSecWithTwoPicture, (String) data.getPictures().get(1)).placeholder(R.mipmap.default_image).build();
            ImageLoaderManager.getInstance().showImage(imageLoaderOptions2);
        }
    }
}
