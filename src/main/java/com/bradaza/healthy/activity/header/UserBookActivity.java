/*
 * Loads an article list from the server and opens the tapped article in WebActivity. initView
 * binds an adapter to dataList first; then initData's response rebuilds dataList, appends the
 * saved phone number as a mobile parameter to each non-empty url, shows or hides the empty-text
 * view, and notifies the adapter. A tap passes the url, title, an empty image url and the id as a
 * string, and rows without a url do nothing.
 */
package com.bradaza.healthy.activity.header;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bradaza.healthy.Constant;
import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.BaseLingActivity;
import com.bradaza.healthy.activity.WebActivity;
import com.bradaza.healthy.adapter.UserBookAdapter;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.MyStringCallback;
import com.bradaza.healthy.beans.UploadAnalysis;
import com.bradaza.healthy.infos.HotProblemInfo;
import com.bradaza.healthy.infos.UserBookInfo;
import com.bradaza.healthy.listener.ShowConfictDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

public class UserBookActivity extends BaseLingActivity {
    private ArrayList<HotProblemInfo> data;
    private UserBookAdapter adapter;
    //数据源
    private ArrayList<UserBookInfo.DataBean.ListBean> dataList = new ArrayList<>();
    private ImageView mImgReturn;
    ListView mUserBookListView;private TextView mTvEmptyInUserBook;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_userbook);
        // initView must run first so the list view, adapter and empty view exist when the response
        // arrives.
        initView();
        initData();
        data = new ArrayList<>();
        new UploadAnalysis().uploadAnalsysis(14,this);
    }

    private void initData() {
        OkHttpUtils.post()
                .url(Constant.ARTICLE_DEATIL)
                .addParams("categoryId", "20")
                .build()
                .execute(new MyStringCallback(UserBookActivity.this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        Gson gson = new Gson();
                        UserBookInfo userBookInfo = gson.fromJson(response, UserBookInfo.class);
                        if (userBookInfo != null) {
                            int code = userBookInfo.getCode();
                            if (code == 403) {
                                if (!HealthyApplication.getInstance().isShow()) {
                                    ShowConfictDialog.showConflictDialog(UserBookActivity.this);
                                }
                            } else if (code == 0) {
                                UserBookInfo.DataBean dataBean = userBookInfo.getData();
                                if (dataBean != null) {
                                    // The list is cleared and rebuilt on each response, so rows
                                    // from earlier loads are not kept.
                                    List<UserBookInfo.DataBean.ListBean> list = dataBean.getList();
                                    dataList.clear();
                                    for(int i = 0;i<list.size();i++){
                                        UserBookInfo.DataBean.ListBean listBean = list.get(i);
                                        if (!TextUtils.isEmpty(listBean.getUrl())) {
                                            // Appends the stored phone, e.g. "…?id=3" becomes
                                            // "…?id=3&mobile=<phone>". A fixed default is used
                                            // when no phone is saved, and empty urls are left as
                                            // they are.
                                            listBean.setUrl(listBean.getUrl()+"&mobile="+ HealthyApplication.getInstance().mShared.getString("phone","88888888888"));
                                        }
                                        dataList.add(listBean);
                                    }
                                    // An empty result shows the empty-text view instead of the
                                    // list.
                                    if (dataList.size() == 0) {
                                        mTvEmptyInUserBook.setVisibility(View.VISIBLE);
                                    } else {
                                        mTvEmptyInUserBook.setVisibility(View.GONE);
                                    }
                                    // initView always creates the adapter, so after it runs this
                                    // normally takes the notify branch.
                                    if (adapter == null) {
                                        adapter = new UserBookAdapter(UserBookActivity.this, dataList);
                                        mUserBookListView.setAdapter(adapter);
                                    } else {
                                        adapter.notifyDataSetChanged();
                                    }

                                }
                            }
                        }
                    }
                });
    }

    private void initView() {
        mTvEmptyInUserBook = (TextView) findViewById(R.id.tv_empty_in_user_book);
        mUserBookListView = (ListView) findViewById(R.id.userBookListView);
        adapter = new UserBookAdapter(this, dataList);
        mUserBookListView.setAdapter(adapter);
        clickBackImgToReturn();
        mUserBookListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // position indexes dataList directly, since the adapter shows that same list.
                String url = dataList.get(position).getUrl();
                String imageUrl ="";
                String title = dataList.get(position).getTitle();
                if (!TextUtils.isEmpty(url)) {
                    intent.putExtra("url", url);
                    intent.putExtra("image_url", imageUrl);
                    intent.putExtra("title", title);
                    // The id is passed as a string, e.g. 7 becomes "7".
                    intent.putExtra("articalId", ""+dataList.get(position).getId());
                    intent.setClass(UserBookActivity.this, WebActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * The back image simply finishes this activity.
     */
    private void clickBackImgToReturn() {
        findViewById(R.id.img_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserBookActivity.this.finish();
            }
        });
    }

}
