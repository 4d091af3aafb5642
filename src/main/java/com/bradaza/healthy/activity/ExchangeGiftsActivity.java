/*
 * Lists redeemable gifts in a paged grid with pull-to-refresh and pull-to-load-more.
 * getExchangeInfo posts a page number with the stored token. It updates the user's total score and
 * totalPage, then appends the page's gifts to dataList, which backs the grid adapter. A request
 * for page 1 clears the list first. The fields page and totalPage are shared between the refresh
 * callbacks, onResume and the response handlers. onError rolls page back so a failed load-more can
 * be retried. Tapping a gift opens ExchangeDetailActivity with the gift id, the current total
 * score and the gift price.
 */
package com.bradaza.healthy.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.bradaza.healthy.Constant;
import com.bradaza.healthy.R;
import com.bradaza.healthy.adapter.ExchangeAdapter;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.MyStringCallback;
import com.bradaza.healthy.beans.UploadAnalysis;
import com.bradaza.healthy.infos.ExchangeInfo;
import com.bradaza.healthy.listener.ShowConfictDialog;
import com.bradaza.healthy.utils.ProgressDialogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeGiftsActivity extends BaseLingActivity {

    private GridView gridView;
    private TextView tv_score,tv_empty;

    private ImageView returnImage;
    private LinearLayout unLogin;
    private View parentView;
    private TextView tv_record;
    /**
     * All gifts loaded so far across pages, in server order; the grid adapter holds this same
     * list, so item positions index into it.
     */
    private ArrayList<ExchangeInfo>dataList=new ArrayList<>();
    /**
     * Scratch list for one response's gifts, cleared before each parse and then appended to
     * dataList.
     */
    private ArrayList<ExchangeInfo>dataList2=new ArrayList<>();
    private ExchangeAdapter adapter;

    private String totalScore;

    private XRefreshView refreshView;
    /**
     * Page most recently requested, starting at 1; load-more advances it and a failed request can
     * move it back.
     */
    private int page=1;
    ProgressDialogUtils progressDialogUtils;
/**
 * Page count from the latest successful response; it stays 0 until then, so a load-more before the
 * first response requests nothing.
 */
public int totalPage;
    private int store;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_gifts);
        parentView = getLayoutInflater().inflate(R.layout.fragment_exchange2, null);
        progressDialogUtils=new ProgressDialogUtils(this);
        tv_empty= (TextView) findViewById(R.id.tv_empty);
        returnImage = (ImageView) findViewById(R.id.img_return);
        unLogin = (LinearLayout) findViewById(R.id.unLogin);
        gridView = (GridView) findViewById(R.id.gridviewEx);
        tv_record= (TextView) findViewById(R.id.tv_record);
        tv_score= (TextView) findViewById(R.id.tv_scoreEx);
        refreshView = (XRefreshView) findViewById(R.id.refershView);
        refreshView.setPullLoadEnable(true);
        refreshView.setAutoLoadMore(false);
        refreshView.setPullRefreshEnable(true);
        refreshView.setAutoRefresh(false);
        refreshView.setPinnedTime(1100);
        refreshView.setDrawingCacheBackgroundColor(Color.rgb(49,195,124));
        returnImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ExchangeGiftsActivity.this,ExchangeRecordActivity.class));
            }
        });


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                Intent intent=new Intent();
                intent.putExtra("id",dataList.get(position).getGiftId());
                // totalScore is the string from the latest response and is parsed as an integer on
                // the detail screen, so a tap before any response passes null.
                intent.putExtra("totalScore",totalScore);
                intent.putExtra("needScore",dataList.get(position).getPrice());
                intent.setClass(ExchangeGiftsActivity.this,ExchangeDetailActivity.class);
                startActivity(intent);
            }
        });


        refreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {

            @Override
            public void onRefresh(boolean isPullDown) {

            }

            @Override
            public void onRefresh() {
                // Resetting to 1 makes the response clear dataList before appending, so the grid
                // shows only fresh data.
                page=1;
                getExchangeInfo(page);
                // The header is hidden after a fixed 1200 ms whether or not the request has
                // finished.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        refreshView.stopRefresh();
                    }
                }, 1200);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // page advances even when no request follows; for example, with totalPage
                        // 3 and page 3 it becomes 4 and nothing is fetched.
                        page++;
                        if(page<=totalPage) {
                            getExchangeInfo(page);
                        }
                        // The footer is closed in the same delayed step whether or not a request
                        // was sent.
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
    public void onResume() {
        super.onResume();
        page=1;
        new UploadAnalysis().uploadAnalsysis(9,this);

        // The unLogin layout is shown on every resume.
        unLogin.setVisibility(View.VISIBLE);
        page=1;
        // Each resume reloads from page 1, so returning from detail or record screens refreshes
        // scores and stock.
        getExchangeInfo(1);

    }

    /**
     * The parameter shadows the field; the callbacks use the requested page, and onError compares
     * it with the field.
     */
    public void getExchangeInfo(final int page){
        OkHttpUtils.post().url(Constant.SEARCH_GIFTS)
                .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .addParams("pageNumber",page+"")
                .build().execute(new MyStringCallback (this){
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    String code=jsonObject.getString("code");
                    if(code.equals("403")){
                        if(!HealthyApplication.getInstance().isShow()){
                            ShowConfictDialog.showConflictDialog(ExchangeGiftsActivity.this);
                        }
                        return;
                    }
                    if(code.equals("0")){
                        JSONObject jsonObject1=jsonObject.getJSONObject("data");
                        // totalPage arrives as a string and is parsed, so a non-numeric value
                        // throws NumberFormatException, which is not a JSONException and is not
                        // caught here.
                        totalPage=Integer.parseInt(jsonObject1.getString("totalPage"));
                        totalScore=jsonObject1.getString("totalXin");
                        tv_score.setText(totalScore);
                        JSONArray array=jsonObject1.getJSONArray("list");
                        // Only a page-1 response clears the list; later pages append, so the order
                        // in which responses arrive sets the list order.
                        if(page==1){
                            dataList.clear();
                        }
                        dataList2.clear();
                        for (int j = 0; j <array.length() ; j++) {
                            JSONObject jsonObject2= (JSONObject) array.get(j);
                            String imageUrl=jsonObject2.getString("img");
                            String giftId=jsonObject2.getString("id");
                            String giftName=jsonObject2.getString("name");
                            String price=jsonObject2.getString("needXin");
                            // The store field ends up holding the stock of the last gift parsed.
                            store=jsonObject2.getInt("store");
                            ExchangeInfo exchangeInfo=new ExchangeInfo();
                            exchangeInfo.setGiftId(giftId);
                            exchangeInfo.setStore(store);
                            exchangeInfo.setGiftName(giftName);
                            // org.json's getString returns the text "null" for a JSON null, so
                            // both that and an empty price become "0", keeping the value parseable
                            // on the detail screen.
                            if(price.equals("null")|TextUtils.isEmpty(price)){
                                exchangeInfo.setPrice("0");
                            }else{
                                exchangeInfo.setPrice(price);
                            }

                            exchangeInfo.setImageUrl(imageUrl);
                            dataList2.add(exchangeInfo);
                        }
                        // Adding at dataList.size() appends this page after the earlier ones.
                        dataList.addAll(dataList.size(),dataList2);
                        // The empty message replaces the grid only when no page has produced any
                        // gifts.
                        if(dataList.size()==0){
                            tv_empty.setVisibility(View.VISIBLE);
                            gridView.setVisibility(View.GONE);
                        }else{
                            tv_empty.setVisibility(View.GONE);
                            gridView.setVisibility(View.VISIBLE);
                        }
                        // The adapter is created once and kept, so later loads only notify it; the
                        // totalScore passed to its constructor is the value from the first
                        // successful response.
                        if(adapter==null){
                            adapter=new ExchangeAdapter(dataList,ExchangeGiftsActivity.this,totalScore);
                            gridView.setAdapter(adapter);
                        }else{
                            adapter.notifyDataSetChanged();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // The rollback happens only when the field still equals this request's page; if a
                // refresh has since reset it to 1, it is left alone. For example, a failed page 3
                // sets page back to 2, so the next load-more asks for 3 again.
                if (page > 1 && ExchangeGiftsActivity.this.page == page) {
                    ExchangeGiftsActivity.this.page = page - 1;
                }
            }
        });
    }



}
