/*
 * Binds a text-only row for a home-feed activity item: initView inflates
 * item_head_mix_with_no_picture and keeps its three TextViews, and refreshView, which must come
 * after initView, fills in the title, the description and a stats line.
 */
package com.bradaza.healthy.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bradaza.healthy.R;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.infos.HomeFragmentInfo;
import com.bradaza.healthy.utils.TimeUtils;

public class ViewHolderWithNoPicture extends BaseHolder<HomeFragmentInfo.DataBean.ActivityBean> {

    private TextView tvTitleWithNoPicture;
    private TextView tvContentWithNoPicture;
    private TextView tvRecordWithNoPicture;

    @Override
    public View initView() {

        View view = LayoutInflater.from(HealthyApplication.getContext()).inflate(R.layout.item_head_mix_with_no_picture, null);
        tvTitleWithNoPicture = (TextView) view.findViewById(R.id.tv_title_with_no_picture);
        tvContentWithNoPicture = (TextView) view.findViewById(R.id.tv_content_with_no_picture);
        tvRecordWithNoPicture = (TextView) view.findViewById(R.id.tv_record_with_no_picture);

        return view;
    }

    @Override
    public void refreshView(HomeFragmentInfo.DataBean.ActivityBean data) {
        // A null item leaves the views showing whatever they held before.
        if (data != null) {
            String time = TimeUtils.setyear_month_HM(data.getTime());
            tvTitleWithNoPicture.setText(data.getTitle());
            // The stats line reads views, comments, then time, e.g. 120 views and 5 comments give
            // "120  查看      5  评论      " followed by the formatted time.
            tvRecordWithNoPicture.setText(data.getPageviews() + "  查看      " + data.getCommentCounts() + "  评论      " + time);
            tvContentWithNoPicture.setText(data.getDesc());
        }
    }
}
