/*
 * Shows the user's comment history as a list, where each entry carries an article's title,
 * thumbnail, time, id and latest comment. Tapping an entry that has a detail URL opens it in
 * WebActivity. The data comes from one POST for page 1 with the saved token; a code 0 response
 * replaces the contents of dataList, which the adapter shares, and an empty-state image appears
 * when the list comes back empty. The fetch runs from onCreate and again from every onResume.
 */
package com.bradaza.healthy.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bradaza.healthy.Constant;
import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.BaseLingActivity;
import com.bradaza.healthy.activity.WebActivity;
import com.bradaza.healthy.adapter.CommentAdapter;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.MyStringCallback;
import com.bradaza.healthy.infos.CommentInfo;
import com.bradaza.healthy.listener.ShowConfictDialog;
import com.bradaza.healthy.widget.DividerItemDecoration;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends BaseLingActivity {
    RecyclerView favorite_list;
    private CommentAdapter adapter;
    /**
     * The adapter holds this same list, so it must be changed in place and followed by
     * notifyDataSetChanged, never replaced.
     */
    public ArrayList<CommentInfo> dataList;
    private ImageView tv_empty;
    /**
     * Set to the most recently created instance in onCreate and cleared in onDestroy if it still
     * refers to that instance.
     */
    public static CommentActivity instace ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        instace = this;
        favorite_list = (RecyclerView) findViewById(R.id.list);
        favorite_list.setLayoutManager(new LinearLayoutManager(this));
        favorite_list.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL));
        favorite_list.setItemAnimator(new DefaultItemAnimator());
        tv_empty = (ImageView) findViewById(R.id.tv_empty);
        dataList = new ArrayList<>();
        // The adapter is created here, before setOnClickListener runs, because that method
        // registers its listener on it.
        adapter = new CommentAdapter(this, dataList);
        favorite_list.setAdapter(adapter);
        getCommentData();
        setOnClickListener();
    }


    public void getCommentData() {
        // .tag(this) labels the request with this activity, which lets OkHttpUtils cancel requests
        // by that tag.
        OkHttpUtils.post().url(Constant.GET_COMMENT_LIST)
                .tag(this)
                .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .addParams("pageNo", "1")
                .build()
                .execute(new MyStringCallback(this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("code");
                            // 403 opens the conflict dialog only when isShow() is false. Codes
                            // other than 403 and 0 leave the list untouched.
                            if (code.equals("403")) {
                                if (!HealthyApplication.getInstance().isShow()) {
                                    ShowConfictDialog.showConflictDialog(CommentActivity.this);
                                }
                            } else if (code.equals("0")) {
                                JSONObject dataObj = jsonObject.getJSONObject("data");
                                JSONArray jsonArray=dataObj.getJSONArray("list");
                                // If a key is missing partway through the loop, JSONException ends
                                // it and only the entries already added remain.
                                dataList.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = (JSONObject) jsonArray.get(i);
                                    CommentInfo commentInfo = new CommentInfo();
                                    commentInfo.setContent(object.getString("lastComments"));
                                    commentInfo.setTitle(object.getString("title"));
                                    commentInfo.setTime(object.getString("time"));
                                    commentInfo.setArticleId(object.getString("id"));
                                    commentInfo.setThumb(object.getString("thumb"));

                                    // getString throws when url is absent, so every item must
                                    // carry that key. Only a non-empty url gets a mobile parameter
                                    // with the saved phone number and becomes the detail link.
                                    if (!TextUtils.isEmpty(object.getString("url"))) {
                                        commentInfo.setDetailUrl(object.getString("url") + "&mobile=" + HealthyApplication.getInstance().mShared.getString("phone", "88888888888"));
                                    }
                                    dataList.add(commentInfo);
                                }
                                if (dataList.size() != 0) {
                                    tv_empty.setVisibility(View.GONE);
                                } else {
                                    tv_empty.setVisibility(View.VISIBLE);
                                }
                                if (adapter == null) {
                                    adapter = new CommentAdapter(CommentActivity.this, dataList);
                                    favorite_list.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void setOnClickListener() {
        adapter.setOnItemClickListener(new CommentAdapter.OnItemClickListener() {
            @Override
            public void itemClick(View view, int position) {
                Intent intent = new Intent();
                // An entry without a detail URL builds the intent but never starts it, so tapping
                // that entry has no effect.
                String url = dataList.get(position).getDetailUrl();
                String title = dataList.get(position).getTitle();
                // Appending an empty string turns a null thumb into the text "null" instead of
                // passing null.
                String imageUrl = dataList.get(position).getThumb() + "";
                if (!TextUtils.isEmpty(url)) {
                    intent.putExtra("url", url);
                    intent.putExtra("image_url", imageUrl);
                    intent.putExtra("title", title);
                    intent.putExtra("articalId", dataList.get(position).getArticleId());
                    intent.setClass(CommentActivity.this, WebActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * A public method taking a View is the signature an XML onClick attribute requires; only the
     * return button is handled.
     */
    public void onClickofComment(View view) {
        switch (view.getId()) {
            case R.id.img_return:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is cleared before the refetch and the adapter is notified right away.
        dataList.clear();
        adapter.notifyDataSetChanged();
        // onResume also follows onCreate on first launch, so this fetch runs then as well, and
        // each return to the screen refreshes the list.
        getCommentData();

    }

    @Override
    protected void onDestroy() {
        // The identity check keeps an older instance being destroyed from clearing the reference
        // held by a newer one.
        if (instace == this) {
            instace = null;
        }
        super.onDestroy();
    }
}
