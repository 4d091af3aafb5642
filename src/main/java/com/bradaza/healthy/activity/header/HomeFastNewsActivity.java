/*
 * Lists news items handed over through the "fastNewsData" intent extra and opens a tapped item in
 * WebActivity. onCreate calls initView before initData because initData attaches the adapter to
 * the list view that initView looks up. Item clicks read from the same list the adapter displays,
 * so position maps directly to a list entry.
 */
package com.bradaza.healthy.activity.header;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.BaseLingActivity;
import com.bradaza.healthy.activity.WebActivity;
import com.bradaza.healthy.adapter.AdapterWithThreePic;
import com.bradaza.healthy.infos.HomeFragmentInfo;

import java.util.ArrayList;

public class HomeFastNewsActivity extends BaseLingActivity {

    private ListView mHomeFastNewsListView;
    private ArrayList<HomeFragmentInfo.DataBean.ActivityBean> mFastNewsDataList;
    AdapterWithThreePic mHomeFastNewsAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_fast_news);
        initView();
        initData();
    }

    private void initData() {
        // The extra is cast without a check; if it is absent the list stays null and no adapter is
        // set, leaving the list empty.
        mFastNewsDataList = (ArrayList<HomeFragmentInfo.DataBean.ActivityBean>) getIntent().getSerializableExtra("fastNewsData");
        for (int i = 0; mFastNewsDataList != null && i < mFastNewsDataList.size(); i++) {
            mFastNewsDataList.get(i).getTitle();
        }
        if (mFastNewsDataList != null) {
            // On the first call the adapter is created and attached; if initData runs again, the
            // existing adapter is only told to refresh.
            if (mHomeFastNewsAdapter == null) {
                mHomeFastNewsAdapter = new AdapterWithThreePic(mFastNewsDataList);
                mHomeFastNewsListView.setAdapter(mHomeFastNewsAdapter);
            }else{
                mHomeFastNewsAdapter.notifyDataSetChanged();
            }

        }


    }

    private void initView() {
        clickBackImgToReturn();
        mHomeFastNewsListView = (ListView) findViewById(R.id.homeFastNewsListView);
        mHomeFastNewsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The IndexOutOfBoundsException catch covers a click position that is outside the
                // data list, logging it instead of crashing.
                try {
                    Intent intent = new Intent();
                    String url = mFastNewsDataList.get(position).getUrl();
                    String title = mFastNewsDataList.get(position).getTitle();
                    // Concatenating with "" makes a null thumbnail become the string "null" rather
                    // than a null extra.
                    String imageUrl = "" + mFastNewsDataList.get(position).getThumb();
                    // Items without a URL are ignored, so tapping them does nothing.
                    if (!TextUtils.isEmpty(url)) {
                        intent.putExtra("url", url);
                        intent.putExtra("image_url", imageUrl);
                        intent.putExtra("title", title);
                        // Title, image URL and id go along with the URL so WebActivity has the
                        // article's details as well as its address.
                        intent.putExtra("articalId", mFastNewsDataList.get(position).getId());
                        intent.setClass(HomeFastNewsActivity.this, WebActivity.class);
                        startActivity(intent);
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * The back image simply finishes this activity, returning to whatever screen launched it.
     */
    private void clickBackImgToReturn() {
        findViewById(R.id.img_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeFastNewsActivity.this.finish();
            }
        });
    }
}
