/*
 * Shows a floating order prompt over other apps when an order message arrives, lets the user
 * accept or refuse it, and hides it when a countdown ends or the app leaves the foreground. Each
 * start command copies the order's attributes from the message in the intent into fields. The
 * first command builds and attaches the window, and later ones refill it and restart the 20-second
 * countdown. A java.util.Timer task polls the activity lifecycle tracker every 100 ms and, while
 * the app is in the background, asks mHandler to remove the window on the main thread; each
 * countdown tick re-adds the window once the app is back in front. Accept and refuse post the
 * stored order id to the server with the saved token.
 */
package com.bradaza.healthy.service;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.bradaza.healthy.Constant;
import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.HealthyMainActivity;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.CircleTransform;
import com.bradaza.healthy.beans.MyStringCallback;
import com.bradaza.healthy.beans.ToastLing;
import com.bradaza.healthy.fragment.MessageFragment;
import com.bradaza.healthy.infos.MessageEvent;
import com.bradaza.healthy.infos.OrderConfirmInfo;
import com.bradaza.healthy.utils.LogUtils;
import com.bradaza.healthy.utils.SimpleActivityLifecycle;
import com.bradaza.healthy.utils.TimeUtils;
import com.bradaza.healthy.widget.CircularImage;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 出现悬浮框
 */
public class OrderWindowService extends Service {
    /**
     * The what value of the Handler message that asks the main thread to remove the window.
     */
    private static final int HIDE_WINDOW = 101;
    /**
     * Set in onCreate and cleared in onDestroy, so it is non-null only while the system-created
     * service is alive.
     */
    public static OrderWindowService instance;

    //页面悬浮提示框控件集合
    private WindowManager mWindowManager;
    private LayoutInflater mLayoutInflater;
    private View mOrdersDialogView;
    private TextView mTvOrdersDialogCountTimeTitle;//改为 “倒计时”
    private TextView mTvOrdersDialogCountTimeContent;
    private CircularImage mIvOrdersDialogUserHead;//用户头像
    private TextView mTvOrdersDialogUserSex;//性别
    private TextView mTvOrdersDialogUserConsultProblem;//用户咨询的问题
    private TextView mTvOrdersDialogUserConsultTime;//消息发送时间
    private TextView mTvOdersDialogProblemTitle;//消息正文标题
    private TextView mTvOdersDialogProblemContent;//消息正文内容
    private TextView mTvOrdersDialogNotAccept;//点击这个控件，拒绝接单
    private TextView mTvOrdersDialogConfirm;//点击，确认接单
    private LinearLayout mLlOrdersDialogConfirmOrNot;
    private WindowManager.LayoutParams mLayoutParamsForDialog;
    /**
     * True only between addView in showView and removeViewImmediate in hideView; both methods
     * check it, so the view is never added twice or removed while detached.
     */
    private boolean mHasShown = false;
    private int mScreenWidth;
    private int mScreenHeight;
    private Timer isAppForegroundTimer;
    private TimerTask isAppForegroundTimerTask;
    private SimpleActivityLifecycle mSimpleActivityLifecycle;
    /**
     * Written by the Timer thread on each poll and read by the countdown's onTick on the main
     * thread to decide whether to re-add the window.
     */
    private boolean mIsForegroundNew;
    private boolean mIsAppForeground;//用于判断应用程序是否退入到后台了
    private TimerCount mTimerCount;
    /**
     * Set once the foreground-polling task is scheduled; cleared in onDestroy.
     */
    private boolean mIsTimerTaskRunning = false;

    /**
     * When no service is running, this returns an object made with new that the system never
     * created, so onCreate has not run on it and its window manager, inflater and tracker are
     * unset.
     */
    public static OrderWindowService getInstance() {
        if(instance==null){
            return new OrderWindowService();
        }
        return instance;
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound, so binding returns null.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mWindowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
        mLayoutInflater = LayoutInflater.from(OrderWindowService.this);
        //SimpleActivityLifecycle是用于查看Activity应用的生命周期的回调
        mSimpleActivityLifecycle = new SimpleActivityLifecycle();
        // Registered on the application so the tracker sees the activities' lifecycle; onDestroy
        // unregisters the same object.
        HealthyApplication.getInstance().registerActivityLifecycleCallbacks(mSimpleActivityLifecycle);

    }

    /**
     * 订单ID
     * 订单状态内容
     * 咨询问用比如：上火、祛痘湿气等等
     * 订单图片：为用户头像
     */
    private String mMessageHeadurl;
    /**
     * Stays empty until a message arrives; a message without "order_id" sets "-1".
     */
    private String mMessageOrderId = "";//订单ID
    private String mMessageStatusName;//订单状态
    private String mMessageLabelName;//咨询问用比如：上火、祛痘湿气等等
    private String mMessageCreateTime;//订单生成时间
    private String mMessageConsultContent="暂无";//咨询用户的提问内容

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_STICKY the system may restart the service with a null intent; the order
        // fields then keep their current values.
        if(intent!=null) {
            // The extra holds the whole chat message, not only an id; each attribute is read with
            // a default, so a missing key yields "-1", "", or "暂无" rather than null.
            EMMessage mEMMessage = intent.getParcelableExtra("orderIdFromDistribute");
            if (mEMMessage != null) {
                //把消息的"order_id"取出来，后面有用到（用于告诉后台该用户那个接单）
                mMessageOrderId = mEMMessage.getStringAttribute("order_id", "-1");
                //用户头像和订单状态
                mMessageHeadurl = mEMMessage.getStringAttribute("headurl", "");
                mMessageStatusName = mEMMessage.getStringAttribute("statusName", "暂无");
                //问题描述（咨询问病）
                mMessageLabelName = mEMMessage.getStringAttribute("labelName", "暂无");
                //该消息发送的时间
                mMessageCreateTime = mEMMessage.getStringAttribute("create_time", "");
                //收到的内容
                EMTextMessageBody body = (EMTextMessageBody) mEMMessage.getBody();
                mMessageConsultContent = body.getMessage();
            }
        }
        // The view is built only while no window is shown. A later order refills the shown
        // window and starts its countdown again.
        if(!mHasShown) {
            createDialogView();
        } else {
            setDialogViewInfo();
            // mTimerCount is non-null here because createDialogView started one when the view was
            // first built.
            mTimerCount.cancel();
            mTimerCount = new TimerCount(20000, 1000);
            mTimerCount.start();
        }
        //定时判断应用程序是否退入到后台了，如果是就隐藏悬浮框
        if(isAppForegroundTimer==null){
            isAppForegroundTimer = new Timer();
        }
        if(isAppForegroundTimerTask==null){
             isAppForegroundTimerTask = new TimerTask() {
                 @Override
                 public void run() {
                     mIsTimerTaskRunning = true;
                     // Window changes are passed to mHandler instead of made on this Timer thread,
                     // because the view belongs to the main thread.
                     mIsForegroundNew = mSimpleActivityLifecycle.isForeground();
                     if (!mIsForegroundNew) {
                         Message message = Message.obtain();
                         message.what = HIDE_WINDOW;
                         mHandler.sendMessage(message);
                     }
                 }
             };
        }
            // java.util.Timer throws IllegalStateException if the same TimerTask is scheduled
            // twice. The flag, set when the task is scheduled, keeps later start commands from
            // scheduling it again.
            if (isAppForegroundTimer != null && isAppForegroundTimerTask != null&&!mIsTimerTaskRunning) {
                // Zero delay and a 100 ms period, so the foreground check runs about ten times a
                // second; while in the background it sends HIDE_WINDOW on every run, and hideView
                // ignores the repeats once the window is gone.
                isAppForegroundTimer.schedule(isAppForegroundTimerTask,0,100);
                mIsTimerTaskRunning = true;
            }
        return START_STICKY;
    }


    /**
     * A Handler built without a Looper binds to the thread constructing the service, the main
     * thread, so hideView runs there.
     */
    private Handler mHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case HIDE_WINDOW:
                    hideView();
                    break;
            }
        }
    };

    /**
     * 创建orders悬浮dialog页面
     */
    private void createDialogView() {
        // Inflated with no parent; the window's size comes from mLayoutParamsForDialog instead.
        mOrdersDialogView = mLayoutInflater.inflate(R.layout.window_for_orders_dialog, null);

        //下面的控件初始化没有给初始值，在 setDialogViewInfo()方法中用从消息中获取的值填充。
        mTvOrdersDialogCountTimeTitle = (TextView) mOrdersDialogView.findViewById(R.id.tv_orders_dialog_count_time_title);
        mTvOrdersDialogCountTimeContent = (TextView) mOrdersDialogView.findViewById(R.id.tv_orders_dialog_count_time_content);
        mIvOrdersDialogUserHead = (CircularImage) mOrdersDialogView.findViewById(R.id.iv_orders_dialog_user_head);
        mTvOrdersDialogUserSex = (TextView) mOrdersDialogView.findViewById(R.id.tv_orders_dialog_user_sex);
        mTvOrdersDialogUserConsultProblem = (TextView) mOrdersDialogView.findViewById(R.id.tv_orders_dialog_user_consult_problem);
        mTvOrdersDialogUserConsultTime = (TextView) mOrdersDialogView.findViewById(R.id.tv_orders_dialog_user_consult_time);
        mTvOdersDialogProblemTitle = (TextView) mOrdersDialogView.findViewById(R.id.tv_oders_dialog_problem_title);
        mTvOdersDialogProblemContent = (TextView) mOrdersDialogView.findViewById(R.id.tv_oders_dialog_problem_content);
        mTvOrdersDialogNotAccept = (TextView) mOrdersDialogView.findViewById(R.id.tv_orders_dialog_not_accept);
        mTvOrdersDialogConfirm = (TextView) mOrdersDialogView.findViewById(R.id.tv_orders_dialog_confirm);
        mLlOrdersDialogConfirmOrNot = (LinearLayout) mOrdersDialogView.findViewById(R.id.ll_orders_dialog_confirm_or_not);
        // Fills the views before the window is attached, so the prompt shows the order data from
        // its first frame.
        setDialogViewInfo();
        //定义LayoutParams,而WindowMananger.LayoutParams extends ViewGroup.LayoutParams
        mLayoutParamsForDialog = new WindowManager.LayoutParams();
        mLayoutParamsForDialog.gravity = Gravity.CENTER;
        //如果是小米手机且安卓版本是7.0以上类型为2002，否则为2005
        if ("Xiaomi".equals(Build.MANUFACTURER) && Build.VERSION.SDK_INT >= 24) {
            mLayoutParamsForDialog.type = 2002;
        }else{
            mLayoutParamsForDialog.type = 2005;
        }

        mLayoutParamsForDialog.format = 1;
        int height = mWindowManager.getDefaultDisplay().getHeight();
        int width = mWindowManager.getDefaultDisplay().getWidth();
        mScreenWidth = width;
        mScreenHeight = height;
        mLayoutParamsForDialog.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        mLayoutParamsForDialog.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Attaches the window before the countdown starts, so the first tick has a visible view to
        // update.
        showView();
        // new TimerCount(,)的两个参数分别对应的是：1,总的滴定时器的时长，例如现在是20秒；2.每隔一秒跳一次
        if (mTimerCount != null) {
            mTimerCount.cancel();
        }
        mTimerCount = new TimerCount(20000, 1000);
        mTimerCount.start();
        mTvOrdersDialogNotAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e("OrderWindowService", "onClick: 点击了暂不接单");
                if (mOrdersDialogView != null) {
                        hideView();
                    // cancelAll removes every notification this app has posted, not only the one
                    // for this order.
                    NotificationManager notificationManager = (NotificationManager)OrderWindowService.this.getSystemService(NOTIFICATION_SERVICE);
                    notificationManager.cancelAll();
                }
                mTimerCount.cancel();
                // The window is already gone and the countdown stopped before the refusal request
                // is sent.
                refuseOrder();
            }
        });

        mTvOrdersDialogConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e("OrderWindowService", "onClick: 点击了接单");
                if (mOrdersDialogView != null) {
                  hideView();
                  NotificationManager notificationManager = (NotificationManager)OrderWindowService.this.getSystemService(NOTIFICATION_SERVICE);
                  notificationManager.cancelAll();
                }
                //将继续排队的文字变为可点击有效的
                EventBus.getDefault().post(new MessageEvent("ContinueLineUp", null));
                mTimerCount.cancel();
                confirmOrder();
            }
        });

    }

    /**
     * 把从消息中获取的值赋予给布局相应的控件
     */

    private void setDialogViewInfo() {
        // An empty URL skips the load, so the image view keeps whatever it already shows; the same
        // holds for each empty text field below.
        if(!TextUtils.isEmpty(mMessageHeadurl)){
            Glide.with(this).load(mMessageHeadurl).placeholder(R.mipmap.default_image).thumbnail(0.5f).transform(new CircleTransform(this))
                    .into(mIvOrdersDialogUserHead);
        }
        if(!TextUtils.isEmpty(mMessageStatusName)){
            mTvOrdersDialogUserSex.setText(mMessageStatusName);
        }
        if (!TextUtils.isEmpty(mMessageLabelName)) {
            mTvOrdersDialogUserConsultProblem.setText(mMessageLabelName);
        }
        if (!TextUtils.isEmpty(mMessageCreateTime)) {
            // create_time must be a decimal number of milliseconds; a non-numeric value throws
            // NumberFormatException, and an empty one skips the time line.
            long time = Long.parseLong(mMessageCreateTime);
            String consultTime = TimeUtils.setYearMonDay(time);
            mTvOrdersDialogUserConsultTime.setText(consultTime);
        }
        if(!TextUtils.isEmpty(mMessageConsultContent)){
            mTvOdersDialogProblemContent.setText(mMessageConsultContent);
        }
    }


    //暂不接单，通知后台把该订单推给其他医生接单

    private void refuseOrder() {
        // Sends the order id as "order_id"; both callbacks only delegate to MyStringCallback, so
        // the outcome does not change the window.
        OkHttpUtils.post().url(Constant.REFUSE_DISTRIBUTE_ORDER)
                .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .addParams("order_id", mMessageOrderId)
                .build()
                .execute(new MyStringCallback(OrderWindowService.this) {

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                    }
                });
    }

    /**
     * Builds a plain Message carrying only what, used to signal MessageFragment after a confirmed
     * order.
     */
    private Message getMessage(int what) {
        Message msg = new Message();
        msg.what = what;
        return msg;
    }

    /**
     * 发送消息
     * 作用：通知主页面的handler
     */
    private void sendHandleMessage(int what) {
        // Nothing is sent while the main activity's handler is null.
        Message msg = new Message();
        msg.what = what;
        if (HealthyMainActivity.uiHandler != null) {
            HealthyMainActivity.uiHandler.sendMessage(msg);
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared first so getInstance stops returning this service while it is being torn down.
        instance = null;
        //如果已经显示，当服务停止时，移除掉
        if(mOrdersDialogView != null){
            hideView();
        }
        if(mTimerCount!=null){
            mTimerCount.cancel();
        }
        if(isAppForegroundTimer!=null){
            // Cancelling the Timer stops future runs of the polling task; a run already under way
            // may still finish.
            isAppForegroundTimer.cancel();
            mIsTimerTaskRunning =false;
        }
        if(isAppForegroundTimerTask!=null){
            isAppForegroundTimerTask.cancel();
            mIsTimerTaskRunning =false;
        }
        HealthyApplication.getInstance().unregisterActivityLifecycleCallbacks(mSimpleActivityLifecycle);


    }
    public void hideView() {
        if(mHasShown){
            // Removes the view synchronously, so mHasShown is accurate for the very next showView
            // or hideView call.
            mWindowManager.removeViewImmediate(mOrdersDialogView);
            mHasShown = false;
        }
    }


    public void showView(){
        if(!mHasShown) {
            mWindowManager.addView(mOrdersDialogView,mLayoutParamsForDialog);
            mHasShown = true;
        }
    }
    // 早订单推送下来时，确认接单
    private void confirmOrder() {
        //请求网络
        OkHttpUtils.post().url(Constant.CONFIRM_ORDER_URL)
                .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .addParams("id", mMessageOrderId)
                .build()
                .execute(new MyStringCallback(OrderWindowService.this) {

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        Gson gson = new Gson();
                        // Parses the JSON reply; a null result, such as from an empty body, skips
                        // all handling.
                        OrderConfirmInfo orderConfirmInfo = gson.fromJson(response, OrderConfirmInfo.class);
                        if (orderConfirmInfo != null) {
                            int code = orderConfirmInfo.getCode();
                            boolean success = orderConfirmInfo.isSuccess();
                            // Code 403 is handled before the success flag, so an expired login
                            // only shows a toast.
                            if (code == 403) {
                                Toast.makeText(OrderWindowService.this, "登录信息过期，请重新登陆", Toast.LENGTH_SHORT).show();
                            } else {
                                if (success) {
                                    //发送消息，让小红点显示出来
                                    HealthyMainActivity.getReceived_order_unread_num().put(Integer.parseInt(mMessageOrderId), 1);
                                    Message msg = getMessage(1);
                                    // what 1 goes to MessageFragment's handler and what 0 to the
                                    // main activity's handler, in that order.
                                    MessageFragment.getInstance().handler.sendMessage(msg);
                                    sendHandleMessage(0);
                                } else {
                                    ToastLing.showTime(OrderWindowService.this, "" + orderConfirmInfo.getDesc(), 15);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        Toast.makeText(OrderWindowService.this, "接单失败，请重试！", Toast.LENGTH_SHORT).show();
                    }
                });
    }
    //判断应用程序是否退入到后台
    private boolean isForeground() {
        // Takes the package of the top activity in the single most recent task and compares it
        // with this app's package; an empty package name counts as background.
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        String currentPackageName = cn.getPackageName();
        if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(getPackageName())) {
            return true;
        }
        return false;
    }

    //接单倒计时：每秒刷新剩余时间，计时结束后隐藏悬浮框
    class TimerCount extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public TimerCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 14600 ms left shows "14s".
            mTvOrdersDialogCountTimeContent.setText(millisUntilFinished / 1000 + "s");
            // Re-adds the window on each tick while the last poll found the app in front, so a
            // prompt hidden by a trip to the background reappears within about a second of
            // returning, until the countdown ends.
            if (mOrdersDialogView != null &&mIsForegroundNew) {
                    showView();
            }
        }

        @Override
        public void onFinish() {//计时结束，隐藏悬浮框

            // When the 20 seconds run out, the window is only removed; no accept or refuse request
            // is sent.
            if (mOrdersDialogView != null) {
                    hideView();
            }
        }
    }


}
