/*
 * Shows a list of recommended articles fetched from the server and routes taps to detail or
 * section screens. getData posts to Constant.NEWARTICAL with the saved token and, on a code of 0,
 * swaps the returned list into mListBean and the adapter. The adapter's callbacks either open a
 * section screen or spin the tapped view and then run getData again. List taps skip the first two
 * rows and map the rest onto mListBean with an offset of two. The static instance field holds
 * whichever fragment getInstance created or onCreateView last ran on.
 */
package com.bradaza.healthy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.bradaza.healthy.Constant;
import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.WebActivity;
import com.bradaza.healthy.activity.content.BrandIntroductionActivity_4_3_1;
import com.bradaza.healthy.activity.content.MedicalActivity;
import com.bradaza.healthy.activity.content.MedicalNewsActivity;
import com.bradaza.healthy.activity.content.OldTvContentActivity;
import com.bradaza.healthy.adapter.ContentRecommendAdapter;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.MyStringCallback;
import com.bradaza.healthy.beans.UploadAnalysis;
import com.bradaza.healthy.infos.ContentRecommendInfo;
import com.bradaza.healthy.listener.ShowConfictDialog;
import com.bradaza.healthy.view.SaveStateBaseFragment;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

public class WebContentFragment extends SaveStateBaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Set by getInstance when null and overwritten in onCreateView, so it refers to the fragment
     * whose view was created most recently.
     */
    public static WebContentFragment instance;
    private ListView mLvContentFrament;
    private ContentRecommendAdapter mContentRecommendAdapter;
    /**
     * Rows the adapter shows; getData replaces it with the server's list object, so onItemClick
     * always indexes the list that was loaded last.
     */
    private ArrayList<ContentRecommendInfo.DataBean.ListBean> mListBean = new ArrayList<>();
    private ArrayList<ContentRecommendInfo.DataBean.ListBean> tempListBean = new ArrayList<>();

    public static WebContentFragment getInstance() {
        if (instance == null) {
            instance = new WebContentFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        instance = this;
        // The request starts before the view exists; its callback uses mContentRecommendAdapter,
        // which onViewCreated creates after this method returns.
        getData();
        View view = inflater.inflate(R.layout.fragment_web_content, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLvContentFrament = (ListView) view.findViewById(R.id.lv_content_fragment);
        // The adapter starts with the empty mListBean; getData later hands it the loaded list
        // through setList.
        mContentRecommendAdapter = new ContentRecommendAdapter(getActivity(), mListBean);
        mLvContentFrament.setAdapter(mContentRecommendAdapter);
        mLvContentFrament.setOnItemClickListener(this);
        //为adapter注册接口
        mContentRecommendAdapter.setOnClickContentLinstener(new ContentRecommendAdapter.OnClickContentLinstener() {
            @Override
            public void onRefresh(View view) {
                // Two full turns (0 to 720 degrees) about the centre of the tapped view over 2000
                // ms; fillAfter holds the end angle, which looks the same as the start, and the
                // reload waits for onAnimationEnd.
                RotateAnimation rotateAnimation = new RotateAnimation(0f, 720f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setDuration(2000);
                rotateAnimation.setFillAfter(true);
                view.startAnimation(rotateAnimation);
                rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        getData();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

            @Override
            public void onClickMedical() {
                // Each section tap sends its own numeric code to UploadAnalysis before starting
                // that screen; the cast requires the host activity to be an AppCompatActivity.
                new UploadAnalysis().uploadAnalsysis(30, (AppCompatActivity) WebContentFragment.this.getActivity());
                WebContentFragment.this.startActivity(new Intent(WebContentFragment.this.getActivity(), MedicalActivity.class));
            }

            @Override
            public void onClickMedicalNews() {
                new UploadAnalysis().uploadAnalsysis(34, (AppCompatActivity) WebContentFragment.this.getActivity());
                WebContentFragment.this.startActivity(new Intent(WebContentFragment.this.getActivity(), MedicalNewsActivity.class));

            }

            @Override
            public void onClickBrandIntroduction() {
                new UploadAnalysis().uploadAnalsysis(31, (AppCompatActivity) WebContentFragment.this.getActivity());
                WebContentFragment.this.startActivity(new Intent(WebContentFragment.this.getActivity(), BrandIntroductionActivity_4_3_1.class));
            }

            @Override
            public void onClickOldTv() {
                new UploadAnalysis().uploadAnalsysis(32, (AppCompatActivity) WebContentFragment.this.getActivity());
                WebContentFragment.this.startActivity(new Intent(WebContentFragment.this.getActivity(), OldTvContentActivity.class));
            }
        });
    }

    private void getData() {
        OkHttpUtils
                .post()
                .url(Constant.NEWARTICAL)
                .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .build()
                .execute(new MyStringCallback(getActivity()) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        Gson gson = new Gson();
                        // Gson returns null for an empty body, hence the null check; the code is
                        // turned into text so it can be compared with "403" and "0".
                        ContentRecommendInfo contentRecommendInfo = gson.fromJson(response, ContentRecommendInfo.class);
                        if (contentRecommendInfo != null) {
                            String code = contentRecommendInfo.getCode() + "";
                            if (code.equals("403")) {
                                //多人登录情况处理
                                if (!HealthyApplication.getInstance().isShow()) {
                                    //判断是否已经显示了dialog，保证多个接口返回403时，指示展示一次dialog。
                                    ShowConfictDialog.showConflictDialog((AppCompatActivity) WebContentFragment.this.getActivity());
                                }
                            } else if (code.equals("0")) {
                                // The old items are cleared before the payload is checked, so a 0
                                // reply with no data or no list leaves mListBean empty.
                                mListBean.clear();
                                ContentRecommendInfo.DataBean dataBean = contentRecommendInfo.getData();
                                if (dataBean != null) {
                                    ArrayList<ContentRecommendInfo.DataBean.ListBean> list = (ArrayList<ContentRecommendInfo.DataBean.ListBean>) dataBean.getList();
                                    if (list != null) {
                                        // mListBean now points at the server's list and the
                                        // adapter gets the same reference, keeping onItemClick's
                                        // indices in step with the rows.
                                        mListBean = list;
                                        mContentRecommendAdapter.setList(mListBean);
                                        mContentRecommendAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only a change from hidden to shown reports code 26; onHiddenChanged fires on show or
        // hide transactions, not when the fragment is first displayed.
        if (!hidden) {
            new UploadAnalysis().uploadAnalsysis(26, (AppCompatActivity) getActivity());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //点击listview
        if (position != 0 && position != 1) {
            // Positions 0 and 1 are not articles; position p reads mListBean index p - 2, so
            // tapping position 2 opens item 0. A position past the end of the list is caught below
            // and only logged.
            try {
                Intent intent = new Intent();
                // The saved phone number, or the default 88888888888 when none is stored, is
                // appended as a mobile parameter; the leading & expects the article URL to already
                // carry a query string.
                String url = mListBean.get(position - 2).getUrl() + "&mobile=" + HealthyApplication.getInstance().mShared.getString("phone", "88888888888");
                String title = mListBean.get(position - 2).getTitle();
                // Concatenating with an empty string turns a null thumb into the text "null"
                // instead of a null extra.
                String imageUrl = mListBean.get(position - 2).getThumb() + "";
                // Nothing opens for an item whose URL is null or empty, even though url above was
                // already built from it.
                if (!TextUtils.isEmpty(mListBean.get(position - 2).getUrl())) {
                    intent.putExtra("url", url);
                    intent.putExtra("image_url", imageUrl);
                    intent.putExtra("title", title);
                    intent.putExtra("articalId", mListBean.get(position - 2).getId());
                    intent.setClass(getActivity(), WebActivity.class);
                    startActivity(intent);
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

}
