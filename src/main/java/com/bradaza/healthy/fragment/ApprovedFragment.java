/*
 * Shows a paged list of articles requested from Constant.GET_PUBLISH_ARTICAL with validateStatus
 * "0", and opens a tapped article in WebNoticeDetailActivity. onCreateView runs initView to build
 * the views and adapter, and onViewCreated then attaches the tap and pull listeners to them. The
 * page counter changes only when a response is parsed, so it always names the last page actually
 * loaded. Pull-up asks for the page after it, and pull-down or resume asks for page 1. Rows are
 * parsed into a per-page buffer, appended to the shown list, and the adapter is notified.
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
import com.bradaza.healthy.activity.WebNoticeDetailActivity;
import com.bradaza.healthy.adapter.ApprovedAdapter;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.MyStringCallback;
import com.bradaza.healthy.infos.ApprovedInfo;
import com.bradaza.healthy.listener.ShowConfictDialog;
import com.bradaza.healthy.view.SaveStateBaseFragment;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApprovedFragment extends SaveStateBaseFragment{

    /**
     * Shared instance from getInstance, cleared in onDestroy only while it still refers to this
     * fragment.
     */
    private static ApprovedFragment instance;
    private RecyclerView recyclerView;
    private View rootView;
    private XRefreshView refreshView;
    /**
     * Rows shown by the adapter: page 1 replaces them and later pages are appended.
     */
    private ArrayList<ApprovedInfo> dataList=new ArrayList<>();
    /**
     * Holds only the rows parsed from the latest response until they are merged into dataList.
     */
    private ArrayList<ApprovedInfo> dataList2=new ArrayList<>();
    private ApprovedAdapter adapter;
    private TextView tv_empty;
    /**
     * Last page parsed successfully, starting at 1.
     */
    private int page=1;
    /**
     * Page count from the latest successful response. It is 0 until then, so a pull-up before the
     * first response sends nothing.
     */
    public int totalPage;

    /**
     * Creates the fragment on the first call and returns the same object until onDestroy clears
     * it.
     */
    public static ApprovedFragment getInstance(){
        if (instance==null)
            instance = new ApprovedFragment();
        return instance;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // initView must run before onViewCreated, because setOnCliclkListener uses the adapter and
        // refresh view it creates.
        rootView=inflater.inflate(R.layout.fragment_approved,null);
        initView(rootView);
        return rootView;
    }

    private void setOnCliclkListener(){

        // The row is taken from dataList by adapter position, and only rows with a non-empty
        // detail URL open the detail screen.
        adapter.setOnItemClickListener(new ApprovedAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent=new Intent();
                String url=dataList.get(position).getDetailUrl();
                String title=dataList.get(position).getLargeTitle();
                String imageUrl=dataList.get(position).getImageUrl();
                if (!TextUtils.isEmpty(url)){
                    intent.putExtra("url",url);
                    intent.putExtra("image_url",imageUrl);
                    intent.putExtra("title",title);
                    intent.putExtra("articalId",dataList.get(position).getArticalId());
                    intent.setClass(getActivity(), WebNoticeDetailActivity.class);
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
                // The list is emptied and the adapter notified at once, so the screen stays blank
                // until page 1 arrives. The request goes out immediately, and only stopping the
                // indicator is delayed.
                dataList.clear();
                adapter.notifyDataSetChanged();
                page=1;
                getData(1);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshView.stopRefresh();
                    }
                }, 1200);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // The counter advances only when the next page loads. With totalPage 3, pulls load
                // pages 2 and 3. Later pulls load nothing until a refresh sets it back to 1.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (page+1<=totalPage){
                            getData(page+1);
                        }
                        refreshView.stopLoadMore();
                    }
                }, 2000);

            }

            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }
        });

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Unlike the other list fragment, this registers listeners without checking the view, so
        // it relies on initView having run in onCreateView.
        setOnCliclkListener();
    }

    /**
     * Requests one page of 10 rows with the stored token as a header. The callback uses the
     * captured page number to decide whether to clear the list and what to store as the current
     * page.
     */
    private void getData(final int page){
        OkHttpUtils.post()
                .url(Constant.GET_PUBLISH_ARTICAL)
                .tag(this)
                .addHeader("token",HealthyApplication.getInstance().mShared.getString("token",""))
                .addParams("categoryId", "17")
                .addParams("validateStatus", "0")
                .addParams("pageNo",page+"" )
                .addParams("pageSize","10" )
                .build()
                .execute(new MyStringCallback((AppCompatActivity) getActivity()) {
                    @Override
                    public void onResponse(String response, int id) {

                        super.onResponse(response, id);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code=jsonObject.getString("code");
                            // A "403" only shows the conflict dialog, and only if the application
                            // reports none is showing. Codes other than "0" and "403" change
                            // nothing.
                            if (code.equals("403")){
                                if (!HealthyApplication.getInstance().isShow()){
                                    ShowConfictDialog.showConflictDialog((AppCompatActivity) ApprovedFragment.this.getActivity());}

                                }else if (code.equals("0")) {
                                JSONObject jsObject=jsonObject.getJSONObject("data");
                                totalPage= Integer.parseInt(jsObject.getString("totalPage"));
                                JSONArray jsonArray=jsObject.getJSONArray("list");
                                // Page 1 replaces the list, and other pages are appended: a 10-row
                                // page 2 turns 10 rows into 20.
                                if (page==1)
                                    dataList.clear();
                                dataList2.clear();
                                for (int i=0;i<jsonArray.length();i++)
                                {
                                    JSONObject object=(JSONObject) jsonArray.get(i);
                                    ApprovedInfo approvedInfo =new ApprovedInfo();
                                    String title=object.getString("title");
                                    String content=object.getString("desc");
                                    String time=object.getString("time");
                                    String deatilUrl = object.getString("url");
                                    if (!TextUtils.isEmpty(deatilUrl)) {
                                        // The stored phone, or the fixed default, is appended only
                                        // when the server sent a URL.
                                        deatilUrl += "&mobile="+HealthyApplication.getInstance().mShared.getString("phone", "88888888888");
                                    }
                                    JSONArray jsonArray1=(JSONArray)object.get("albums");
                                    String imgUrl="";
                                    // The first album entry is the row image, and it stays "" when
                                    // there are no albums.
                                    if (jsonArray1.length()>0)
                                        imgUrl=(String)jsonArray1.get(0);
                                    approvedInfo.setTv_content(content);
                                    approvedInfo.setArticalId(object.getString("id"));
                                    approvedInfo.setHeadTime(time);
                                    approvedInfo.setLargeTitle(title);
                                    approvedInfo.setDetailUrl(deatilUrl);
                                    approvedInfo.setImageUrl(imgUrl);
                                    dataList2.add(approvedInfo);
                                }
                                dataList.addAll(dataList.size(),dataList2);
                                // The counter is set only here, after a successful parse. A
                                // network error, a 403 or a parse error leaves it at the last
                                // loaded page, so the next pull-up asks for the same page again.
                                ApprovedFragment.this.page=page;
                                // The empty-text label shows only when the merged list has no
                                // rows.
                                if (dataList.size()!=0){
                                    tv_empty.setVisibility(View.GONE);
                                }else
                                    tv_empty.setVisibility(View.VISIBLE);

                                // The adapter normally exists from initView, so this usually just
                                // notifies it.
                                if (adapter==null){
                                    adapter=new ApprovedAdapter(dataList,ApprovedFragment.this.getActivity());
                                    recyclerView.setAdapter(adapter);
                                }
                                else
                                    adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            // A missing key stops parsing, so the buffered rows are not merged and
                            // the counter is not updated.
                            e.printStackTrace();
                        }
                    }
                });
    }
    /**
     * Creates the adapter over the empty dataList so listeners can attach before any data arrives.
     */
    private void initView(View view){
        recyclerView=(RecyclerView)view.findViewById(R.id.creat_recylview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        tv_empty=(TextView)view.findViewById(R.id.tv_empty);
        refreshView=(XRefreshView)view.findViewById(R.id.refershView);
        // Both pulls are allowed, and neither starts automatically.
        refreshView.setPullLoadEnable(true);
        refreshView.setAutoLoadMore(false);
        refreshView.setPullRefreshEnable(true);
        refreshView.setAutoRefresh(false);
        refreshView.setPinnedTime(1100);
        refreshView.setDrawingCacheBackgroundColor(Color.rgb(49,195,124));
        adapter=new ApprovedAdapter(dataList,getActivity());
        recyclerView.setAdapter(adapter);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Resuming does not clear the list first. The page-1 response replaces it and sets the
        // counter back to 1 through the response handler.
        getData(1);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared slot only if it is this fragment, so a newer instance survives.
        if(instance==this){
            instance = null;
        }
    }
}
