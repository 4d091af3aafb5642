/*
 * Builds the home tab. It loads a dashboard feed (banner images, scrolling activity titles, up to
 * five articles, videos and three counters) and the list of orders still being served, and it lets
 * the user switch an online flag and join or leave a dispatch queue. Joining runs
 * getQueuesSitution, then an optional confirm dialog, then startCountTime, then getInDoctorPool. A
 * successful join starts a one-second Timer that writes the elapsed time into timeCountFormat,
 * hands the display to mHandler and restarts HeartbeatService when it is not running.
 * cancelCountTime undoes all of this and is the common exit for the exit button, failed joins and
 * most EventBus events handled in helloEventBus. State shared with other classes sits in
 * HealthyApplication (isAppHXFakeOnLine, isWaittingForDistribute, shared preferences) and in
 * static fields of HealthyMainActivity and HeartbeatService.
 */
package com.bradaza.healthy.fragment;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XScrollView;
import com.google.gson.Gson;
import com.bradaza.healthy.Constant;
import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.BaseLingActivity;
import com.bradaza.healthy.activity.HealthyMainActivity;
import com.bradaza.healthy.activity.WebActivity;
import com.bradaza.healthy.activity.WebViewVideo;
import com.bradaza.healthy.activity.chat.ChatActivity;
import com.bradaza.healthy.activity.content.OldTvContentActivity;
import com.bradaza.healthy.activity.header.GetQuestionAnswerActivity;
import com.bradaza.healthy.activity.header.HomeFastNewsActivity;
import com.bradaza.healthy.activity.header.QRActivity;
import com.bradaza.healthy.activity.header.QROwnActivity;
import com.bradaza.healthy.activity.header.QRUnOwnedActivity;
import com.bradaza.healthy.activity.header.SendQuestionActivityNew;
import com.bradaza.healthy.activity.header.UsefulwordActivity;
import com.bradaza.healthy.activity.mine.OrderRecordlActivity;
import com.bradaza.healthy.activity.mine.QRDetailActivity;
import com.bradaza.healthy.adapter.GridAdapter;
import com.bradaza.healthy.adapter.HomeArticalAdapter;
import com.bradaza.healthy.adapter.HomeVideoAdapter;
import com.bradaza.healthy.adapter.RecevingAdapter;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.BannerLoader;
import com.bradaza.healthy.beans.MyStringCallback;
import com.bradaza.healthy.beans.PopupWindowClass;
import com.bradaza.healthy.beans.ToastLing;
import com.bradaza.healthy.beans.UploadAnalysis;
import com.bradaza.healthy.infos.DistributeOrderInfo;
import com.bradaza.healthy.infos.HomeFragmentInfo;
import com.bradaza.healthy.infos.InOrOutDoctorPoolInfo;
import com.bradaza.healthy.infos.MessageEvent;
import com.bradaza.healthy.infos.Order;
import com.bradaza.healthy.infos.PredictQueuesNumInfo;
import com.bradaza.healthy.listener.ShowConfictDialog;
import com.bradaza.healthy.service.HeartbeatService;
import com.bradaza.healthy.service.OrderWindowService;
import com.bradaza.healthy.utils.LogUtils;
import com.bradaza.healthy.view.SaveStateBaseFragment;
import com.bradaza.healthy.widget.HelpGridView;
import com.bradaza.healthy.widget.HelpListView;
import com.bradaza.healthy.widget.VScrollTextView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description: 首页fragment
 */

public class HeaderFragment extends SaveStateBaseFragment {
    private HelpListView mHelplistViewHeader;
    private HelpListView mVideolistViewHeader;
    private XRefreshView mXRefreshViewHeader;
    private Banner mBannerHeader;
    private VScrollTextView mVscrollTextviewHeader;
    private HomeArticalAdapter mHomeArticalAdapter;
    private HomeVideoAdapter mVideoArticalAdapter;

    private View parentView;
    private AlertDialog dAlertDialog;
    private HelpGridView mGridviewHeader;
    /**
     * Message code sent by onStart and by both timer tasks; mHandler treats it as "redraw the
     * hour, minute and second views from timeCountFormat".
     */
    private static final int START_COUNT_TIME = 1;
    /**
     * Backing list of mVideoArticalAdapter. It is cleared and refilled in place by getData, so the
     * adapter only needs notifyDataSetChanged, and the video click handler indexes into it by row
     * position.
     */
    private ArrayList<HomeFragmentInfo.DataBean.VideoBean> footImageList = new ArrayList<HomeFragmentInfo.DataBean.VideoBean>();
    /**
     * Grid entries built in onViewCreated: three fixed tools, then the online toggle at index 3.
     * changeLocalOnlineStatus rewrites index 3 in place, so the toggle must stay fourth.
     */
    ArrayList<HomeFragmentInfo.DataBean.ToolListBean> localLoolListBeen = new ArrayList<>();
    /**
     * Articles shown on the home list. getData caps it at five entries, and the article click
     * handler reads URL, title and thumb from it by row position.
     */
    private ArrayList<HomeFragmentInfo.DataBean.ListBean> headListInfoArrayList = new ArrayList<>();
    /**
     * Banner beans in the same order as the image URLs handed to mBannerHeader. The banner click
     * handler relies on that order to map a clicked slide back to its bean.
     */
    ArrayList<HomeFragmentInfo.DataBean.BannerBean> bannerList = new ArrayList<>();
    /**
     * Beans behind the vertically scrolling titles. The whole list is passed to
     * HomeFastNewsActivity when the scrolling text is tapped.
     */
    private ArrayList<HomeFragmentInfo.DataBean.ActivityBean> vsData = new ArrayList<HomeFragmentInfo.DataBean.ActivityBean>();

    private TextView mTvDefaultQueueTime;
    private TextView mTvExitQueue;
    private TextView mTvDayQrNum;
    private TextView mTvDayOrderNum;
    private TextView mTvDayGoodReputation;
    private TextView mTvNotInQueue;
    private TextView mTvGetInQueue;
    private TextView mTvGetInQueueTip;
    private LinearLayout mTimeCountLineLayout;
    private TextView mTvCountHour;
    private TextView mTvCountHourUnit;
    private TextView mTvCountMinute;
    private TextView mTvCountSecond;
    private RelativeLayout mRlInQueue;
    private TextView mTvPredictQueuesNumContent;
    private TextView mTvNotInPoolNow;
    private TextView mTvConfirmInPoolNow;
    private AlertDialog mAlertDialog;
    private LinearLayout mLlShowSelectInQueues;
    private PopupWindowClass popIsOnline;
    private PopupWindowClass popIsOnlineToOnline;
    /**
     * Gate for filling the scrolling text. It starts true, is set false once a non-empty activity
     * list has been shown, and is set back to true by pull-to-refresh, so the scroller is rebuilt
     * only on the first load and on manual refresh.
     */
    private boolean isTrues = true;
    private TextView mTextView;
    private ImageView mImageView;
    //二维码状态
    private int qrcode_staus = 0;
    /**
     * One Timer at a time drives the queue counter. Each start path cancels the previous one
     * before creating a new Timer, because a cancelled java.util.Timer cannot be scheduled again.
     */
    private Timer mTimerCountTime;
    private TimerTask mTimerCountTimeTask;
    /**
     * Elapsed seconds for a queue started in this session. It is -1 before the first tick, so a
     * task scheduled with no delay shows 0 on its first run.
     */
    private int mTimeCount = -1;
    /**
     * Wall-clock millisecond start of the current count. onStart subtracts it from the current
     * time to redraw the elapsed time after the screen returns.
     */
    private long mStratTimeCount = -1;
    /**
     * Three two-digit strings (hours, minutes, seconds). Timer threads write it and mHandler reads
     * it on the main thread.
     */
    private String[] timeCountFormat;
    /**
     * Seconds already spent in the queue as reported by the server. continueQueueUp keeps counting
     * up from this value instead of using mTimeCount.
     */
    private int inQueueTime;

    private HelpListView onServingOrderListView;
    private LinearLayout mServingOrderLineLayout;
    /**
     * Value from the feed that selects which question screen grid position 5 opens: 1 opens
     * SendQuestionActivityNew, 0 opens GetQuestionAnswerActivity, and other values open nothing.
     */
    private int mSolve = 0;
    /**
     * Orders still being served. It is rebuilt by queryOnServingOrderList and read by position in
     * the row click handler, so its order must match the adapter's rows.
     */
    private List<Order> onServingOrderList = new ArrayList<>();

    /**
     * Static handle used by other classes. onCreateView overwrites it with the fragment whose view
     * is actually created.
     */
    public static HeaderFragment instance;
    private GridAdapter gridAdapter;
    private RecevingAdapter receivedOrderListAdapter;
    private XScrollView mXsrollviewHeader;

    /**
     * Returns the shared handle and creates a bare, view-less fragment only when none has been set
     * yet. Once onCreateView runs, callers get the displayed instance.
     */
    public static HeaderFragment getInstance() {
        if (instance == null) {
            instance = new HeaderFragment();
        }
        return instance;
    }

    /**
     * Exposes only mTimeCount, the counter used after a manual join. A queue resumed through
     * continueQueueUp counts in inQueueTime, which this getter does not return.
     */
    public int getmTimeCount() {
        return mTimeCount;
    }

    public HeaderFragment() {

    }


    /**
     * Registers for EventBus here, and onDestroyView unregisters, so the pair follows the view's
     * lifetime. It also records the instance and the start time that onStart measures against.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        instance = this;
        mStratTimeCount = new Date().getTime();
        View view = inflater.inflate(R.layout.fragment_header, container, false);
        mBannerHeader = (Banner) view.findViewById(R.id.banner_header);
        Display defaultDisplay = getActivity().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        // The banner is sized from the display width. For example, a width of 1080 px gives a
        // height of (int)(1080 × 0.61) = 658 px.
        int screenWidth = point.x;

        ViewGroup.LayoutParams para = mBannerHeader.getLayoutParams();
        para.width = screenWidth;
        para.height = (int) (screenWidth * 0.61);

        mBannerHeader.setLayoutParams(para);

        return view;
    }

    /**
     * Binds every view, builds the adapters and popups, then installs all listeners through
     * setOnClikcListener. Network loading happens later in onResume, so these views exist before
     * any response arrives.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBannerHeader = (Banner) view.findViewById(R.id.banner_header);
        mBannerHeader.setFocusable(true);
        mBannerHeader.setFocusableInTouchMode(true);

        onServingOrderListView = (HelpListView) view.findViewById(R.id.lv_on_serving_order);
        // Row clicks read onServingOrderList by position. The adapter for this list is attached
        // later, in queryOnServingOrderList.
        setOnServingOrderOnclickListener();
        mServingOrderLineLayout = (LinearLayout) view.findViewById(R.id.ll_on_serving);

        view.findViewById(R.id.mingshi_video_contain).setVisibility(View.GONE);

        mXRefreshViewHeader = (XRefreshView) view.findViewById(R.id.xrefreshview_header);
        mXsrollviewHeader = (XScrollView) view.findViewById(R.id.xsrollview_header);
        // The pull-down refresh is driven by the listener in setOnClikcListener. Automatic refresh
        // and load-more are both turned off here.
        mXRefreshViewHeader.setAutoRefresh(false);
        mXRefreshViewHeader.setPullLoadEnable(false);// 禁止上拉加载更多
        mXRefreshViewHeader.setPinnedTime(1100);
        mXRefreshViewHeader.setAutoLoadMore(false);
        mXRefreshViewHeader.setDrawingCacheBackgroundColor(Color.rgb(49, 195, 124));
        mHelplistViewHeader = (HelpListView) view.findViewById(R.id.helplistview_header);
        mVideolistViewHeader = (HelpListView) view.findViewById(R.id.videolistview_header);
        mVscrollTextviewHeader = (VScrollTextView) view.findViewById(R.id.vscroll_textview_header);
        mTvDayQrNum = (TextView) view.findViewById(R.id.tv_day_qr_num);
        mTvDayOrderNum = (TextView) view.findViewById(R.id.tv_day_order_num);
        mTvDayOrderNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(getActivity(), OrderRecordlActivity.class);
                startActivity(mIntent);
            }
        });
        mTvDayGoodReputation = (TextView) view.findViewById(R.id.tv_day_good_reputation);
        mTvNotInQueue = (TextView) view.findViewById(R.id.tv_not_in_queue);
        mTvGetInQueue = (TextView) view.findViewById(R.id.tv_get_in_queue);
        mTvGetInQueueTip = (TextView) view.findViewById(R.id.tv_get_in_queue_tip);
        mTimeCountLineLayout = (LinearLayout) view.findViewById(R.id.ll_time_count);
        mTvCountHour = (TextView) view.findViewById(R.id.tv_count_hour);
        mTvCountHourUnit = (TextView) view.findViewById(R.id.tv_hour);
        mTvCountMinute = (TextView) view.findViewById(R.id.tv_count_min);
        mTvCountSecond = (TextView) view.findViewById(R.id.tv_count_second);
        mTvDefaultQueueTime = (TextView) view.findViewById(R.id.tv_default_queue_time);
        mTvExitQueue = (TextView) view.findViewById(R.id.tv_exit_queue);
        mRlInQueue = (RelativeLayout) view.findViewById(R.id.rl_in_queue);
        // Both adapters wrap the field lists directly, so getData can refill those lists and just
        // notify instead of creating new adapters.
        mHomeArticalAdapter = new HomeArticalAdapter(headListInfoArrayList, (getActivity()));
        mHelplistViewHeader.setAdapter(mHomeArticalAdapter);
        mVideoArticalAdapter = new HomeVideoAdapter(footImageList, (getActivity()));
        mVideolistViewHeader.setAdapter(mVideoArticalAdapter);
        mGridviewHeader = (HelpGridView) view.findViewById(R.id.gridview_header);
        // The list is a field that outlives the view. Clearing it first stops a second
        // onViewCreated from appending a second set of tools.
        localLoolListBeen.clear();
        localLoolListBeen.add(new HomeFragmentInfo.DataBean.ToolListBean("二维码", R.drawable.tot_icon4));
        localLoolListBeen.add(new HomeFragmentInfo.DataBean.ToolListBean("常用语", R.drawable.tot_icon3));
        localLoolListBeen.add(new HomeFragmentInfo.DataBean.ToolListBean("帮助中心", R.drawable.tot_icon2));
        // The fourth grid cell reflects the application-wide online flag at creation time. Later
        // changes go through changeLocalOnlineStatus.
        boolean isAppHXFakeOnLine = HealthyApplication.getInstance().isAppHXFakeOnLine;
        if (isAppHXFakeOnLine) {
            localLoolListBeen.add(new HomeFragmentInfo.DataBean.ToolListBean("在线中", R.drawable.tot_icon1_pressed));
        } else {
            localLoolListBeen.add(new HomeFragmentInfo.DataBean.ToolListBean("已离线", R.drawable.tot_icon1));
        }
        gridAdapter = new GridAdapter(localLoolListBeen, (getActivity()));
        mGridviewHeader.setAdapter(gridAdapter);
        gridAdapter.notifyDataSetChanged();
        // A second, separate inflation of the home layout, not the view on screen. Both popups
        // pass it as the anchor to showAtLocation.
        parentView = getActivity().getLayoutInflater().inflate(R.layout.fragment_header, null);

        //离线popwindow
        View popView = getActivity().getLayoutInflater().inflate(R.layout.isonline_popup_item, null);
        // The first popup is shown after a successful switch to offline, and its confirm text only
        // dismisses it (see setOnClikcListener).
        popIsOnline = new PopupWindowClass((AppCompatActivity) getActivity(), popView);
        //设置popupWindow页面显示动画
        popIsOnline.popupWindow.setAnimationStyle(-1);
        //设置popupWindow页面设置外部
        popIsOnline.popupWindow.setOutsideTouchable(false);
        popIsOnline.text_sure = 	(TextView) popView.findViewById(R.id.tv_sure);
        popIsOnline.text_sure.setTextColor(	Color.rgb(91, 163, 215));

        //在线popwindow
        View popViewToOnline = getActivity().getLayoutInflater().inflate(R.layout.isonline_popup_item_to_online, null);
        // The second popup is shown after a successful switch to online and is dismissed the same
        // way.
        popIsOnlineToOnline = new PopupWindowClass((AppCompatActivity) getActivity(), popViewToOnline);
        //设置popupWindow页面显示动画
        popIsOnlineToOnline.popupWindow.setAnimationStyle(-1);
        //设置popupWindow页面设置外部
        popIsOnlineToOnline.popupWindow.setOutsideTouchable(false);
        popIsOnlineToOnline.text_sure_to_online = (TextView) popViewToOnline.findViewById(R.id.tv_sure_to_online);
        popIsOnlineToOnline.text_sure_to_online.setTextColor(	Color.rgb(91, 163, 215));

        // The queue panel starts hidden and is shown only when the stored identity type is "1",
        // which is also the default when none is stored. Type "2" and any other value leave it
        // hidden.
        mRlInQueue.setVisibility(View.GONE);
        String identityType = HealthyApplication.getInstance().mShared.getString("type", "1");
        if (identityType.equals("1")) {
            mRlInQueue.setVisibility(View.VISIBLE);
        } else if (identityType.equals("2")) {
            mRlInQueue.setVisibility(View.GONE);
        }
        // Must run after the popups, the grid and the list views have been assigned, because every
        // listener it installs refers to those fields.
        setOnClikcListener();


        //跳转到新闻
        view.findViewById(R.id.tv_more_news).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the news section by switching the host activity's bottom navigation. This
                // needs the host to be HealthyMainActivity, otherwise the cast throws.
                new UploadAnalysis().uploadAnalsysis(34, (AppCompatActivity) getActivity());
                ((HealthyMainActivity) HeaderFragment.this.getActivity()).switchBottomNav(R.id.rb_tools, 1);
            }
        });

        //跳转到视频
        view.findViewById(R.id.tv_more_videos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new UploadAnalysis().uploadAnalsysis(32, (AppCompatActivity) getActivity());
                startActivity(new Intent(getActivity(), OldTvContentActivity.class));
            }
        });
    }

    /**
     * The online flag is not changed locally here. setOnline changes it only after the server
     * answers with code "0".
     */
    private void loginOffline() {
        setOnline(0);
    }

    /**
     * Applies a server-confirmed status. 0 updates the grid toggle and the app flag, shows the
     * offline popup, hides the serving section and posts "HXOffline", which helloEventBus in this
     * same fragment handles by leaving the queue. 1 sets the toggle and flag, triggers a grab-list
     * reload and a serving-order reload, and shows the online popup.
     */
    private void changeLocalOnlineStatus(int isOnline) {

        switch (isOnline) {
            case 0:
                new UploadAnalysis().uploadAnalsysis(23, (AppCompatActivity) getActivity());
                // Index 3 is the toggle cell added in onViewCreated. The data is changed first,
                // then the adapter is notified so the grid redraws.
                localLoolListBeen.get(3).setLocalImg(R.drawable.tot_icon1);
                localLoolListBeen.get(3).setToolName("已离线");
                HealthyApplication.getInstance().isAppHXFakeOnLine = false;
                gridAdapter.notifyDataSetChanged();
                popIsOnline.setAlpha();
                popIsOnline.popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
                mServingOrderLineLayout.setVisibility(View.GONE);
                //隐藏未读消息角标
                HealthyMainActivity.waittingTotalNum.setVisibility(View.INVISIBLE);
                EventBus.getDefault().post(new MessageEvent("HXOffline", null));
                break;
            case 1:
                new UploadAnalysis().uploadAnalsysis(22, (AppCompatActivity) getActivity());
                localLoolListBeen.get(3).setLocalImg(R.drawable.tot_icon1_pressed);
                localLoolListBeen.get(3).setToolName("在线中");
                HealthyApplication.getInstance().isAppHXFakeOnLine = true;
                gridAdapter.notifyDataSetChanged();
                // 切换到在线状态时获取一次抢单列表
                RobFragment.getInstance().getrobList();
                popIsOnlineToOnline.setAlpha();
                // The reload runs after isAppHXFakeOnLine is set to true, so a non-empty result
                // can make the serving section visible.
                queryOnServingOrderList();
                popIsOnlineToOnline.popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
                break;
            default:
                // Any value other than 0 or 1 only logs, so the UI and the flags stay as they
                // were.
                Log.e("Online change Event", "unkonwn satus");
                break;
        }
    }

    /**
     * 查询聊天未结束的订单，有的话列表展示
     */
    public void queryOnServingOrderList() {
        // Fetches unfinished chat orders with the stored token. On success it rebuilds
        // onServingOrderList, carries over unread counts for orders still present, shows or hides
        // the serving section and resizes the list to fit its rows. A response code of "403" opens
        // the conflict dialog instead, unless one is already showing.
        OkHttpUtils.post().url(Constant.CHECK_MY_ORDER).addHeader("token", HealthyApplication.getInstance().mShared.getString("token", "")).build().execute(new MyStringCallback((AppCompatActivity) getActivity()) {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);

                try {
                    JSONObject object = new JSONObject(response);
                    String success = object.getString("success");
                    String code = object.getString("code");
                    // "code" and "success" are read as strings, so a response without either field
                    // throws and falls into the catch below.
                    if (code.equals("403")) {
                        if (!HealthyApplication.getInstance().isShow()) {
                            ShowConfictDialog.showConflictDialog((AppCompatActivity) getActivity());
                        }
                    } else {
                        String desc1 = object.getString("desc");
                        // Any success value other than the text "true" shows the server's desc in
                        // a toast and leaves the current list untouched.
                        if (success.equals("true")) {
                            onServingOrderList.clear();
                            JSONArray orderList=object.getJSONArray("data");
                            // Building a new map drops unread counts for orders that are no longer
                            // served. For example, an old map {7:3, 9:1} with orders 7 and 12 in
                            // the response becomes {7:3, 12:0}.
                            Map<Integer, Integer> new_received_order_unread_num = new HashMap<>();
                            for (int i = 0; i < orderList.length(); i++) {
                                JSONObject singleOrder = (JSONObject) orderList.get(i);
                                Order tempOrder = new Order();
                                // Fields read with getString or getInt are required. A missing one
                                // throws, and the catch below stops processing this response and
                                // tells the adapter.
                                int orderId = Integer.parseInt(singleOrder.getString("id"));
                                //拿到未读消息数量
                                if(HealthyMainActivity.getReceived_order_unread_num().containsKey(orderId)){
                                    new_received_order_unread_num.put(orderId,HealthyMainActivity.getReceived_order_unread_num().get(orderId));
                                }else{
                                    new_received_order_unread_num.put(orderId,0);
                                }
                                long sendTime = Long.parseLong(singleOrder.getString("time"));
                                String nickname = singleOrder.getString("nickname");
                                String desc = singleOrder.getString("desc");
                                String headurl = singleOrder.getString("headurl");
                                String chatlabel = singleOrder.getString("chatlabel");
                                JSONObject lastMsg = (JSONObject) singleOrder.get("message");
                                String lastMsgContent = lastMsg.getString("content");
                                // Only these two fields are optional, and both default to "0" when
                                // absent.
                                String isPayed = singleOrder.optString("isPayed", "0");
                                String isScan = singleOrder.optString("isScan", "0");
                                long lastMsgTime = Long.parseLong(lastMsg.getString("time"));
                                // getInt throws when either field is missing or not numeric, which
                                // aborts the whole response as described above.
                                Integer firstDistributeType = singleOrder.getInt("firstDistributeType");
                                Integer orderType = singleOrder.getInt("orderType");

                                tempOrder.setId(orderId);
                                tempOrder.setSendTime(sendTime);
                                tempOrder.setNickname(nickname);
                                tempOrder.setDesc(desc);
                                tempOrder.setHeadurl(headurl);
                                tempOrder.setChatlabel(chatlabel);
                                tempOrder.setLastMsgContent(lastMsgContent);
                                tempOrder.setLastMsgTime(lastMsgTime);
                                tempOrder.setIsPayed(isPayed);
                                // The isScan value is stored as the order's server order type.
                                tempOrder.setServerOrderType(isScan);
                                tempOrder.setFirstDistributeType(firstDistributeType);
                                tempOrder.setOrderType(orderType);
                                // get() throws for a missing key. A JSON null becomes the text
                                // "null" through toString, so these label fields never hold a Java
                                // null.
                                tempOrder.setOrderLabelCode(singleOrder.get("orderLableCode").toString());
                                tempOrder.setOrderLabelName(singleOrder.get("orderLabelName").toString());
                                tempOrder.setChnlTypeCode(singleOrder.get("chnlTypeCode").toString());
                                tempOrder.setChnlTypeName(singleOrder.get("chnlTypeName").toString());
                                onServingOrderList.add(tempOrder);
                            }
                            //判断服务中是否需要展示lineLayout
                            if (onServingOrderList.size() != 0 && HealthyApplication.getInstance().isAppHXFakeOnLine) {
                                mServingOrderLineLayout.setVisibility(View.VISIBLE);
                            } else {
                                mServingOrderLineLayout.setVisibility(View.GONE);
                            }
                            //更新服务中订单未读消息数量
                            HealthyMainActivity.setReceived_order_unread_num(new_received_order_unread_num);

                            // The adapter is created once and keeps a reference to
                            // onServingOrderList. Later calls refill that same list and only
                            // notify.
                            if (receivedOrderListAdapter == null) {
                                receivedOrderListAdapter = new RecevingAdapter(onServingOrderList, getActivity());
                                onServingOrderListView.setAdapter(receivedOrderListAdapter);
                            } else {
                                receivedOrderListAdapter.notifyDataSetChanged();
                            }

                            // Called after the adapter is updated, so the height covers the new
                            // row count.
                            fixListViewHeight(onServingOrderListView);
                        } else {
                            ToastLing.showTime(getActivity(), desc1, 12);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // After a parse failure the list may be partly rebuilt, and notifying keeps
                    // the adapter in step with whatever it now holds.
                    if (receivedOrderListAdapter != null) {
                        receivedOrderListAdapter.notifyDataSetChanged();
                    }
                }

            }
        });
    }

    /**
     * Opens the chat for the tapped serving order. The order is passed whole under "orderDetail",
     * with "MessageFragment" as the origin marker.
     */
    private void setOnServingOrderOnclickListener() {
        onServingOrderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                Bundle bundle = new Bundle();
                // The cast to Serializable needs Order to implement it, otherwise the click throws
                // ClassCastException.
                bundle.putSerializable("orderDetail", (Serializable) onServingOrderList.get(position));
                intent.putExtras(bundle);
                intent.putExtra("fromWhere", "MessageFragment");
                startActivity(intent);
            }
        });
    }

    //获取网络数据
    public void getData(final boolean isContinueQueue) {
        // Loads the home feed. isContinueQueue is true only from onResume, and only then may a
        // server report of "already in the pool" resume the queue counter; refresh and queue
        // transitions pass false. Code 403 opens the conflict dialog, code 0 fills the screen, and
        // any other code changes nothing except stopping the refresh spinner.
        OkHttpUtils.post().url(Constant.HEADERLIST).addHeader("token", HealthyApplication.getInstance().mShared.getString("token", "")).build().execute(new MyStringCallback(getActivity()) {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);

                Gson gson = new Gson();
                // Gson returns null for an empty body, and that case skips straight to
                // stopRefresh.
                HomeFragmentInfo homeFragmentInfo = gson.fromJson(response, HomeFragmentInfo.class);

                if (homeFragmentInfo != null) {
                    // The numeric code is turned into text so it can be compared with "403" and
                    // "0".
                    String code = homeFragmentInfo.getCode() + "";
                    if (code.equals("403")) {
                        if (!HealthyApplication.getInstance().isShow()) {
                            ShowConfictDialog.showConflictDialog((AppCompatActivity) getActivity());
                        }
                    } else if (code.equals("0")) {
                        HomeFragmentInfo.DataBean data = homeFragmentInfo.getData();

                        if (data != null) {
                            // The QR status is also saved in preferences under "qrcode_staus".
                            // Grid position 0 uses the in-memory copy to choose among three QR
                            // screens.
                            qrcode_staus = data.getQrcode_status();
                            HealthyApplication.getInstance().editor.putInt("qrcode_staus", qrcode_staus).commit();
                            mSolve = data.getSolve();
                            List<HomeFragmentInfo.DataBean.ActivityBean> activity = data.getActivity();
                            List<HomeFragmentInfo.DataBean.BannerBean> banners = data.getBanner();
                            List<HomeFragmentInfo.DataBean.ToolListBean> toolList = data.getToolList();
                            List<HomeFragmentInfo.DataBean.ListBean> articalList = data.getList();
                            List<HomeFragmentInfo.DataBean.VideoBean> videoList = data.getVideo();
                            if (!TextUtils.isEmpty(data.getService_time() + "")) {
                                mTvDayOrderNum.setText(data.getService_time() + "");
                            }
                            if (!TextUtils.isEmpty(data.getFollows() + "")) {
                                mTvDayQrNum.setText(data.getFollows() + "");
                            }
                            if (!TextUtils.isEmpty(data.getGood_eval() + "")) {
                                mTvDayGoodReputation.setText(data.getGood_eval() + "");
                            }

                            //先清空banner数据
                            bannerList.clear();

                            // The banner is restarted only when the feed has at least one banner.
                            // With none, bannerList is empty but the banner keeps showing its
                            // earlier images.
                            if (banners != null) {
                                if (banners.size() > 0) {
                                    ArrayList<String> bannerList2 = new ArrayList<>();
                                    for (int i = 0; i < banners.size(); i++) {
                                        HomeFragmentInfo.DataBean.BannerBean bannerinfo = banners.get(i);
                                        if (!TextUtils.isEmpty(bannerinfo.getUrl())) {
                                            // Each non-empty URL gets a mobile query parameter
                                            // from the stored phone value, or from the fixed
                                            // default when none is stored. This happens on freshly
                                            // parsed beans, so a URL gets the parameter once per
                                            // fetch.
                                            bannerinfo.setUrl(bannerinfo.getUrl() + "&mobile=" + HealthyApplication.getInstance().mShared.getString("phone", "88888888888"));
                                        }
                                        bannerinfo.setIdString(bannerinfo.getId() + "");
                                        // Thumbs go to the banner in the same order as the beans
                                        // go to bannerList, which the click mapping depends on.
                                        bannerList2.add(bannerinfo.getThumb());
                                        bannerList.add(bannerinfo);
                                    }

                                    mBannerHeader.setImageLoader(new BannerLoader(getActivity()));

                                    // Slides change every 4000 ms. setImages(...).start() is
                                    // called again on each refresh with the new image list.
                                    mBannerHeader.setDelayTime(4000);
                                    mBannerHeader.setImages(bannerList2).start();
                                }
                            }

                            // vsData is cleared only while the gate is open. Once a non-empty list
                            // has been shown, later fetches keep the old titles until a
                            // pull-to-refresh reopens the gate.
                            if (isTrues) {
                                vsData.clear();
                                if (activity != null) {
                                    if (activity.size() > 0) {
                                        ArrayList<String> scrollData = new ArrayList<String>();
                                        for (int i = 0; i < activity.size(); i++) {
                                            HomeFragmentInfo.DataBean.ActivityBean vsInfo = activity.get(i);
                                            if (!TextUtils.isEmpty(vsInfo.getUrl())) {
                                                vsInfo.setUrl(vsInfo.getUrl() + "&mobile=" + HealthyApplication.getInstance().mShared.getString("phone", "88888888888"));
                                            }
                                            vsInfo.setIdString(vsInfo.getId() + "");
                                            scrollData.add(vsInfo.getTitle());
                                            vsData.add(vsInfo);
                                        }
                                        //第一步：设置数据源：
                                        mVscrollTextviewHeader.setDataSource(scrollData);
                                        //第二步：开启轮询
                                        mVscrollTextviewHeader.startPlay();
                                        // The gate closes only after the data source has been set
                                        // and playback started. An empty or missing activity list
                                        // leaves it open, so the next fetch tries again.
                                        isTrues = false;
                                    }
                                }
                            }

                            // A non-empty msg shows the tip line with the fixed prefix, and an
                            // empty one hides it.
                            String msg = data.getMsg();
                            if (!TextUtils.isEmpty(msg)) {
                                mTvGetInQueueTip.setText("温馨提示：" + msg);
                                mTvGetInQueueTip.setVisibility(View.VISIBLE);
                            } else {
                                mTvGetInQueueTip.setVisibility(View.GONE);
                            }
                            // The article list is cleared on every successful fetch before it is
                            // refilled.
                            headListInfoArrayList.clear();
                            if (articalList != null) {
                                if (articalList.size() > 0) {
                                    for (int i = 0; i < articalList.size(); i++) {
                                        HomeFragmentInfo.DataBean.ListBean listBean = articalList.get(i);
                                        if (!TextUtils.isEmpty(listBean.getUrl())) {
                                            listBean.setUrl(listBean.getUrl() + "&mobile=" + HealthyApplication.getInstance().mShared.getString("phone", "88888888888"));
                                        }
                                        listBean.setIdString(listBean.getId() + "");
                                        // Builds the single line of read and comment counts shown
                                        // under each article.
                                        listBean.setPageviewsString(listBean.getPageviews() + "    阅读       " + listBean.getCommentCounts() + "   评论");
                                        ArrayList<String> list = new ArrayList<>();
                                        List<String> pictures = listBean.getPictures();
                                        // The pictures are copied into a new ArrayList, which is
                                        // then set back on the bean.
                                        for (int j = 0; j < pictures.size(); j++) {
                                            list.add(pictures.get(j));
                                        }
                                        listBean.setPictures(list);
                                        headListInfoArrayList.add(listBean);

                                        // Stops at five entries. For example, eight articles from
                                        // the server leave the first five in the list.
                                        if (headListInfoArrayList.size() == 5) {
                                            break;
                                        }
                                    }
                                    // The null branch covers an adapter that was never built.
                                    // Normally onViewCreated has already created it, so only
                                    // notify runs.
                                    if (mHomeArticalAdapter == null) {
                                        mHomeArticalAdapter = new HomeArticalAdapter(headListInfoArrayList, (getActivity()));
                                        mHelplistViewHeader.setAdapter(mHomeArticalAdapter);
                                    } else {
                                        mHomeArticalAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                            footImageList.clear();
                            if (videoList != null) {
                                if (videoList.size() > 0) {
                                    for (int i = 0; i < videoList.size(); i++) {
                                        HomeFragmentInfo.DataBean.VideoBean videoBean = videoList.get(i);
                                        // Null entries in the video array are skipped, so list
                                        // positions follow the non-null videos only.
                                        if (videoBean != null) {
                                            if (!TextUtils.isEmpty(videoBean.getUrl())) {
                                                videoBean.setUrl(videoBean.getUrl() + "&mobile=" + HealthyApplication.getInstance().mShared.getString("phone", "88888888888"));
                                            }
                                            videoBean.setIdString(videoBean.getId() + "");
                                            footImageList.add(videoBean);
                                        }
                                    }
                                    if (mVideoArticalAdapter == null) {
                                        mVideoArticalAdapter = new HomeVideoAdapter(footImageList, (getActivity()));
                                        mVideolistViewHeader.setAdapter(mVideoArticalAdapter);
                                    } else {
                                        mVideoArticalAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                            //判断接口返回值，如果 是否在排队中为true，则按倒计时逻辑走，否则按默认逻辑进行
                            if (data.getIsInpool() == 1 && isContinueQueue) {
                                // Resumes the on-screen counter from the server's in-pool seconds
                                // without calling the join endpoint again. This only happens for
                                // the isContinueQueue call from onResume.
                                inQueueTime = data.getInPoolTime();
                                continueQueueUp();
                            }
                        }

                    }

                }
                // Stops the pull-to-refresh spinner after a handled response, including a null
                // parse or an unexpected code.
                mXRefreshViewHeader.stopRefresh();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // getActivity() is checked because the response can arrive after the fragment has
                // detached. The spinner is stopped either way.
                if (getActivity() != null) {
                    ToastLing.showTime(getActivity(), "网络不佳，请重试", 12);
                }
                mXRefreshViewHeader.stopRefresh();
            }
        });
    }

    /**
     * Installs every click and refresh handler. It must run after all views and both popups are
     * assigned in onViewCreated.
     */
    private void setOnClikcListener() {
        popIsOnline.text_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popIsOnline.popupWindow.isShowing()) {
                    popIsOnline.popupWindow.dismiss();
                }
            }
        });
        popIsOnlineToOnline.text_sure_to_online.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popIsOnlineToOnline.popupWindow.isShowing()) {
                    popIsOnlineToOnline.popupWindow.dismiss();
                }
            }
        });
        //下拉刷新设置
        mXRefreshViewHeader.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            // Pull-to-refresh reopens the scroller gate, waits 2000 ms, reloads the feed and the
            // serving orders, and checks the server's pool status.
            @Override
            public void onRefresh() {
                isTrues = true;
                /**
                 * 下拉刷新的同时也检查一下，派单池的状态
                 */
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getData(false);//false下拉刷新，不需要进入派单池逻辑检查
                        queryOnServingOrderList();
                        // If the server says the user is not in the pool while the app still
                        // believes it is waiting, this posts "HeartbeatOutPool", and helloEventBus
                        // answers by calling cancelCountTime.
                        OkHttpUtils.post().url(Constant.GET_POOL_INFO).addHeader("token", HealthyApplication.getInstance().mShared.getString("token", "")).build().execute(new MyStringCallback(getContext()) {
                            @Override
                            public void onResponse(String response, int id) {
                                super.onResponse(response, id);
                                DistributeOrderInfo orderInfo = new Gson().fromJson(response, DistributeOrderInfo.class);
                                if (orderInfo != null && orderInfo.getData() != null) {
                                    int isInpool = orderInfo.getData().getInpool();
                                    if (isInpool == 0 && HealthyApplication.getInstance().isWaittingForDistribute) {
                                        EventBus.getDefault().post(new MessageEvent("HeartbeatOutPool", null));
                                    }
                                }
                            }
                        });
                    }
                }, 2000);
            }
        });
        // Joining needs the stored network flag (true when unset) and the online flag. If both
        // hold, getQueuesSitution decides whether to ask first or to join directly.
        mTvGetInQueue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isNetConnected = HealthyApplication.getInstance().mShared.getBoolean("isNetConnected", true);
                if (isNetConnected) {
                    boolean isAppHXFakeOnLine = HealthyApplication.getInstance().isAppHXFakeOnLine;
                    if (isAppHXFakeOnLine) {
                        new UploadAnalysis().uploadAnalsysis(38, "1", "手动点击进入派单池");
                        getQueuesSitution();
                    } else {
                        ToastLing.showTime(getActivity(), "请切换到在线状态", 12);
                    }
                } else {
                    ToastLing.showTime(getActivity(), "网络断开，请连接网络", 12);
                }
            }
        });
        // Leaving goes through a confirm dialog. The actual leave happens in the inner listener
        // below, after the dialog closes.
        mTvExitQueue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View.OnClickListener confirmClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener reads the dAlertDialog field, which showConfirmDialog
                        // replaces on each call, so it dismisses the dialog that is currently
                        // open.
                        if (dAlertDialog.isShowing()) {
                            dAlertDialog.dismiss();
                        }
                        boolean isNetConnected = HealthyApplication.getInstance().mShared.getBoolean("isNetConnected", true);
                        if (isNetConnected) {
                            LogUtils.e("HeaderFragment", "onClick: 退出派单队列");
                            boolean isAppHXFakeOnLine = HealthyApplication.getInstance().isAppHXFakeOnLine;
                            if (isAppHXFakeOnLine) {
                                // cancelCountTime resets the UI and also calls the leave endpoint.
                                // Heartbeat counters are reported first and then cleared, so the
                                // next queue session starts from zero.
                                cancelCountTime();
                                new UploadAnalysis().uploadAnalsysis(990, "1", "手动退出派单池，" + HeartbeatService.fieldCount.getCountInfo());
                                HeartbeatService.fieldCount.clearCount();
                            } else {
                                // While offline the dialog closes without leaving the queue, and a
                                // toast asks the user to go online.
                                ToastLing.showTime(getActivity(), "请切换到在线状态", 12);
                            }
                        } else {
                            ToastLing.showTime(getActivity(), "网络断开，请连接网络", 12);
                        }

                    }
                };
                showConfirmDialog("", "是否确定退出排队？", confirmClickListener);
            }
        });
        //网格布局点击事件
        mGridviewHeader.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Grid clicks need the stored network flag, and each position opens a different tool.
            // Positions missing from the switch do nothing.
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                boolean isNetConnected = HealthyApplication.getInstance().mShared.getBoolean("isNetConnected", true);
                if (isNetConnected) {
                    switch (position) {
                        case 0:
                            //二维码
                            new UploadAnalysis().uploadAnalsysis(20, (AppCompatActivity) getActivity());
                            // 0 opens QRActivity, 1 opens QROwnActivity and 2 opens
                            // QRUnOwnedActivity, using the status from the last getData. Other
                            // values start nothing.
                            if (qrcode_staus == 0) {
                                startActivity(new Intent(getActivity(), QRActivity.class));
                            } else if (qrcode_staus == 1) {
                                startActivity(new Intent(getActivity(), QROwnActivity.class));
                            } else if (qrcode_staus == 2) {
                                startActivity(new Intent(getActivity(), QRUnOwnedActivity.class));
                            }
                            break;
                        case 1:
                            // 常用语
                            new UploadAnalysis().uploadAnalsysis(25, (AppCompatActivity) getActivity());
                            startActivity(new Intent(getActivity(), UsefulwordActivity.class));
                            break;
                        case 2:
                            ((HealthyMainActivity)HeaderFragment.this.getActivity()).switchBottomNav(R.id.rb_tools, 1);
                            break;
                        // The confirm dialog targets the opposite of the current app flag. The
                        // flag itself changes only after setOnline gets code "0" back.
                        case 3:
                            boolean isAppHXFakeOnLine = HealthyApplication.getInstance().isAppHXFakeOnLine;
                            if (isAppHXFakeOnLine) {
                                View.OnClickListener confirmClickListener = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (dAlertDialog.isShowing()) {
                                            dAlertDialog.dismiss();
                                            //关闭心跳通知的开关
                                            HeartbeatService.NEED_NOTIFYCATION = false;
                                        }
                                        // Asks the server for offline status. On success
                                        // changeLocalOnlineStatus(0) runs, and the "HXOffline"
                                        // event it posts also takes the user out of the queue.
                                        setOnline(0);
                                    }
                                };
                                showConfirmDialog("", "是否确定离线？", confirmClickListener);
                            } else {
                                View.OnClickListener confirmClickListener = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (dAlertDialog.isShowing()) {
                                            dAlertDialog.dismiss();
                                            //打开心跳通知的开关
                                            HeartbeatService.NEED_NOTIFYCATION = true;
                                        }
                                        // Asks the server for online status. On success
                                        // changeLocalOnlineStatus(1) runs and the serving orders
                                        // reload.
                                        setOnline(1);
                                    }
                                };
                                showConfirmDialog("", "是否确定在线？", confirmClickListener);
                            }
                            break;
                        case 4:
                            // 跳转到视频
                            new UploadAnalysis().uploadAnalsysis(32, (AppCompatActivity) getActivity());
                            startActivity(new Intent(getActivity(), OldTvContentActivity.class));
                            break;
                        case 5:
                            //跳转到新问题页面
                            new UploadAnalysis().uploadAnalsysis(24, (AppCompatActivity) getActivity());
                            // Picks the question screen from mSolve as set by the last feed load.
                            if (mSolve == 1) {
                                startActivity(new Intent(getActivity(), SendQuestionActivityNew.class));
                            } else if (mSolve == 0) {
                                startActivity(new Intent(getActivity(), GetQuestionAnswerActivity.class));
                            }
                            break;
                    }
                } else {
                    ToastLing.showTime(getActivity(), "网络断开，请连接网络", 12);
                }

            }
        });
        mHelplistViewHeader.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // A URL is required to open the web page, so rows without one do nothing. The
                // catch covers a position past the end of the list, for example after a refresh
                // has shortened it.
                try {
                    Intent intent = new Intent();
                    String url = headListInfoArrayList.get(position).getUrl();
                    String title = headListInfoArrayList.get(position).getTitle();
                    String imageUrl = headListInfoArrayList.get(position).getThumb();
                    if (!TextUtils.isEmpty(url)) {
                        intent.putExtra("url", url);
                        intent.putExtra("image_url", imageUrl);
                        intent.putExtra("title", title);
                        intent.putExtra("articalId", headListInfoArrayList.get(position).getIdString());
                        intent.setClass(getActivity(), WebActivity.class);
                        startActivity(intent);
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        });
        mVideolistViewHeader.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                try {
                    Intent intent = new Intent();
                    // Same handling as the article list, but the page opens in WebViewVideo and
                    // the data comes from footImageList.
                    String url = footImageList.get(position).getUrl();
                    String title = footImageList.get(position).getTitle();
                    String imageUrl = footImageList.get(position).getThumb();
                    if (!TextUtils.isEmpty(url)) {
                        intent.putExtra("url", url);
                        intent.putExtra("image_url", imageUrl);
                        intent.putExtra("title", title);
                        intent.putExtra("articalId", footImageList.get(position).getIdString());
                        intent.setClass(getActivity(), WebViewVideo.class);
                        startActivity(intent);
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        });
        //跳转页面
        mBannerHeader.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                new UploadAnalysis().uploadAnalsysis(2, (AppCompatActivity) getActivity());
                try {
                    Intent intent = new Intent();
                    // The banner's position is used minus one, so slide 1 maps to bannerList index
                    // 0. An index out of range, such as one from an empty list, is caught below.
                    String url = bannerList.get(position - 1).getUrl();
                    String title = bannerList.get(position - 1).getTitle();
                    String imageUrl = bannerList.get(position - 1).getThumb();
                    if (!TextUtils.isEmpty(url)) {
                        intent.putExtra("url", url);
                        intent.putExtra("image_url", imageUrl);
                        intent.putExtra("title", title);
                        intent.putExtra("articalId", bannerList.get(position - 1).getIdString());
                        intent.setClass(getActivity(), WebActivity.class);
                        startActivity(intent);
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        });
        mVscrollTextviewHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(getActivity(), HomeFastNewsActivity.class);
                    // The whole vsData list is sent as an extra. Passing an ArrayList this way
                    // needs its beans to be Serializable.
                    intent.putExtra("fastNewsData", vsData);
                    startActivity(intent);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        });
        mTvDayQrNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the follows counter opens QRDetailActivity. The order counter's click is
                // set in onViewCreated.
                startActivity(new Intent(getActivity(), QRDetailActivity.class));
            }
        });
    }

    //HelpListView高度自适应
    public void fixListViewHeight(ListView listView) {
        // 没有设置数据适配器时不处理
        ListAdapter listAdapter = listView.getAdapter();
        // Adds up the measured height of every row, built fresh through getView, and then adds the
        // dividers between rows. For example, three rows of 120 px with a 2 px divider give 360 +
        // 2 × 2 = 364 px.
        int totalHeight = 0;
        if (listAdapter != null) {
            int len = listAdapter.getCount();
            for (int index = 0; index < len; index++) {
                // Passing null as convertView makes the adapter inflate a new row just for
                // measuring, so no on-screen row is reused.
                View listViewItem = listAdapter.getView(index, null, listView);
                // 计算子项View的宽、高
                listViewItem.measure(0, 0);
                // 计算所有子项的高度
                totalHeight += listViewItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            listView.setLayoutParams(params);
        }
    }

    /**
     * 显示确认对话框
     *
     * @param title
     * @param msg
     * @param confirmClickListener
     */
    private void showConfirmDialog(String title, String msg, View.OnClickListener confirmClickListener) {
        // Creates a fresh dialog on each call and stores it in dAlertDialog, where callers'
        // confirm listeners reach it. The content layout is set after show(), so it replaces the
        // layout AlertDialog installs when it is first shown.
        dAlertDialog = new AlertDialog.Builder(getActivity()).create();
        dAlertDialog.show();
        Window window = dAlertDialog.getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_confirm_common);
            TextView tvSignExplain = (TextView) window.findViewById(R.id.tv_sign_explain);
            TextView tvSignCancel = (TextView) window.findViewById(R.id.tv_sign_cancel);
            TextView tvSignConfirm = (TextView) window.findViewById(R.id.tv_sign_confirm);
            tvSignExplain.setText(msg);
            // Cancel only closes the dialog. The caller's listener is attached to the confirm text
            // alone, so a cancel never changes state.
            tvSignCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dAlertDialog.isShowing()) {
                        dAlertDialog.dismiss();
                    }
                }
            });
            tvSignConfirm.setOnClickListener(confirmClickListener);
        }
    }


    /**
     * Asks the server for the expected queue situation before joining. Type 1 shows the
     * crowded-queue dialog and lets the user choose; any other type joins at once through
     * startCountTime.
     */
    private void getQueuesSitution() {
        OkHttpUtils.post().url(Constant.PredictQueuesNum).addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .build().execute(new MyStringCallback(getActivity()) {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                Gson gson = new Gson();
                PredictQueuesNumInfo predictQueuesNumInfo = gson.fromJson(response, PredictQueuesNumInfo.class);

                if (predictQueuesNumInfo != null) {
                    int code = predictQueuesNumInfo.getCode();
                    // An expired login only shows a toast here and does not join. Any code other
                    // than 403 or 0 is ignored.
                    if (403 == code) {
                        ToastLing.showTime(getActivity(), "登录信息过期，请重新登陆", 12);
                    } else if (code == 0) {
                        PredictQueuesNumInfo.DataBean predictQueuesNumInfoData = predictQueuesNumInfo.getData();

                        if (predictQueuesNumInfoData != null) {
                            int type = predictQueuesNumInfoData.getType();
                            String content = predictQueuesNumInfoData.getContent();
                            if (1 == type) {
                                showPredictQuenuesNumDialog(content);
                            } else {
                                startCountTime();
                            }
                        }
                    }

                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                ToastLing.showTime(getActivity(), "网络不佳，请重试", 12);
            }
        });
    }

    /**
     * 排队人多提示对话框
     *
     * @param content
     */
    private void showPredictQuenuesNumDialog(String content) {
        // The dialog is created but shown only while the activity is not finishing, so a late
        // response does not try to show it on a closing screen.
        mAlertDialog = new AlertDialog.Builder(getActivity()).create();
        if (!getActivity().isFinishing()) {
            mAlertDialog.show();
            // Outside touches do not close the dialog, so the user decides with one of the two
            // buttons.
            mAlertDialog.setCanceledOnTouchOutside(false);
            Window window = mAlertDialog.getWindow();
            window.setContentView(R.layout.dialog_show_predict_quenues_num);
            initPredictQuenuesNumDialogView(window, content);
        }
    }

    /**
     * Binds the dialog's views and buttons. "Not now" only dismisses; "confirm" dismisses, joins
     * through startCountTime and calls UploadAnalysis with code 38.
     */
    private void initPredictQuenuesNumDialogView(Window window, String content) {
        mTvPredictQueuesNumContent = (TextView) window.findViewById(R.id.tv_predict_queues_num_content);
        mTvNotInPoolNow = (TextView) window.findViewById(R.id.tv_not_in_pool_now);
        mTvConfirmInPoolNow = (TextView) window.findViewById(R.id.tv_confirm_in_pool_now);
        mLlShowSelectInQueues = (LinearLayout) window.findViewById(R.id.ll_show_select_in_queues);

        // An empty content string leaves the layout's own text in place.
        if (!TextUtils.isEmpty(content)) {
            mTvPredictQueuesNumContent.setText(content);
        }

        mTvNotInPoolNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e("HeaderFragment", "onClick: 点击了暂不进入");
                if (mAlertDialog.isShowing()) {
                    mAlertDialog.dismiss();
                }
            }
        });

        mTvConfirmInPoolNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e("HeaderFragment", "onClick: 点击了进入派单");
                if (mAlertDialog.isShowing()) {
                    mAlertDialog.dismiss();
                }
                startCountTime();
                new UploadAnalysis().uploadAnalsysis(38, "1", "手动点击进入派单池");
            }
        });
    }

    /**
     * 修改在线离线状态
     *
     * @param typeRb 1，代表更改为在线状态，0表示离线状态
     */
    public void setOnline(final int typeRb) {
        // Sends the requested status (1 online, 0 offline) with the stored token. Only code "0"
        // applies the change locally through changeLocalOnlineStatus, and any other code shows a
        // failure toast.
        OkHttpUtils.
                post().
                url(Constant.IS_ONLINE).
                addHeader("token", HealthyApplication.getInstance().mShared.getString("token", "")).
                addParams("status", typeRb + "").
                build().
                execute(new MyStringCallback(HeaderFragment.this.getActivity()) {

                    // The override does not call super, so the only reaction to a transport error
                    // is the failure toast.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastLing.showTime(HeaderFragment.this.getActivity(), "状态切换失败，请稍候重试。", 30);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // A body that is not valid JSON, or has no "code", is only logged, and the
                        // user gets no toast.
                        if (response != null) {
                            JSONObject obj;
                            try {
                                obj = new JSONObject(response);
                                String code = obj.getString("code");
                                if ("0".equals(code)) {
                                    changeLocalOnlineStatus(typeRb);
                                } else {
                                    ToastLing.showTime(HeaderFragment.this.getActivity(), "状态切换失败，请稍候重试。", 30);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Resumes banner auto-play and redraws the counter once from the wall clock. For example,
     * 125000 ms since mStratTimeCount gives 125 s, which shows as 00, 02, 05 with the hour views
     * hidden.
     */
    @Override
    public void onStart() {
        super.onStart();
        mBannerHeader.startAutoPlay();
        mTimeCount = (int) ((new Date().getTime() - mStratTimeCount) / 1000);
        timeCountFormat = formateTimeCount(mTimeCount);
        Message message = Message.obtain();
        message.what = START_COUNT_TIME;
        // The redraw goes through mHandler, the same way timer ticks do, so there is one code path
        // that touches the counter views.
        mHandler.sendMessage(message);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Auto-play is stopped while the fragment is not visible and restarted in onStart.
        mBannerHeader.stopAutoPlay();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This matches the register call in onCreateView. The running Timer is also cancelled so
        // no more ticks arrive for a destroyed view.
        EventBus.getDefault().unregister(this);
        if (mTimerCountTime != null) {
            mTimerCountTime.cancel();
        }
        //退出，确定没有在排队
        HealthyApplication.getInstance().isWaittingForDistribute = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both network loads run on every resume. Only this call passes true, which lets a server
        // report of an active queue resume the counter.
        getData(true);
        queryOnServingOrderList();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Calls UploadAnalysis with code 6 each time the fragment becomes visible again, and not
        // when it is hidden.
        if (hidden == false) {
            new UploadAnalysis().uploadAnalsysis(6, (AppCompatActivity) getActivity());
        }
    }

    /**
     * Created when the fragment object is constructed, so it is tied to that thread's Looper.
     * Timer threads send messages here instead of touching views themselves.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_COUNT_TIME:
                    // An hour value of "00" hides both hour views, so times under an hour show
                    // only minutes and seconds.
                    if (timeCountFormat[0].equals("00")) {
                        mTvCountHourUnit.setVisibility(View.GONE);
                        mTvCountHour.setVisibility(View.GONE);
                    } else {
                        mTvCountHour.setText(timeCountFormat[0]);
                        mTvCountHourUnit.setVisibility(View.VISIBLE);
                        mTvCountHour.setVisibility(View.VISIBLE);
                    }
                    mTvCountMinute.setText(timeCountFormat[1]);
                    mTvCountSecond.setText(timeCountFormat[2]);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Resets the counter to -1 and the start timestamp, stops any previous timer, sets the waiting
     * flag and switches the panel to the queued state before the server has answered.
     * getInDoctorPool then either starts the timer or rolls all of this back through
     * cancelCountTime.
     */
    private void startCountTime() {
        mTimeCount = -1;
        mStratTimeCount = new Date().getTime();
        if (mTimerCountTimeTask != null) {
            mTimerCountTimeTask.cancel();
        }
        if (mTimerCountTime != null) {
            mTimerCountTime.cancel();
        }
        // The waiting flag is checked elsewhere: the pool check in pull-to-refresh and the delayed
        // re-join in helloEventBus both read it.
        HealthyApplication.getInstance().isWaittingForDistribute = true;
        mTvNotInQueue.setText("正在排队");
        mTvDefaultQueueTime.setVisibility(View.GONE);
        mTvExitQueue.setVisibility(View.VISIBLE);
        mTvGetInQueue.setVisibility(View.GONE);
        setTimeCountDisplay(true);
        getInDoctorPool();
    }

    /**
     * 接口返回告诉已经在排队中
     */
    private void continueQueueUp() {
        // Puts the panel into the queued state for a queue that already exists on the server and
        // counts up from inQueueTime. Unlike startCountTime it does not call the join endpoint.
        HealthyApplication.getInstance().isWaittingForDistribute = true;
        mTvNotInQueue.setText("正在排队");
        mTvDefaultQueueTime.setVisibility(View.GONE);
        mTvExitQueue.setVisibility(View.VISIBLE);
        mTvGetInQueue.setVisibility(View.GONE);
        setTimeCountDisplay(true);
        // The old timer is cancelled and a new one is created, because a cancelled Timer rejects
        // new tasks.
        if (mTimerCountTime != null) {
            mTimerCountTime.cancel();
        }
        mTimerCountTime = new Timer();
        mTimerCountTimeTask = new TimerTask() {
            @Override
            public void run() {
                // Each tick adds one second to the server-provided value. For example, 3599
                // becomes 3600 and shows as 01, 00, 00.
                inQueueTime++;
                timeCountFormat = formateTimeCount(inQueueTime);
                Message message = Message.obtain();
                message.what = START_COUNT_TIME;
                mHandler.sendMessage(message);

                // Each tick also checks that HeartbeatService has a live instance and is listed as
                // running. If not, it calls UploadAnalysis with code 990 and starts the service
                // again, provided the fragment is still attached to an activity.
                if (HeartbeatService.instance == null || !isServiceWork("com.bradaza.healthy.service.HeartbeatService")) {
                    new UploadAnalysis().uploadAnalsysis(990, "0", "检测到心跳服务异常，重新启动心跳服务");
                    Context context = getActivity();
                    if (context != null) {
                        Intent intent = new Intent(context, HeartbeatService.class);
                        context.startService(intent);
                    }
                }
            }
        };
        // No initial delay and a 1000 ms period, so the first redraw happens immediately.
        mTimerCountTime.schedule(mTimerCountTimeTask, 0, 1000);
    }

    //是否显示排队信息（true 显示，false 隐藏）
    private void setTimeCountDisplay(boolean isDisplay) {
        // Shows or hides the hour, minute and second row. The labels and buttons around it are set
        // by the callers.
        if (isDisplay) {
            mTimeCountLineLayout.setVisibility(View.VISIBLE);
        } else {
            mTimeCountLineLayout.setVisibility(View.GONE);
        }
    }

    //退出派单队列或者进入队列接口调用失败，需要取消计时
    private void cancelCountTime() {
        // Common exit from the queue. It clears the waiting flag, restores the "not queued" panel,
        // calls the leave endpoint, reloads the feed and serving orders, resets the counter and
        // stops the timer. It runs even if the user was not queued, so the leave request may be
        // sent when nothing is active.
        HealthyApplication.getInstance().isWaittingForDistribute = false;
        mTvNotInQueue.setText("暂未排队");
        mTvDefaultQueueTime.setVisibility(View.VISIBLE);
        mTvExitQueue.setVisibility(View.GONE);
        mTvGetInQueue.setVisibility(View.VISIBLE);
        setTimeCountDisplay(false);
        getOutDoctorPool();
        // Passing false means this reload can never resume the counter that is being stopped here.
        getData(false);
        queryOnServingOrderList();
        mTimeCount = -1;


        if (mTimerCountTimeTask != null) {
            mTimerCountTimeTask.cancel();
        }
        if (mTimerCountTime != null) {
            mTimerCountTime.cancel();
        }
    }

    /**
     * 把int值得秒转换成对应的 时分秒 字符串
     *
     * @param cnt
     * @return
     */
    private String getStringTime(int cnt) {
        // Splits seconds into hours, minutes and seconds. For example, 59 gives "00分59秒" and 3725
        // gives "01时02分05秒". Under an hour both of the first two branches use the same format, and
        // hours are added only from 3600 s up.
        int hour = cnt / 3600;
        int min = cnt % 3600 / 60;
        int second = cnt % 60;
        String time = "";
        if (hour == 0 && min == 0) {
            time = String.format(Locale.CHINA, "%02d分%02d秒", min, second);
        } else if (hour == 0 && min > 0) {
            time = String.format(Locale.CHINA, "%02d分%02d秒", min, second);
        } else if (hour > 0) {
            time = String.format(Locale.CHINA, "%02d时%02d分%02d秒", hour, min, second);
        }
        return time;
    }

    /**
     * 把int值得秒转换成对应的 时、分、秒。
     *
     * @param cnt
     * @return 返回一个长度为3的数组
     */
    private String[] formateTimeCount(int cnt) {
        // Returns the hours, minutes and seconds as three zero-padded strings. For example, 3725
        // gives "01", "02", "05" and 0 gives "00", "00", "00". Hours are not wrapped, so 360000 s
        // gives "100".
        String[] timeInfos = new String[3];
        int hour = cnt / 3600;
        int min = cnt % 3600 / 60;
        int second = cnt % 60;
        timeInfos[0] = String.format(Locale.CHINA, "%02d", hour);
        timeInfos[1] = String.format(Locale.CHINA, "%02d", min);
        timeInfos[2] = String.format(Locale.CHINA, "%02d", second);
        return timeInfos;
    }

    /**
     * 进入派单池
     */
    private void getInDoctorPool() {
        // Joins the dispatch pool. Code 403 or 1 rolls back through cancelCountTime. Any other
        // parsed code is treated as success: a fresh one-second timer starts from mTimeCount and
        // both feeds reload. A transport error also rolls back.
        LogUtils.e("HeaderFragment", "getInDoctorPool: 进入派单池");
        OkHttpUtils.post().url(Constant.GET_IN_DOCTOR_POOL).addHeader("token", HealthyApplication.getInstance().mShared.getString("token", "")).build().execute(new MyStringCallback(getActivity()) {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                Gson gson = new Gson();
                InOrOutDoctorPoolInfo inOrOutDoctorPoolInfo = gson.fromJson(response, InOrOutDoctorPoolInfo.class);
                if (inOrOutDoctorPoolInfo != null) {
                    int code = inOrOutDoctorPoolInfo.getCode();
                    if (code == 403) {
                        ToastLing.showTime(getActivity(), "登录信息过期，请重新登陆", 12);
                        // The rollback also calls the leave endpoint, so the server and the app
                        // agree that the user is not queued.
                        cancelCountTime();
                    } else if (code == 1) {//表示加入派单失败
                        ToastLing.showTime(getActivity(), "" + inOrOutDoctorPoolInfo.getDesc(), 12);
                        cancelCountTime();

                    } else {
                        if (mTimerCountTime != null) {
                            mTimerCountTime.cancel();
                        }
                        // A new Timer is needed because startCountTime has already cancelled the
                        // previous one, and a cancelled Timer cannot be reused.
                        mTimerCountTime = new Timer();
                        mTimerCountTimeTask = new TimerTask() {
                            @Override
                            public void run() {
                                // mTimeCount was set to -1 by startCountTime, so the first
                                // immediate tick shows 00, 00.
                                mTimeCount++;
                                timeCountFormat = formateTimeCount(mTimeCount);
                                Message message = Message.obtain();
                                message.what = START_COUNT_TIME;
                                mHandler.sendMessage(message);
                                // This runs the same heartbeat check as in continueQueueUp, once
                                // per second for as long as the queue lasts.
                                if (HeartbeatService.instance == null || !isServiceWork("com.bradaza.healthy.service.HeartbeatService")) {
                                    new UploadAnalysis().uploadAnalsysis(990, "0", "检测到心跳服务异常，重新启动心跳服务");
                                    Context context = getActivity();
                                    if (context != null) {
                                        Intent intent = new Intent(context, HeartbeatService.class);
                                        context.startService(intent);
                                    }
                                }
                            }
                        };
                        mTimerCountTime.schedule(mTimerCountTimeTask, 0, 1000);
                        // Passing false means the feed reload cannot also start continueQueueUp on
                        // top of this timer.
                        getData(false);
                        queryOnServingOrderList();
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // On a network failure the toast is shown and the optimistic queued state from
                // startCountTime is undone.
                ToastLing.showTime(getActivity(), "网络不佳，请重试", 12);
                cancelCountTime();
            }
        });
    }


    /**
     * 离开派单池
     */
    private void getOutDoctorPool() {
        // Tells the server the user has left the pool. Only an expired login produces a toast;
        // success changes nothing locally, because cancelCountTime has already reset the UI.
        LogUtils.e("HeaderFragment", "getOutDoctorPool: 退出派单池");
        OkHttpUtils.post().url(Constant.GET_OUT_DOCTOR_POOL).addHeader("token", HealthyApplication.getInstance().mShared.getString("token", "")).build().execute(new MyStringCallback(getActivity()) {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                Gson gson = new Gson();
                InOrOutDoctorPoolInfo inOrOutDoctorPoolInfo = gson.fromJson(response, InOrOutDoctorPoolInfo.class);
                if (inOrOutDoctorPoolInfo != null) {
                    int code = inOrOutDoctorPoolInfo.getCode();
                    if (code == 403) {
                        ToastLing.showTime(getActivity(), "登录信息过期，请重新登陆", 12);
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                ToastLing.showTime(getActivity(), "网络不佳，请重试", 12);
            }
        });
    }

    /**
     * Runs on the main thread because of ThreadMode.MAIN, so every branch may touch views. Events
     * are matched by name, and names not listed are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloEventBus(MessageEvent message) {

        LogUtils.e("HeaderFragment", "helloEventBus: 首页fragment收到消息");
        if (message.name.equals("NewOrderFromDistribute")) {
            // The order id is read only for the log text. The whole message object goes to
            // OrderWindowService.
            String orderId = message.mEMMessage.getStringAttribute("order_id", "");
            // Receiving an order ends the queue session before the order is shown.
            cancelCountTime();
            // No screen that shows the order popup is in front (an article, say): the order comes up as an overlay.
            if (BaseLingActivity.isForeground() && getActivity() != null) {
                getActivity().startService(new Intent(getActivity(), OrderWindowService.class).putExtra("orderIdFromDistribute", message.mEMMessage));
            }
            new UploadAnalysis().uploadAnalsysis(990, "1", "OrderId:" + orderId + " 收到派单，退出派单池，" + HeartbeatService.fieldCount.getCountInfo());
            HeartbeatService.fieldCount.clearCount();
        } else if (message.name.equals("ContinueLineUp")) {
            // Re-joins 30 s later, but only if the user is by then neither queued nor offline.
            // This stops a manual join or a switch to offline in the meantime from being
            // overridden.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!HealthyApplication.getInstance().isWaittingForDistribute) {
                        boolean isAppHXFakeOnLine = HealthyApplication.getInstance().isAppHXFakeOnLine;
                        if (isAppHXFakeOnLine) {
                            LogUtils.e("HeaderFragment", "派单池自动进入排队吗");
                            startCountTime();
                            new UploadAnalysis().uploadAnalsysis(38, "1", "接单自动进入派单池");
                        }
                    }
                }
            }, 30 * 1000);
        } else if (message.name.equals("HXOffline")) {
            // Offline, over-limit, failed-join and out-of-pool events all leave the queue the same
            // way. Each one reports the heartbeat counters with its own reason text and then
            // clears them.
            cancelCountTime();
            new UploadAnalysis().uploadAnalsysis(990, "1", "环信手动点击离线，踢出派单，" + HeartbeatService.fieldCount.getCountInfo());
            HeartbeatService.fieldCount.clearCount();
        } else if (message.name.equals("OutOfLimit")) {
            cancelCountTime();
            new UploadAnalysis().uploadAnalsysis(990, "1", "派单超限，踢出派单，" + HeartbeatService.fieldCount.getCountInfo());
            HeartbeatService.fieldCount.clearCount();
        } else if (message.name.equals("InPoolError")) {
            cancelCountTime();
            new UploadAnalysis().uploadAnalsysis(990, "1", "进入派单池失败，踢出派单，" + HeartbeatService.fieldCount.getCountInfo());
            HeartbeatService.fieldCount.clearCount();
        } else if (message.name.equals("HeartbeatOutPool")) {
            cancelCountTime();
            new UploadAnalysis().uploadAnalsysis(990, "1", "不在派单池，踢出派单，" + HeartbeatService.fieldCount.getCountInfo());
            HeartbeatService.fieldCount.clearCount();
        } else if ("HB_CONNECT_TIME_OUT".equals(message.name)) {
            // A heartbeat timeout only warns the user, and the queue stays as it is.
            ToastLing.showTime(getActivity(), "检测到网络不佳，可能影响排队接单。", 12);
        } else if ("ACCEPT_ORDER_EVENT".equals(message.name)) {
            // Accepting an order only refreshes the serving list. The queue state is not changed
            // here.
            queryOnServingOrderList();
        }
    }

    /**
     * Reports whether a service with exactly this class name appears among the running services.
     * An empty list, a null list or any exception gives false, which includes a detached fragment
     * whose getContext() is null when a timer tick calls this.
     */
    public boolean isServiceWork(String serviceName) {
        boolean isWork = false;
        try {
            ActivityManager myAM = (ActivityManager) getContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // Integer.MAX_VALUE asks for every running service, so the search is not cut short by
            // a smaller limit.
            List<ActivityManager.RunningServiceInfo> myList = myAM.getRunningServices(Integer.MAX_VALUE);
            if (myList == null || myList.isEmpty()) {
                return false;
            }
            for (int i = 0; i < myList.size(); i++) {
                // Only the class name is compared, not the package, and the loop returns at the
                // first match.
                String mName = myList.get(i).service.getClassName().toString();
                if (mName.equals(serviceName)) {
                    isWork = true;
                    return isWork;
                }
            }
        } catch (Exception e) {
            // An exception is treated as "not running", which makes the timer tick try to start
            // the service again.
            isWork = false;
        }
        return isWork;
    }
}
