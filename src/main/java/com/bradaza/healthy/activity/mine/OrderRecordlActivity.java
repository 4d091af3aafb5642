/*
 * Shows one month of order records in a pull-to-refresh list that can be filtered by order type,
 * status and star rating. onCreate wires up the views, a year/month picker and three drop-down
 * filter panels. onResume, a picked month, a pull-down refresh, a pull-up load-more and every
 * filter choice each set or advance the page and call getData. getData posts the page, the three
 * filter codes and the month time to the server. On success it stores the per-category counts, the
 * page total and the parsed orders in dataList, which the adapter displays. The counts then appear
 * in the filter panel options and the header labels.
 */
package com.bradaza.healthy.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;

import com.andview.refreshview.XRefreshView;
import com.bradaza.healthy.Constant;
import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.BaseLingActivity;
import com.bradaza.healthy.activity.chat.ChatActivity;
import com.bradaza.healthy.adapter.OrderRecordAdapter;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.MyStringCallback;
import com.bradaza.healthy.infos.Order;
import com.bradaza.healthy.listener.ShowConfictDialog;
import com.bradaza.healthy.utils.ProgressDialogUtils;
import com.bradaza.healthy.utils.TimeUtils;
import com.bradaza.healthy.widget.DividerItemDecoration;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.Serializable;
import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The query state that every getData call reads is page, time, orderStatus, orderType and
 * orderStar. onClick keeps the status and star filters mutually exclusive, while the type filter
 * is independent of both.
 */
public class OrderRecordlActivity extends BaseLingActivity implements View.OnClickListener{
  /**
   * Per-category counts, held as strings and copied from the last successful response. They start
   * at "0" so the filter panels can show a number before any data arrives.
   */
  private  String closenum="0";
    private  String evalnum="0";
    private  String fivestarnum="0";
    DatePicker picker;
    private  String  fourstarnum="0";
    private  String onestarnum="0";
    private  String payednum="0";
    private  String quicknum="0";
    private  String refundnum="0";
    private  String servingnum="0";
    private  String threestarnum="0";
    /**
     * Stays null until the first successful response. The panel code shows 0 while it is null, and
     * the "all" options then leave their header label unchanged.
     */
    private  String totalnum;
    private  String twostarnum="0";
    private  String unevalnum="0";
    private  String unpayednum="0";
    private RecyclerView recyView;
    ProgressDialogUtils progressDialogUtils;
    /**
     * Backing list handed to the adapter. It holds every page loaded so far for the current query
     * and is cleared when page 1 arrives or a month is picked.
     */
    private ArrayList<Object> dataList=new ArrayList<>();
    /**
     * Scratch list for the orders parsed from a single response before they are appended to
     * dataList.
     */
    private ArrayList<Order> dataList2=new ArrayList<>();
    private XRefreshView xRefreshView;
    private OrderRecordAdapter adapter;
    /**
     * Page number of the latest request, starting at 1. onLoadMore increments it, onError can step
     * it back, and every refresh, filter change, month pick or resume resets it to 1.
     */
    private int page=1;
    /**
     * Sent as the time parameter. At start it is the current millis as a string; after a pick it
     * is whatever TimeUtils.setTimestamp returns for the first day of the chosen month.
     */
    private String time;
    /**
     * Filter codes sent as status, type and eva, where "0" means no filter. As set in onClick,
     * status takes 2 to 5, type takes 1 to 3 and star takes 1 to 5.
     */
    private String orderStatus="0";
    private String orderType="0";
    private String orderStar="0";
    private TextView tvType;
    private TextView tvStatus;
    private TextView tvStar;
    private View popTypeView;
    private ImageView ivTypeA;
    private View popStatusView;
    private ImageView ivStatusA;
    private View popStarView;
    private ImageView ivStarA;
    /**
     * Page count from the last successful response. It is 0 before any response, so load-more
     * sends no request until data has arrived.
     */
    private int totalPage;
    private TextView tvTip;
    private TextView tv_date;
    private ImageView empty_image;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_mouth_recordl);
        progressDialogUtils=new ProgressDialogUtils(OrderRecordlActivity.this);
        time=System.currentTimeMillis()+"";
        tv_date= (TextView) findViewById(R.id.tv_date);
        tvType= (TextView) findViewById(R.id.tv_type);
        tvStatus= (TextView) findViewById(R.id.tv_status);
        tvStar= (TextView) findViewById(R.id.tv_star);
        tvTip= (TextView) findViewById(R.id.tv_tip);
        ivTypeA= (ImageView) findViewById(R.id.iv_type_a);
        ivStatusA= (ImageView) findViewById(R.id.iv_status_a);
        ivStarA= (ImageView) findViewById(R.id.iv_star_a);
        xRefreshView=(XRefreshView) findViewById(R.id.refershView);
        // Both pull-down refresh and pull-up load-more are enabled, but neither starts on its own.
        // Load-more is switched off later whenever totalnum comes back as "0".
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setAutoLoadMore(false);
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setAutoRefresh(false);
        xRefreshView.setPinnedTime(1100);
        recyView= (RecyclerView) findViewById(R.id.recyView);
        // The adapter receives dataList itself. Later clear and addAll calls on that list,
        // followed by notifyDataSetChanged, are what change the screen.
        adapter=new OrderRecordAdapter(dataList,this);
        recyView.setAdapter(adapter);
        recyView.setLayoutManager(new LinearLayoutManager(this));
        recyView.addItemDecoration(new DividerItemDecoration(OrderRecordlActivity.this,1));
        // year/month picker mode
        picker = new DatePicker(this, 1);
        // The range ends at today's date, so later months cannot be picked. Each TimeUtils value
        // goes through Integer.parseInt, which throws if the value is not a plain number.
        picker.setRangeEnd(Integer.parseInt(TimeUtils.setYear(System.currentTimeMillis())),Integer.parseInt(TimeUtils.setMonth(System.currentTimeMillis())),Integer.parseInt(TimeUtils.setDay(System.currentTimeMillis())));
        picker.setSelectedItem(Integer.parseInt(TimeUtils.setYear(System.currentTimeMillis())),Integer.parseInt(TimeUtils.setMonth(System.currentTimeMillis())));
        // The labels start on the current month, matching the initial time value.
        tv_date.setText(TimeUtils.setYear(System.currentTimeMillis())+"年"+TimeUtils.setMonth(System.currentTimeMillis())+"月");
        tvTip.setText("以下为"+TimeUtils.setYear(System.currentTimeMillis())+"年"+TimeUtils.setMonth(System.currentTimeMillis())+"月接单记录");
        picker.setOnDatePickListener(new DatePicker.OnYearMonthPickListener() {
            @Override
            public void onDatePicked(String year, String month) {
                // The picked month becomes the new time value. The list is emptied and page reset
                // to 1 before the request, so the new month starts fresh. Once counts exist, the
                // three header labels return to their plain titles, but orderStatus, orderType and
                // orderStar keep their values and are sent unchanged.
                tv_date.setText(year+"年"+month+"月");
                tvTip.setText("以下为"+year+"年"+month+"月接单记录");
                time=TimeUtils.setTimestamp(year+"-"+month+"-01");
                dataList.clear();
                adapter.notifyDataSetChanged();
                if (totalnum != null) {
                    tvType.setText("类型");
                    tvStatus.setText("状态");
                    tvStar.setText("评价");
                }
                page=1;
                getData(1,orderStatus,orderType,orderStar);
            }

        });
        popTypeView=findViewById(R.id.layout_order_record_type);
        // Tapping the panel itself, outside its option rows, closes it and restores the grey up
        // arrow and the normal title colour.
        popTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popTypeView.setVisibility(View.GONE);
                ivTypeA.setImageResource(R.drawable.ic_arrow_up_grey);
                tvType.setTextColor(getResources().getColorStateList(R.color.color_smallTitle));
            }
        });
        // Same dismiss behaviour for the status panel.
        popStatusView=findViewById(R.id.layout_order_record_status);
        popStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popStatusView.setVisibility(View.GONE);
                ivStatusA.setImageResource(R.drawable.ic_arrow_up_grey);
                tvStatus.setTextColor(getResources().getColorStateList(R.color.color_smallTitle));

            }
        });
        // Same dismiss behaviour for the star panel.
        popStarView=findViewById(R.id.layout_order_record_star);
        popStarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popStarView.setVisibility(View.GONE);
                ivStarA.setImageResource(R.drawable.ic_arrow_up_grey);
                tvStar.setTextColor(getResources().getColorStateList(R.color.color_smallTitle));

            }
        });
        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // Restarts at page 1 with the current filters. The refresh spinner is stopped
                // after a fixed 1200 ms, whether or not the response has arrived.
                page=1;
                getData(1,orderStatus,orderType,orderStar);
                Handler handler=new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        xRefreshView.stopRefresh();
                    }
                }, 1200);

            }

            @Override
            public void onRefresh(boolean isPullDown) {

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // After a 2000 ms delay the page is advanced, and it is fetched only while it
                // stays within totalPage. Example: with totalPage 3 and page 3, a pull raises page
                // to 4, sends no request and stops the indicator. Later pulls keep raising page
                // until a refresh or filter change resets it to 1.
                Handler handler=new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        if(page<=totalPage) {
                            getData(page, orderStatus, orderType, orderStar);
                        }
                        xRefreshView.stopLoadMore();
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
        tvType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap rebinds the option rows with the latest counts and routes their clicks
                // to this activity's onClick, then toggles the panel. Opening it closes the status
                // and star panels, so at most one panel shows at a time.
                ivTypeA.setImageResource(R.drawable.ic_arrow_down_green);
                tvType.setTextColor(getResources().getColorStateList(R.color.color_base_green2));
                TextView tvAll= (TextView) popTypeView.findViewById(R.id.tv_type_all);
                tvAll.setOnClickListener(OrderRecordlActivity.this);
                // totalnum is null before the first successful response, so it is shown as 0 then.
                tvAll.setText("全部（" + (totalnum == null ? "0" : totalnum) + "）");
                TextView tvNormal= (TextView) popTypeView.findViewById(R.id.tv_normal);
                tvNormal.setOnClickListener(OrderRecordlActivity.this);
                tvNormal.setText("免费（"+unpayednum+"）");
                TextView tvQuick=(TextView) popTypeView.findViewById(R.id.tv_qucik);
                tvQuick.setOnClickListener(OrderRecordlActivity.this);
                tvQuick.setText("快速（"+quicknum+"）");

                TextView tvSpecial=(TextView)popTypeView.findViewById(R.id.tv_special);
                tvSpecial.setOnClickListener(OrderRecordlActivity.this);
                tvSpecial.setText("专属（"+payednum+"）");
                if(popTypeView.getVisibility()==View.VISIBLE){
                    popTypeView.setVisibility(View.GONE);
                    ivTypeA.setImageResource(R.drawable.ic_arrow_up_grey);
                    tvType.setTextColor(getResources().getColorStateList(R.color.color_smallTitle));
                }else{
                    popTypeView.setVisibility(View.VISIBLE);
                    popStarView.setVisibility(View.GONE);
                    ivStarA.setImageResource(R.drawable.ic_arrow_up_grey);
                    tvStar.setTextColor(getResources().getColorStateList(R.color.color_smallTitle));
                    popStatusView.setVisibility(View.GONE);
                    ivStatusA.setImageResource(R.drawable.ic_arrow_up_grey);
                    tvStatus.setTextColor(getResources().getColorStateList(R.color.color_smallTitle));
                }

            }
        });
        tvStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same rebind-and-toggle as the type panel, filled with the status counts and
                // closing the other two panels on open.
                ivStatusA.setImageResource(R.drawable.ic_arrow_down_green);
                tvStatus.setTextColor(getResources().getColorStateList(R.color.color_base_green2));
                TextView tvAll= (TextView) popStatusView.findViewById(R.id.tv_status_all);
                tvAll.setOnClickListener(OrderRecordlActivity.this);
                tvAll.setText("全部（" + (totalnum == null ? "0" : totalnum) + "）");
                TextView tvServing= (TextView) popStatusView.findViewById(R.id.tv_serving);
                tvServing.setOnClickListener(OrderRecordlActivity.this);
                tvServing.setText("服务中（"+servingnum+"）");
                TextView tvRefund=(TextView) popStatusView.findViewById(R.id.tv_refund);
                tvRefund.setOnClickListener(OrderRecordlActivity.this);
                tvRefund.setText("已退单（"+refundnum+"）");

                TextView tvUneval=(TextView)popStatusView.findViewById(R.id.tv_uneval);
                tvUneval.setOnClickListener(OrderRecordlActivity.this);
                tvUneval.setText("待评价（"+unevalnum+"）");
                TextView tvClosed=(TextView)popStatusView.findViewById(R.id.tv_closed);
                tvClosed.setOnClickListener(OrderRecordlActivity.this);
                tvClosed.setText("已完成（"+closenum+"）");
                if(popStatusView.getVisibility()==View.VISIBLE){
                    popStatusView.setVisibility(View.GONE);
                    ivStatusA.setImageResource(R.drawable.ic_arrow_up_grey);
                    tvStatus.setTextColor(getResources().getColorStateList(R.color.color_smallTitle));
                }else{
                    popStatusView.setVisibility(View.VISIBLE);
                    popStarView.setVisibility(View.GONE);
                    ivStarA.setImageResource(R.drawable.ic_arrow_up_grey);
                    tvStar.setTextColor(getResources().getColorStateList(R.color.color_smallTitle));
                    popTypeView.setVisibility(View.GONE);
                    ivTypeA.setImageResource(R.drawable.ic_arrow_up_grey);
                    tvType.setTextColor(getResources().getColorStateList(R.color.color_smallTitle));
                }

            }
        });
        tvStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same rebind-and-toggle again, filled with the five star counts.
                ivStarA.setImageResource(R.drawable.ic_arrow_down_green);
                tvStar.setTextColor(getResources().getColorStateList(R.color.color_base_green2));
                TextView tvAll= (TextView) popStarView.findViewById(R.id.tv_star_all);
                tvAll.setOnClickListener(OrderRecordlActivity.this);
                tvAll.setText("全部（" + (totalnum == null ? "0" : totalnum) + "）");
                TextView tvOne= (TextView) popStarView.findViewById(R.id.tv_one);
                tvOne.setOnClickListener(OrderRecordlActivity.this);
                tvOne.setText("一星（"+onestarnum+"）");
                TextView tvTwo=(TextView) popStarView.findViewById(R.id.tv_two);
                tvTwo.setOnClickListener(OrderRecordlActivity.this);
                tvTwo.setText("二星（"+twostarnum+"）");

                TextView tvThree=(TextView)popStarView.findViewById(R.id.tv_three);
                tvThree.setOnClickListener(OrderRecordlActivity.this);
                tvThree.setText("三星（"+threestarnum+"）");

                TextView tvFour=(TextView)popStarView.findViewById(R.id.tv_four);
                tvFour.setOnClickListener(OrderRecordlActivity.this);
                tvFour.setText("四星（"+fourstarnum+"）");

                TextView tvFive=(TextView)popStarView.findViewById(R.id.tv_five);
                tvFive.setOnClickListener(OrderRecordlActivity.this);
                tvFive.setText("五星（"+fivestarnum+"）");
                if(popStarView.getVisibility()==View.VISIBLE){
                    popStarView.setVisibility(View.GONE);
                    ivStarA.setImageResource(R.drawable.ic_arrow_up_grey);
                    tvStar.setTextColor(getResources().getColorStateList(R.color.color_smallTitle));
                }else{
                    popStarView.setVisibility(View.VISIBLE);
                    popStatusView.setVisibility(View.GONE);
                    ivStatusA.setImageResource(R.drawable.ic_arrow_up_grey);
                    tvStatus.setTextColor(getResources().getColorStateList(R.color.color_smallTitle));
                    popTypeView.setVisibility(View.GONE);
                    ivTypeA.setImageResource(R.drawable.ic_arrow_up_grey);
                    tvType.setTextColor(getResources().getColorStateList(R.color.color_smallTitle));
                }
            }
        });
    }

    /**
     * Public and taking a single View, the shape an android:onClick attribute needs; it closes
     * this screen.
     */
    public void finishQR(View v){
        finish();
    }
    /**
     * Opens the month picker. The choice comes back through onDatePicked.
     */
    public void selectTime(View v){
        picker.show();
    }
    /**
     * Posts one page request with the token from shared preferences (empty string if absent), the
     * page, the three filter codes and the current time field. The result arrives asynchronously
     * through the callback below, so several requests can be in flight, and each response is
     * applied when it arrives.
     */
    public void getData(int page,String status,String type,String star){
        PostFormBuilder postFormBuilder= OkHttpUtils.post()
                .url(Constant.ORDERMONTHRECORD)
                .addHeader("token",HealthyApplication.getInstance().mShared.getString("token",""))
                .addParams("pageNo",page+"")
                .addParams("status",status)
                .addParams("type",type)
                .addParams("time", time)
                .addParams("eva",star);
        RequestCall requestCall=postFormBuilder.build();
        requestCall.execute(new MyStringCallback(this){
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                progressDialogUtils.dismissDialog();
                // Inside the callback, page is the requested page and
                // OrderRecordlActivity.this.page is the current one. A failed load-more is undone
                // so the next pull retries it: if a request for page 3 fails while the field is 3,
                // the field drops to 2. If a refresh has already reset the field to 1, the two
                // differ and nothing changes; page 1 is never rolled back.
                if (page > 1 && OrderRecordlActivity.this.page == page) {
                    OrderRecordlActivity.this.page = page - 1;
                }
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                progressDialogUtils.dismissDialog();
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    String code=jsonObject.getString("code");
                    // Code 403 shows the conflict dialog unless HealthyApplication.isShow()
                    // returns true. Any code other than 403 or 0 leaves the screen as it is.
                    if(code.equals("403")){
                        if(!HealthyApplication.getInstance().isShow()) {
                            ShowConfictDialog.showConflictDialog(OrderRecordlActivity.this);
                        }
                    }else if(code.equals("0")){

                        JSONObject job=jsonObject.getJSONObject("data");
                        // Every count defaults to "0" when absent. totalnum stays null until the
                        // first response with code "0" arrives, and the null checks on totalnum
                        // rely on that.
                        totalnum=job.optString("totalnum","0");
                        evalnum=job.optString("evalnum","0");
                        unevalnum=job.optString("unevalnum","0");
                        closenum=job.optString("closenum","0");
                        refundnum=job.optString("refundnum","0");
                        servingnum=job.optString("servingnum","0");
                        payednum=job.optString("payednum","0");
                        unpayednum=job.optString("unpayednum","0");
                        quicknum=job.optString("quicknum","0");
                        onestarnum=job.optString("onestarnum","0");
                        twostarnum=job.optString("twostarnum","0");
                        threestarnum=job.optString("threestarnum","0");
                        fourstarnum=job.optString("fourstarnum","0");
                        fivestarnum=job.optString("fivestarnum","0");
                        // totalPage is read with getString, so a missing key throws JSONException
                        // and skips the rest of this block. The counts assigned above stay updated
                        // even then.
                        totalPage=Integer.parseInt(job.getString("totalPage"));
                        JSONArray jsonArray=job.getJSONArray("orderlist");
                        // A page-1 response replaces the list; any later page is appended after
                        // the existing rows.
                        if (page == 1) {
                            dataList.clear();
                        }
                        dataList2.clear();
                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject singleOrder=(JSONObject)jsonArray.get(i);
                            Order order= new Order();
                            int orderId=Integer.parseInt(singleOrder.getString("id"));
                            // This local time shadows the time field, so parsing orders never
                            // changes the value sent in requests.
                            long time=Long.parseLong(singleOrder.getString("time"));
                            String nickname=singleOrder.getString("nickname");
                            String desc=singleOrder.getString("desc");
                            String headurl=singleOrder.getString("headurl");
                            String chatlabel=singleOrder.getString("chatlabel");
                            String evaluation=singleOrder.getString("evaluation");
                            // Only isPayed and isScan default to "0". Every other key here is
                            // required: one missing key makes getString throw, and the whole page
                            // is dropped, including orders already parsed into dataList2.
                            String isPayed=singleOrder.optString("isPayed","0");
                            String isScan=singleOrder.optString("isScan","0");
                            // The last message preview is read from the nested message object,
                            // from its content and time keys.
                            JSONObject lastMessage=(JSONObject)singleOrder.get("message");
                            String lastMsgContent=lastMessage.getString("content");
                            long lastMsgTime=Long.parseLong(lastMessage.getString("time"));
                            String statusStr=singleOrder.getString("statusTip");
                            order.setId(orderId);
                            order.setSendTime(time);
                            order.setNickname(nickname);
                            order.setDesc(desc);
                            order.setHeadurl(headurl);
                            order.setChatlabel(chatlabel);
                            order.setLastMsgContent(lastMsgContent);
                            order.setLastMsgTime(lastMsgTime);
                            order.setEvaluation(evaluation);
                            order.setStatusStr(statusStr);
                            order.setEvaluation(evaluation);
                            order.setIsPayed(isPayed);
                            // The isScan value is stored as the order's server order type.
                            order.setServerOrderType(isScan);
                            dataList2.add(order);
                        }
                        // New orders go after the existing ones, so pages accumulate in request
                        // order.
                        dataList.addAll(dataList.size(),dataList2);
                        // onCreate already sets the adapter, so normally only the else branch runs
                        // and the existing adapter is notified of the changed list.
                        if (adapter == null) {
                            adapter = new OrderRecordAdapter(dataList,OrderRecordlActivity.this);
                            recyView.setLayoutManager(new LinearLayoutManager(OrderRecordlActivity.this));
                            recyView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.notifyDataSetChanged();
                            recyView.invalidate();
                            recyView.requestLayout();
                        }
                        // The item listener is registered again on every successful response.
                        // Position indexes dataList, and the element is cast to Serializable so it
                        // can travel in the Bundle under orderDetail, with fromWhere set to
                        // OrderRecord.
                        adapter.setOnItemClickListener(new OrderRecordAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                            Intent intent = new Intent(OrderRecordlActivity.this, ChatActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("orderDetail", (Serializable) dataList.get(position));
                            intent.putExtras(bundle);
                            intent.putExtra("fromWhere", "OrderRecord");
                            startActivity(intent);
                            }
                        });

                        // The check is a string comparison with totalnum. Exactly "0" shows the
                        // empty placeholder and disables load-more; any other value hides the
                        // placeholder and enables load-more again.
                        if ("0".equals(totalnum)) {
                            findViewById(R.id.default_info).setVisibility(View.VISIBLE);
                            xRefreshView.setPullLoadEnable(false);
                        } else {
                            findViewById(R.id.default_info).setVisibility(View.GONE);
                            xRefreshView.setPullLoadEnable(true);
                        }
                    }
                } catch (JSONException e) {
                    // JSON errors are only printed, and dataList keeps whatever it held before the
                    // failing key.
                    e.printStackTrace();
                }

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 every time the screen comes to the front. That includes the first showing
        // after onCreate, so the initial data load happens here.
        page=1;
        getData(page,orderStatus,orderType,orderStar);

    }

    @Override
    public void onClick(View view) {
        // Handles every option row in the three panels. All panels close and the headers return to
        // the idle look, then the tapped row sets its filter code and header label, and page 1 is
        // reloaded.
        popTypeView.setVisibility(View.GONE);
        popStatusView.setVisibility(View.GONE);
        popStarView.setVisibility(View.GONE);
        ivTypeA.setImageResource(R.drawable.ic_arrow_up_grey);
        ivStatusA.setImageResource(R.drawable.ic_arrow_up_grey);
        ivStarA.setImageResource(R.drawable.ic_arrow_up_grey);
        tvType.setTextColor(getResources().getColorStateList(R.color.color_smallTitle));
        tvStatus.setTextColor(getResources().getColorStateList(R.color.color_smallTitle));
        tvStar.setTextColor(getResources().getColorStateList(R.color.color_smallTitle));
        switch (view.getId()){
            case R.id.tv_status_all:
                // Picking a status clears the star filter and resets the star label, so status and
                // star are never sent filtered together. The type filter is left as it is.
                orderStatus="0";
                orderStar="0";
                tvStar.setText("评价");
                if(totalnum!=null){
                    tvStatus.setText("全部（" + totalnum + "）");
                }
                break;
            case R.id.tv_serving:
                orderStatus="2";
                orderStar="0";
                tvStar.setText("评价");
                tvStatus.setText("服务中（"+servingnum+"）");
                break;
            case R.id.tv_refund:
                orderStatus="3";
                orderStar="0";
                tvStar.setText("评价");
                tvStatus.setText("已退单（"+refundnum+"）");
                break;
            case R.id.tv_uneval:
                orderStatus="4";
                orderStar="0";
                tvStar.setText("评价");
                tvStatus.setText("待评价（"+unevalnum+"）");
                break;
            case R.id.tv_closed:
                orderStatus="5";
                orderStar="0";
                tvStar.setText("评价");
                tvStatus.setText("已完成（"+closenum+"）");
                break;

            case R.id.tv_star_all:
                // Picking a star option clears the status filter the same way.
                orderStar="0";
                orderStatus="0";
                tvStatus.setText("状态");
                if(totalnum!=null) {
                    tvStar.setText("全部（" + totalnum + "）");
                }
                break;
            case R.id.tv_one:
                orderStar="1";
                orderStatus="0";
                tvStatus.setText("状态");
                tvStar.setText("一星（"+onestarnum+")");
                break;
            case R.id.tv_two:
                orderStar="2";
                orderStatus="0";
                tvStatus.setText("状态");
                tvStar.setText("二星（"+twostarnum+")");
                break;
            case R.id.tv_three:
                orderStar="3";
                orderStatus="0";
                tvStatus.setText("状态");
                tvStar.setText("三星（"+threestarnum+")");
                break;
            case R.id.tv_four:
                orderStar="4";
                orderStatus="0";
                tvStatus.setText("状态");
                tvStar.setText("四星（"+fourstarnum+")");
                break;
            case R.id.tv_five:
                orderStar="5";
                orderStatus="0";
                tvStatus.setText("状态");
                tvStar.setText("五星（"+fivestarnum+")");
                break;
            // Type choices change only orderType and its label, leaving status and star untouched.
            case R.id.tv_type_all:
                orderType="0";
                // While totalnum is null, the type label is left as it was.
                if(totalnum!=null) {
                    tvType.setText("全部（" + totalnum + "）");
                }

                break;
            case R.id.tv_normal:
                // Codes map as follows: tv_normal sends 1, tv_special sends 2 and tv_qucik sends
                // 3, so the order of the case labels does not follow the codes.
                orderType="1";

                    tvType.setText("免费（"+unpayednum+"）");

                break;
            case R.id.tv_qucik:
                orderType="3";

                    tvType.setText("快速（"+quicknum+"）");

                break;
            case R.id.tv_special:
                orderType="2";

                   tvType.setText("专属（"+payednum+"）");

                break;
        }
        // Every option, including one that is already selected, restarts at page 1 and fetches
        // again.
        page=1;
        getData(page,orderStatus,orderType,orderStar);
    }
}
