/*
 * Shows a paged list of articles requested from Constant.GET_PUBLISH_ARTICAL with validateStatus
 * "2", and opens a tapped article in WebNoticeDetailActivity. onCreateView builds the views and
 * adapter through initView, and onViewCreated then attaches the tap and pull listeners, so both
 * rely on that order. Every resume and every pull-down refresh fetches page 1 and replaces the
 * list. Each pull-up advances a page counter and fetches that page while it is within totalPage.
 * Each response is parsed into a per-page buffer, appended to the shown list, and the adapter is
 * notified.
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
import com.bradaza.healthy.adapter.ApprovedFailAdapter;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.MyStringCallback;
import com.bradaza.healthy.infos.ApprovedFailInfo;
import com.bradaza.healthy.listener.ShowConfictDialog;
import com.bradaza.healthy.view.SaveStateBaseFragment;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApprovedFailedFragment extends SaveStateBaseFragment{

    /**
     * Shared instance handed out by getInstance and cleared in onDestroy, so the next call after
     * destruction builds a fresh fragment.
     */
    private static ApprovedFailedFragment instance;
    private RecyclerView recyclerView;
    private View rootView;
    private XRefreshView refreshView;
    /**
     * Rows shown by the adapter: a page-1 response replaces its contents and later pages are
     * appended in order.
     */
    private ArrayList<ApprovedFailInfo> dataList=new ArrayList<>();
    /**
     * Scratch buffer holding only the rows parsed from the latest response before they are
     * appended to dataList.
     */
    private ArrayList<ApprovedFailInfo> dataList2=new ArrayList<>();
    private ApprovedFailAdapter adapter;
    private TextView tv_empty;
    /**
     * Page of the latest load request, starting at 1; the load-more handler advances it, and
     * onError moves it back after a failed request.
     */
    private int page=1;
    /**
     * Page count from the latest successful response. It stays 0 until one arrives, so a pull-up
     * before then requests nothing.
     */
    public int totalPage;

    /**
     * Creates the fragment on the first call and returns that same object until onDestroy clears
     * it.
     */
    public static ApprovedFailedFragment getInstance(){
        if (instance==null)
            instance = new ApprovedFailedFragment();
        return instance;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run here so that adapter and refreshView exist before onViewCreated
        // registers listeners on them.
        rootView=inflater.inflate(R.layout.fragment_approvedfail,null);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are attached only when a view was created, since they go on the adapter and
        // refresh view that initView set up.
        if (view!=null)
        setOnCliclkListener();

    }


    private void setOnCliclkListener(){

        // The row is looked up by adapter position in dataList, so the list must match what the
        // adapter shows. Rows with an empty detail URL do nothing when tapped.
        adapter.setOnItemClickListener(new ApprovedFailAdapter.OnItemClickListener() {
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
                    intent.putExtra("articalId",dataList.get(position).getId());
                    intent.setClass(getActivity(), WebNoticeDetailActivity.class);
                    startActivity(intent);
                }
            }
        });
        // Both pulls act only after a fixed Handler delay, and each stops its indicator as soon as
        // the request is sent, not when the response arrives.
        refreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
            }

            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resets the counter so that later pull-ups continue from page 2.
                        page=1;
                        getData(1);
                        refreshView.stopRefresh();
                    }
                }, 1200);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The counter advances before the range check. With totalPage 3 and page
                        // 3, a pull sets page to 4 and sends no request, and each further pull
                        // keeps raising it until a refresh or resume sets it back to 1.
                        page++;
                        if (page<=totalPage){
                            getData(page);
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
    /**
     * Requests one page of 10 rows with the stored token as a header. The callback captures this
     * page number to decide whether to replace the list and whether to roll back the counter on
     * failure.
     */
    private void getData(final int page){
        OkHttpUtils.post()
                .url(Constant.GET_PUBLISH_ARTICAL)
                .tag(this)
                .addHeader("token",HealthyApplication.getInstance().mShared.getString("token",""))
                .addParams("categoryId", "17")
                .addParams("validateStatus", "2")
                .addParams("pageNo",page+"" )
                .addParams("pageSize","10" )
                .build()
                .execute(new MyStringCallback(getActivity()) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code=jsonObject.getString("code");
                            // A "403" only shows the conflict dialog, and only when the
                            // application reports it is not already showing. Codes other than "0"
                            // and "403" leave the list unchanged.
                            if (code.equals("403")){
                                if (!HealthyApplication.getInstance().isShow()){
                                    ShowConfictDialog.showConflictDialog((AppCompatActivity) ApprovedFailedFragment.this.getActivity());

                                }}else if (code.equals("0")){
                                JSONObject jsObject=jsonObject.getJSONObject("data");
                                totalPage= Integer.parseInt(jsObject.getString("totalPage"));
                                JSONArray jsonArray=jsObject.getJSONArray("list");
                                // Only page 1 clears the list. A page-2 response with 10 rows
                                // grows a 10-row list to 20.
                                if (page==1)
                                    dataList.clear();
                                dataList2.clear();
                                for (int i=0;i<jsonArray.length();i++)
                                {
                                    JSONObject object=(JSONObject) jsonArray.get(i);
                                    ApprovedFailInfo approvedFailInfo =new ApprovedFailInfo();
                                    String title=object.getString("title");
                                    String content=object.getString("desc");
                                    String coment=object.getString("commentCounts");
                                    String favorite=object.getString("favorites");
                                    String seeNum=object.getString("pageviews");
                                    String time=object.getString("time");
                                    String articalId=object.getString("id");
                                    String deatilUrl = object.getString("url");
                                    // The stored phone, or the fixed default when none is stored,
                                    // is appended only to non-empty URLs, so rows without a URL
                                    // stay unclickable.
                                    if (!TextUtils.isEmpty(deatilUrl)) {
                                        deatilUrl += "&mobile="+HealthyApplication.getInstance().mShared.getString("phone", "88888888888");
                                    }
                                    JSONArray jsonArray1=(JSONArray)object.get("albums");
                                    // The first album entry becomes the row image, and an empty
                                    // albums array leaves it "".
                                    String imgUrl="";
                                    if (jsonArray1.length()>0)
                                        imgUrl=(String)jsonArray1.get(0);

                                    approvedFailInfo.setId(articalId);
                                    approvedFailInfo.setSeeNum(seeNum);
                                    approvedFailInfo.setCommentNum(coment);
                                    approvedFailInfo.setTv_content(content);
                                    approvedFailInfo.setHeadTime(time);
                                    approvedFailInfo.setLargeTitle(title);
                                    approvedFailInfo.setZanNum(favorite);
                                    approvedFailInfo.setDetailUrl(deatilUrl);
                                    approvedFailInfo.setImageUrl(imgUrl);
                                    dataList2.add(approvedFailInfo);
                                }
                                dataList.addAll(dataList.size(),dataList2);
                                // The empty-text label shows only when no rows remain after the
                                // merge.
                                if (dataList.size()!=0){
                                    tv_empty.setVisibility(View.GONE);
                                }else
                                    tv_empty.setVisibility(View.VISIBLE);

                                // initView has normally created the adapter already, so this
                                // usually just notifies it that the list changed.
                                if (adapter==null){
                                    adapter=new ApprovedFailAdapter(dataList,ApprovedFailedFragment.this.getActivity());
                                    recyclerView.setAdapter(adapter);
                                }else
                                    adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            // A missing key or malformed body stops parsing: rows parsed so far in
                            // dataList2 are not appended and the adapter is not notified, though a
                            // page-1 response may already have cleared dataList.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        // The counter is rolled back only if it still equals the failed page. If
                        // page 2 fails with the counter at 2, it drops to 1 and the next pull
                        // retries page 2. If a later pull has already moved the counter, it is
                        // left as is.
                        if (page > 1 && ApprovedFailedFragment.this.page == page) {
                            ApprovedFailedFragment.this.page = page - 1;
                        }
                    }
                });
    }
    /**
     * Creates the adapter over the still-empty dataList before any data arrives, so
     * setOnCliclkListener can attach to it straight after.
     */
    private void initView(View view){
        recyclerView=(RecyclerView)view.findViewById(R.id.creat_recylview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        tv_empty=(TextView)view.findViewById(R.id.tv_empty);
        refreshView=(XRefreshView)view.findViewById(R.id.refershView);
        // Pull-up and pull-down are both enabled, but neither starts on its own.
        refreshView.setPullLoadEnable(true);
        refreshView.setAutoLoadMore(false);
        refreshView.setPullRefreshEnable(true);
        refreshView.setAutoRefresh(false);
        refreshView.setPinnedTime(1100);
        refreshView.setDrawingCacheBackgroundColor(Color.rgb(49,195,124));
        adapter=new ApprovedFailAdapter(dataList,getActivity());
        recyclerView.setAdapter(adapter);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Each resume restarts from page 1, and its response discards any pages appended earlier.
        page=1;
        getData(1);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared slot is cleared only if it still points to this fragment, so a newer instance
        // created through getInstance is kept.
        if(instance==this){
            instance = null;
        }
    }
}
