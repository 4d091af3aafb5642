/*
 * Binds a home-feed activity row with one image: initView inflates item_head_mix_with_one_picture
 * and caches a title, a stats line and an image view, and refreshView fills them, so initView must
 * run first.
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

public class ViewHolderWithOnePicture extends BaseHolder<HomeFragmentInfo.DataBean.ActivityBean> {

    TextView tvTitleWithOnePicture;
    TextView tvRecordWithOnePicture;
    ImageView imgFirstWithOnePicture;

    @Override
    public View initView() {
        View view = LayoutInflater.from(HealthyApplication.getContext()).inflate(R.layout.item_head_mix_with_one_picture, null);
        tvTitleWithOnePicture = (TextView) view.findViewById(R.id.tv_title_with_one_picture);
        tvRecordWithOnePicture = (TextView) view.findViewById(R.id.tv_record_with_one_picture);
        imgFirstWithOnePicture = (ImageView) view.findViewById(R.id.imgFirst_with_one_picture);

        return view;
    }

    @Override
    public void refreshView(HomeFragmentInfo.DataBean.ActivityBean data) {
        // A null item is skipped and the row keeps its previous contents.
        if (data != null) {
            String time = TimeUtils.setyear_month_HM(data.getTime());
            tvTitleWithOnePicture.setText(data.getTitle());
            // Same stats layout as the other activity holders: page views, comment count, then the
            // time from TimeUtils.setyear_month_HM.
            tvRecordWithOnePicture.setText(data.getPageviews() + "  查看      " + data.getCommentCounts() + "  评论      " + time);
            // Only the first picture is used, so the item needs at least one entry in getPictures;
            // R.mipmap.default_image is passed as the placeholder for ImageLoaderManager.
            ImageLoaderOptions imageLoaderOptions = new ImageLoaderOptions.Builder(imgFirstWithOnePicture, (String) data.getPictures().get(0)).placeholder(R.mipmap.default_image).build();
            ImageLoaderManager.getInstance().showImage(imageLoaderOptions);

        }
    }
}
