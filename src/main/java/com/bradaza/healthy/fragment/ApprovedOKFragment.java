/*
 * Shows a paged list of approved articles (category 17, validateStatus 1) fetched from the server,
 * with pull-down refresh and pull-up load-more, and opens WebActivity for a tapped row.
 * onCreateView builds the views and the adapter over dataList, onViewCreated then attaches the
 * click and refresh listeners, and onResume requests page 1. getData parses one page into
 * dataList2, appends it to dataList and tells the adapter. page and totalPage, saved from the last
 * successful response, decide whether load-more sends another request. initView must run before
 * setOnCliclkListener, because the listeners use adapter and refreshView.
 */
package com.bradaza.healthy.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.bradaza.healthy.Constant;
import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.WebActivity;
import com.bradaza.healthy.adapter.ApprovedOKAdapter;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.MyStringCallback;
import com.bradaza.healthy.infos.ApprovedOkInfo;
import com.bradaza.healthy.listener.ShowConfictDialog;
import com.bradaza.healthy.view.SaveStateBaseFragment;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已审核的列表页
 */

public class ApprovedOKFragment extends SaveStateBaseFragment {
    /**
     * Single shared instance returned by getInstance. The same fragment object, along with its
     * dataList, page and totalPage, is reused until the fragment is destroyed.
     */
    private static ApprovedOKFragment instance;
    private View rootView;
    /**
     * Set from every response with code "0". It starts at 0, so a load-more before any response
     * computes next = 2 > 0 and sends no request.
     */
    public int totalPage;   //返回的数据总页数
    private XRefreshView refreshView;
    private RecyclerView recyclerView;
    private ApprovedOKAdapter adapter;
    /**
     * The list the adapter was built with, so it is cleared and appended in place, never replaced;
     * a new list object would not reach the adapter.
     */
    private ArrayList<ApprovedOkInfo> dataList = new ArrayList<>();
    /**
     * Holds only the items parsed from one response and is cleared before each parse, then copied
     * onto the end of dataList.
     */
    private ArrayList<ApprovedOkInfo> dataList2 = new ArrayList<>();
    private TextView tv_empty;
    /**
     * Page most recently loaded. Pull-down refresh resets it to 1.
     */
    private int page = 1;

    /**
     * Creates the fragment on the first call and returns that same object until onDestroy clears
     * the field.
     */
    public static ApprovedOKFragment getInstance(){
        if(instance==null){
            instance = new ApprovedOKFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run here so that adapter and refreshView exist before onViewCreated
        // attaches listeners to them.
        rootView = inflater.inflate(R.layout.fragment_approvedok,null);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view,savedInstanceState);
        // Runs after onCreateView, so the views and adapter set by initView are present.
        setOnCliclkListener();
    }

    private void setOnCliclkListener() {
        adapter.setOnItemClickListener(new ApprovedOKAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent  = new Intent();
                // position indexes dataList, the adapter's own list, so it picks the row the user
                // tapped.
                String url = dataList.get(position).getDetailUrl();
                String largeTitle = dataList.get(position).getLargeTitle();
                String imageUrl = dataList.get(position).getImageUrl();
                // Rows whose detail URL is empty do nothing when tapped.
                if(!TextUtils.isEmpty(url)){
                    intent.putExtra("url",  url);
                    intent.putExtra("image_url",  imageUrl);
                    intent.putExtra("title",  largeTitle);
                    // These are the same extra keys that JavaScriptInterface.indexDetail puts when
                    // it opens WebActivity.
                    intent.putExtra("articalId", dataList.get(position).getArticalId());
                    intent.setClass(getActivity(), WebActivity.class);
                    startActivity(intent);
                }
            }
        });


        refreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh(boolean isPullDown) {

            }

            @Override
            public void onRefresh() {
                // Resets the counter and empties the rows at once so the old items vanish before
                // the reply arrives; a successful page-1 reply also clears the list again.
                page = 1;
                dataList.clear();
                adapter.notifyDataSetChanged();
                getData(1);
                // The header is stopped after a fixed 1.2 s whether or not the request has
                // finished.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshView.stopRefresh();
                    }
                }, 1200);
            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // The next page is requested only inside this delayed run, 2 s after the pull.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final int next = page + 1;
                        // With totalPage 3 and page 3, the next pull gives page 4. No request is
                        // sent and only the footer is stopped.
                        if(next<=totalPage){
                            getData(next);
                        }
                        // The footer is stopped whether or not a request went out; rows from a
                        // request arrive later, when its response is parsed.
                        refreshView.stopLoadMore();
                    }
                },2000);
            }

            @Override
            public void onRelease(float direction) {

            }
        });
    }

    /**
     * The parameter shadows the field. The field is updated only by a code "0" response, so after
     * a failed request the next load-more asks for the same page again.
     */
    private void getData(final int page) {
        OkHttpUtils.post()
                .url(Constant.GET_PUBLISH_ARTICAL)
                .tag(this)
                .addHeader("token", HealthyApplication.getInstance().mShared.getString("token",""))
                .addParams("categoryId","17")
                .addParams("validateStatus","1")//1审核通过
                .addParams("pageNo",page+"")
                .addParams("pageSize","10")
                .build()
                .execute(new MyStringCallback((AppCompatActivity) getActivity()){
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response,id);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("code");
                            // A 403 code opens the conflict dialog unless
                            // HealthyApplication.isShow() reports true; the list is left as it is.
                            if (code.equals("403")) {
                                if (!HealthyApplication.getInstance().isShow()) {
                                    ShowConfictDialog.showConflictDialog((AppCompatActivity) getActivity());
                                }
                            }else if(code.equals("0")) {
                                JSONObject jsObject = jsonObject.getJSONObject("data");
                                // totalPage arrives as a string; a non-numeric value throws
                                // NumberFormatException, which the JSONException catch below does
                                // not cover.
                                totalPage = Integer.parseInt(jsObject.getString("totalPage"));
                                // The page counts as loaded only once its response has been parsed
                                // this far.
                                ApprovedOKFragment.this.page = page;
                                JSONArray jsonArray = jsObject.getJSONArray("list");
                                // Page 1 replaces the list and later pages append. With pages 1
                                // and 2 loaded (20 rows), a page-1 reply leaves 10.
                                if(page==1){
                                    dataList.clear();
                                }
                                dataList2.clear();
                                for(int i= 0 ;i<jsonArray.length();i++){
                                    JSONObject object = (JSONObject) jsonArray.get(i);
                                    ApprovedOkInfo approvedOkInfo = new ApprovedOkInfo();
                                    String title = object.getString("title");
                                    String content = object.getString("desc");
                                    String coment = object.getString("commentCounts");
                                    String favorite = object.getString("favorites");
                                    String seeNum = object.getString("pageviews");
                                    String time = object.getString("time");
                                    String deatilUrl = object.getString("url");
                                    // The stored phone value, or a fixed fallback, is appended
                                    // only to non-empty URLs. Empty URLs stay empty, so the tap
                                    // handler ignores those rows.
                                    if (!TextUtils.isEmpty(deatilUrl)) {
                                        deatilUrl += "&mobile="+HealthyApplication.getInstance().mShared.getString("phone","88888888888");
                                    }
                                    JSONArray jsonArray1 = (JSONArray) object.get("albums");
                                    String imgUrl = "";
                                    // Only the first album entry becomes the image; an empty array
                                    // leaves imgUrl as "".
                                    if(jsonArray1.length()>0){
                                        imgUrl=  (String) jsonArray1.get(0);
                                    }
                                    approvedOkInfo.setSeeNum(seeNum);
                                    approvedOkInfo.setArticalId(object.getString("id"));
                                    approvedOkInfo.setCommentNum(coment);
                                    approvedOkInfo.setTv_content(content);
                                    approvedOkInfo.setHeadTime(time);
                                    approvedOkInfo.setLargeTitle(title);
                                    approvedOkInfo.setZanNum(favorite);
                                    approvedOkInfo.setDetailUrl(deatilUrl);
                                    approvedOkInfo.setImageUrl(imgUrl);
                                    dataList2.add(approvedOkInfo);

                                }
                                // Inserting at index size appends the page's items after the rows
                                // already shown.
                                dataList.addAll(dataList.size(),dataList2);
                                // The empty hint depends on all rows loaded so far, not on this
                                // page alone.
                                if(dataList.size()!=0){
                                    tv_empty.setVisibility(View.GONE);
                                }else{
                                    tv_empty.setVisibility(View.VISIBLE);
                                }
                             // initView already creates the adapter, so normally only the notify
                             // branch runs.
                             if(adapter==null){
                               adapter = new ApprovedOKAdapter(dataList,getActivity());
                                recyclerView.setAdapter(adapter);
                             }else{
                                 adapter.notifyDataSetChanged();
                             }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    private void initView(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.creat_recylview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        tv_empty = (TextView) rootView.findViewById(R.id.tv_empty);
        refreshView = (XRefreshView) rootView.findViewById(R.id.refershView);
        refreshView.setPullLoadEnable(true);    //设置是否可以上拉加载
        refreshView.setAutoLoadMore(false);
        refreshView.setPullRefreshEnable(true);   //设置是否可以下拉刷新
        refreshView.setAutoRefresh(false);
        // The refresh header stays pinned for 1100 ms after a refresh ends.
        refreshView.setPinnedTime(1100);
        refreshView.setDrawingCacheBackgroundColor(Color.rgb(49, 195, 124));
        adapter = new ApprovedOKAdapter(dataList,getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads page 1. On success this replaces dataList and resets page to 1, so
        // rows from pages 2 and later are dropped.
        getData(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared field is cleared only when it still points to this fragment, so getInstance
        // builds a fresh one next time.
        if(instance==this){
            instance = null;
        }
    }

}
