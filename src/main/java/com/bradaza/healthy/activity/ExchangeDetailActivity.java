/*
 * Shows the detail page of one gift and lets the user go on to redeem it. The gift id, the user's
 * total score and the gift's price arrive as string extras. onCreate disables the button when the
 * score is below the price. Each onResume posts the id to the gift-detail endpoint with the stored
 * token. A success response fills the name and description, can disable the button again when
 * stock is empty, and builds one image page per URL into the ViewPager. The button passes the id
 * and total score on to ExchangeSureActivity.
 */
package com.bradaza.healthy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradaza.healthy.Constant;
import com.bradaza.healthy.R;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.MyStringCallback;
import com.bradaza.healthy.listener.ShowConfictDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeDetailActivity extends BaseLingActivity {
    private ViewPager viewPager;
    private ArrayList<View> viewList;
    private ArrayList<String> imageUrlList;
    private TextView tv_titleType,tv_introduce;
    private ImageView image_intoduce;
    private Button bt;
    private String id;
    private String totalScore,needScore;
    /**
     * Stock count from the latest detail response; zero or less disables the exchange button.
     */
    private int store;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_detail);
        tv_titleType= (TextView) findViewById(R.id.tv_title_type);
        tv_introduce= (TextView) findViewById(R.id.tv_introduce);
        viewPager= (ViewPager) findViewById(R.id.viewpage);
        bt= (Button) findViewById(R.id.btn_exchange);
        id=getIntent().getStringExtra("id");
        totalScore=getIntent().getStringExtra("totalScore");
        needScore=getIntent().getStringExtra("needScore");
        // Both extras must be integer strings or parseInt throws; for example, totalScore "30" and
        // needScore "50" give 30 < 50, so the button is greyed out and reads "爱心不足".
        if(Integer.parseInt(totalScore)<Integer.parseInt(needScore)){
            bt.setEnabled(false);
            bt.setBackgroundColor(getResources().getColor(R.color.grid_state_focused));
            bt.setText("爱心不足");
        }
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.putExtra("id",id);
                intent.putExtra("totalScore",totalScore);
                intent.setClass(ExchangeDetailActivity.this,ExchangeSureActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.img_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Both lists are recreated on each call, so pages from earlier loads do not pile up when the
     * activity resumes again.
     */
    private void setViewList() {
        viewList = new ArrayList<>();
        imageUrlList=new ArrayList<>();
        OkHttpUtils.post().url(Constant.SEARCH_GIFTS_DETAIL)
                .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .addParams("id",id)
                .build().execute(new MyStringCallback(this){
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    String code=jsonObject.getString("code");
                    // A 403 code shows the conflict dialog only when the application reports none
                    // is already showing; the early return leaves the text, button and pager
                    // unchanged.
                    if(code.equals("403")){
                        if(!HealthyApplication.getInstance().isShow()){
                            ShowConfictDialog.showConflictDialog(ExchangeDetailActivity.this);
                        }
                        return;
                    }
                    // Only code "0" fills the fields; any other code falls through with an empty
                    // URL list.
                    if(code.equals("0")){
                        JSONObject object=jsonObject.getJSONObject("data");
                        String intoduce=object.getString("description");
                        String imageUrl=object.getString("img");
                        String name=object.getString("name");
                        store=object.getInt("store");
                        tv_introduce.setText(intoduce);
                        tv_titleType.setText(name);
                        imageUrlList.add(imageUrl);
                        // This check runs after the score check in onCreate, so either check can
                        // leave the button disabled, and a later response never re-enables it.
                        if(store<=0){
                            bt.setEnabled(false);
                            bt.setBackgroundColor(getResources().getColor(R.color.grid_state_focused));
                            bt.setText("库存不足");
                        }

                    }
                    // The detail response adds at most one URL, so the pager has one page on
                    // success and none otherwise.
                    for (int i = 0; i < imageUrlList.size(); i++) {
                        ImageView image = new ImageView(ExchangeDetailActivity.this);
                        image.setScaleType(ImageView.ScaleType.FIT_CENTER);

                        HealthyApplication.getInstance()
                                .displayImage(imageUrlList.get(i), image, R.mipmap.default_img);
                        viewList.add(image);
                    }
                    // A new adapter is set on every load, replacing the pages from the previous
                    // resume.
                    viewPager.setAdapter(new MyPageAdapter(viewList));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });


    }

    /**
     * Pages are built up front and handed in, so the adapter only attaches and detaches existing
     * views.
     */
    class MyPageAdapter extends PagerAdapter {
        private ArrayList<View> views;

        public MyPageAdapter(ArrayList<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity works because instantiateItem returns the view itself as the page key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = views.get(position);
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is looked up by position in the same list, so the list must not change
            // while the adapter is in use.
            container.removeView(views.get(position));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The detail is reloaded here rather than in onCreate, so the stock and button state
        // refresh when the user returns from the confirm screen.
        setViewList();
    }
}
