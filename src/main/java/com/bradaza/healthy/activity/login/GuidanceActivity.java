/*
 * Shows a first-launch walkthrough of four full-screen images in a ViewPager. The "isShowed" flag
 * in the "guid" preferences sends later launches straight to HealthyMainActivity. That flag is
 * written only when the button on the last page is tapped. The tap then opens the main screen or
 * the login screen, depending on the application's "isSaved" login flag, and passes the splash ad
 * image and link extras through.
 */
package com.bradaza.healthy.activity.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.HealthyMainActivity;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.utils.LogUtils;

import java.util.ArrayList;

public class GuidanceActivity extends AppCompatActivity {

    /**
     * The order here is the page order, and the array length sets the page count and which page
     * gets the enter button.
     */
    private int[] imgs = new int[]{ R.drawable.tot_new_splash1,
            R.drawable.tot_new_splash2, R.drawable.tot_new_splash3,
            R.drawable.tot_new_splash4};

    /**
     * addImage fills this once; the adapter reuses the same views when pages are added and
     * removed.
     */
    private ArrayList<View> viewList = new ArrayList<>();
    private SharedPreferences mGuidence;
    private ViewPager yinViewPager;
    private String mAd_img;
    private String mAd_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guidence);

        mAd_img = getIntent().getStringExtra("splashAdImgUrl");
        mAd_url = getIntent().getStringExtra("splashAdUrl");
        LogUtils.e("GuidanceActivity", "登录页面开屏广告链接: " + mAd_img);
        LogUtils.e("GuidanceActivity", "登录页面开屏广告跳转链接: " + mAd_url);

        yinViewPager = (ViewPager) findViewById(R.id.yinViewPager);
        mGuidence = getSharedPreferences("guid", MODE_PRIVATE);
        Boolean flag = mGuidence.getBoolean("isShowed", false);
        // finish() does not end onCreate, so addImage and the adapter still run before the
        // activity closes.
        if (flag == true) {
            startActivity(new Intent(GuidanceActivity.this,HealthyMainActivity.class));
            finish();
        }
        addImage();
        yinViewPager.setAdapter(new MyViewPagerAdapter());
    }

    private void addImage() {

        for (int i = 0; i < imgs.length; i++) {
            // Inflated with a null parent, because the adapter adds each view to the pager itself.
            View v = getLayoutInflater().inflate(R.layout.guiditem, null);
            ImageView mImageView = (ImageView) v.findViewById(R.id.yindaoImage);
            mImageView.setImageResource(imgs[i]);
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            viewList.add(v);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Each page object is the prebuilt view itself, so isViewFromObject is a plain identity check.
     */
    class MyViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View v = viewList.get(position);
            ImageView yinBt = (ImageView) v.findViewById(R.id.yinBt);
            container.addView(v);
            // the enter button only shows on the last page
            if (position == viewList.size() - 1) {
                yinBt.setVisibility(View.VISIBLE);
            } else {
                yinBt.setVisibility(View.GONE);
            }
            // A listener is attached on every page, but the button can only be tapped where it is
            // visible, which is the last page.
            yinBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // commit() writes synchronously before the screen changes, so the next launch
                    // reads isShowed as true.
                    mGuidence.edit().putBoolean("isShowed", true).commit();
                    // mShared_login's "isSaved" decides the target; both branches forward the same
                    // two ad extras.
                    if(HealthyApplication.getInstance().mShared_login.getBoolean("isSaved",false)){
                        Intent intent = new Intent(GuidanceActivity.this,HealthyMainActivity.class);
                        intent.putExtra("splashAdImgUrl", mAd_img);
                        intent.putExtra("splashAdUrl", mAd_url);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(GuidanceActivity.this,LoginActivity.class);
                        intent.putExtra("splashAdImgUrl", mAd_img);
                        intent.putExtra("splashAdUrl", mAd_url);
                        startActivity(intent);
                    }
                    finish();
                }
            });

            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only removes the view from the pager; it stays in viewList so instantiateItem can
            // add it back later.
            container.removeView(viewList.get(position));
        }

    }
}
