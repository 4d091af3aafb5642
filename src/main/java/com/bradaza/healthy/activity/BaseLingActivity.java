/*
 * Base activity for screens that subclass it, joining Android lifecycle callbacks to chat-driven
 * order and queue pop-ups. onCreate registers with EventBus, tints the status bar, records the
 * screen size, adds the activity to the application's list, attaches a chat connection listener
 * and prepares two dialogs; onDestroy undoes each of these. Events reach helloEventBus on the main
 * thread: a distributed-order event copies the chat message's attributes into fields and shows the
 * shared static order dialog, which initOrderWindow binds, TimerCount counts down and the buttons
 * answer through refuseOrder or confirmOrder. A queue event shows this instance's queue dialog,
 * but only while the static mHasShown flag is false.
 */
package com.bradaza.healthy.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.umeng.analytics.MobclickAgent;
import com.bradaza.healthy.Constant;
import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.login.BaseInfoActivity_4_3_1;
import com.bradaza.healthy.activity.login.ForgetPaswordActivity;
import com.bradaza.healthy.activity.login.RegisterActivity;
import com.bradaza.healthy.activity.login.SelectRoleActivity;
import com.bradaza.healthy.activity.login.SelectRoleDoctorInfoFirActivity;
import com.bradaza.healthy.activity.login.SelectRoleDoctorInfoSecActivity;
import com.bradaza.healthy.activity.login.SelectRoleGovInfoFirActivity;
import com.bradaza.healthy.activity.login.SelectRoleGovInfoSecActivity;
import com.bradaza.healthy.activity.login.ValidateForDoctorActivity;
import com.bradaza.healthy.activity.login.ValidateForGovActivity;
import com.bradaza.healthy.activity.login.VerifyActivity_4_3_1;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.CircleTransform;
import com.bradaza.healthy.beans.MyStringCallback;
import com.bradaza.healthy.beans.ToastLing;
import com.bradaza.healthy.beans.UploadAnalysis;
import com.bradaza.healthy.fragment.MessageFragment;
import com.bradaza.healthy.infos.DistributeOrderInfo;
import com.bradaza.healthy.infos.MessageEvent;
import com.bradaza.healthy.infos.OrderConfirmInfo;
import com.bradaza.healthy.listener.MyConnectionListener;
import com.bradaza.healthy.utils.LogUtils;
import com.bradaza.healthy.utils.SystemBarTintManager;
import com.bradaza.healthy.utils.TimeUtils;
import com.bradaza.healthy.widget.CircularImage;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.m.permission.MPermissions;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseLingActivity extends AppCompatActivity {

    /**
     * Screen width and height in pixels, read from the default display metrics in onCreate; both
     * stay 0 until onCreate has run.
     */
    public int rqWidth;
    public int rqHeight;
    /**
     * Set to this in onCreate; used as the Intent context, the OkHttp cancel tag and the entry
     * added to and removed from the application's activity list.
     */
    private AppCompatActivity mActivity;
    /**
     * One Intent reused by startActivity(Class), which only changes its target class, so extras
     * put on it earlier travel with every later launch.
     */
    private Intent mIntent;
    /**
     * Added to the chat client in onCreate and removed in onDestroy, so each live activity keeps
     * exactly one listener registered.
     */
    private MyConnectionListener mConnectionListener;
    /**
     * Shared by every activity built on this class, and created by the one that reaches onCreate
     * while none exists. Later activities show this same instance until its creator is destroyed.
     */
    private static AlertDialog mOrderAlertDialog;
    /**
     * Per-instance queue dialog, created in onCreate and replaced in helloEventBus when show()
     * throws.
     */
    private AlertDialog mQueuesAlertDialog;
    /**
     * Static and overwritten by every onResume with the top activity of the front running task.
     */
    private static ComponentName topActivityComponent;
    /**
     * Read from shared preferences key "type" on each event, defaulting to "1"; "1" takes the
     * doctor branches and "2" does nothing.
     */
    private String mIdentityType;
    /**
     * Order id sent by confirmOrder and refuseOrder. It comes from the chat attribute order_id
     * (default "-1") or from the launching intent in onStart, and confirmOrder parses it as an int
     * on success.
     */
    private String mMessageOrderId = "";
    private String mMessageHeadurl;
    private String mMessageStatusName;
    private String mMessageLabelName;
    private String mMessageCreateTime;
    private int mMessageIsOrderPayed;
    /**
     * Order dialog views, looked up in initOrderWindow after the dialog's content is set; they
     * stay null in an instance that has not shown an order dialog, which TimerCount and the click
     * listeners depend on.
     */
    private TextView mTvOrdersDialogCountTimeTitle;
    private TextView mTvOrdersDialogCountTimeContent;
    private CircularImage mIvOrdersDialogUserHead;
    private TextView mTvOrdersDialogUserSex;
    private TextView mTvOrdersDialogUserConsultProblem;
    private TextView mTvOrdersDialogUserConsultTime;
    private TextView mTvOdersDialogProblemTitle;
    private TextView mTvOdersDialogProblemContent;
    private TextView mTvOrdersDialogNotAccept;
    private TextView mTvOrdersDialogConfirm;
    private TextView mTvOrdersDialogCancel;

    /**
     * Returns the static instance when set, otherwise a fresh object made with new that has gone
     * through no lifecycle call; the click handlers pass it to the error upload.
     */
    public static BaseLingActivity getInstance() {
        return instance == null ? new BaseLingActivity() : instance;
    }

    public static BaseLingActivity instance;
    private LinearLayout mLlOrdersDialogConfirmOrNot;
    private TextView mTvIsOrderPayed;
    /**
     * Countdown for the current order dialog, replaced on every initOrderWindow call and cancelled
     * in onDestroy so onTick stops writing to the views.
     */
    private TimerCount mTimerCount;
    private TextView mTvQueuesNumContent;
    private TextView mTvOkIKnow;

    /**
     * Incremented in every onResume and decremented in every onPause, so it counts activities of
     * this type between those two calls. Example: A resumes (1), A pauses (0), B resumes (1).
     */
    public static int activityCount = 0;
    /**
     * Shared by all instances: set true when either dialog is shown, cleared by hideOrderView and
     * hideQueuesView. While true, queue events show nothing; its value is also written into the
     * analytics strings.
     */
    private static boolean mHasShown = false;
    /**
     * distribute_time and remind_second from the order message, both 0 when the attribute is
     * absent; remind_second is passed unchanged to TimerCount as the countdown length in
     * milliseconds.
     */
    private long mMessageDistributeTime;
    private long mMessageRemindSecond;
    /**
     * Shown as the problem text; stays at this default only until an order message supplies a
     * body.
     */
    private String mMessageConsultContent = "暂无";

    /**
     * Lets other code reset the shared shown flag without dismissing any dialog.
     */
    public static void setmHasShown(boolean mHasShown) {
        BaseLingActivity.mHasShown = mHasShown;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册订阅者
        EventBus.getDefault().register(this);
        // HealthyMainActivity is excluded and keeps its own status bar; tinting needs API 19, the
        // first level with FLAG_TRANSLUCENT_STATUS.
        if (Build.VERSION.SDK_INT >= 19 && !(this instanceof HealthyMainActivity)) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.colorTitlebar);
        }
        setContentView(R.layout.activity_base_ling);
        mActivity = this;
        mIntent = new Intent();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        rqWidth = dm.widthPixels;
        rqHeight = dm.heightPixels;
        // Paired with the remove in onDestroy; the list holds each live activity once.
        HealthyApplication.getInstance().activitieList.add(mActivity);
        //添加连接状态监听
        mConnectionListener = new MyConnectionListener(this);
        EMClient.getInstance().addConnectionListener(mConnectionListener);
        //初始化队列排队对话框
        mQueuesAlertDialog = new AlertDialog.Builder(this).create();
        //订单对话框只在尚未创建时创建
        if (mOrderAlertDialog == null) {
            mOrderAlertDialog = new AlertDialog.Builder(this).create();
            // The owner marks the creating activity; onDestroy compares it with this to decide
            // which activity may release the shared dialog.
            mOrderAlertDialog.setOwnerActivity(this);
        }
        // Because the order dialog is static, a newly created activity dismisses any order dialog
        // another activity is showing and clears mHasShown.
        hideOrderView();
        hideQueuesView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every onStart, not only the first, for as long as the launching intent
        // carries a non-empty orderId. It sends the accept-order request for that id and then
        // removes the extra, so a later onStart does not send it again.
        String orderId = getIntent().getStringExtra("orderId");
        if (orderId != null && orderId.length() != 0) {
            mMessageOrderId = orderId;
            // mMessageOrderId must be assigned before this call, since confirmOrder reads the
            // field rather than taking a parameter.
            confirmOrder();
            getIntent().removeExtra("orderId");
        }
    }

    //实现沉浸式窗口
    private void setTranslucentStatus(boolean on) {
        // Sets or clears only FLAG_TRANSLUCENT_STATUS with a bitwise OR or AND-NOT, leaving the
        // other window flags as they were.
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Since mIntent is shared, a second call with another class still carries any extras set on
     * the intent before.
     */
    protected void startActivity(Class<? extends AppCompatActivity> t) {
        mIntent.setClass(mActivity, t);
        startActivity(mIntent);
    }

    /****
     * 友盟统计代码简单配置开始
     ****/

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session start, matched by MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);
        ActivityManager forTop = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // getRunningTasks(1) asks for one task; its top activity becomes the static
        // topActivityComponent.
        List<ActivityManager.RunningTaskInfo> forTopList = forTop.getRunningTasks(1);
        ActivityManager.RunningTaskInfo forTopOne = forTopList.get(0);
        topActivityComponent = (forTopOne).topActivity;

        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Every resume clears all notifications this app has posted.
        nm.cancelAll();
        ++activityCount;
        //接单情况心跳
        String token = HealthyApplication.getInstance().mShared.getString("token", "");
        // The heartbeat is sent only with a non-blank token; an empty or all-space token skips the
        // request.
        if (token != null && token.trim().length() > 0) {
            OkHttpUtils.post().url(Constant.GET_POOL_INFO).addHeader("token",
                    token).build()
                    .execute(new MyStringCallback(getApplicationContext()) {
                        @Override
                        public void onResponse(String response, int id) {
                            super.onResponse(response, id);
                            // Example: data with inpool 0 while isWaittingForDistribute is true
                            // posts HeartbeatOutPool; inpool 1, a null data object or the flag
                            // being false posts nothing.
                            DistributeOrderInfo orderInfo = new Gson().fromJson(response, DistributeOrderInfo.class);
                            if (orderInfo != null && orderInfo.getData() != null) {
                                int isInpool = orderInfo.getData().getInpool();
                                if (isInpool == 0) {
                                    if (HealthyApplication.getInstance().isWaittingForDistribute) {
                                        EventBus.getDefault().post(new MessageEvent("HeartbeatOutPool", null));
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            super.onError(call, e, id);
                        }
                    });
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Matches the increment in onResume; isForeground reads the resulting count.
        --activityCount;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消订阅
        EventBus.getDefault().unregister(this);
        EMClient.getInstance().removeConnectionListener(mConnectionListener);
        // Only the creator releases the static dialog. Example: A creates it and B reuses it;
        // destroying B leaves it in place, destroying A dismisses and nulls it so the next
        // onCreate builds a new one.
        if (mOrderAlertDialog != null && mOrderAlertDialog.getOwnerActivity() == this) {
            mOrderAlertDialog.dismiss();
            mOrderAlertDialog = null;
        }
        // Stops onTick and onFinish from touching this instance's dialog views after destruction.
        if (mTimerCount != null) {
            mTimerCount.cancel();
        }
        //将这个Activity的联网请求都cancle掉
        OkHttpUtils.getInstance().cancelTag(mActivity);
        HealthyApplication.getInstance().activitieList.remove(mActivity);
        System.gc();
    }

    //处理android 6.0权限
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // MPermissions routes the result to the subclass's annotated permission methods before the
        // framework handles it.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /****
     * 友盟统计代码简单配置结束
     ****/
    //这里处理订阅者的响应方法
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloEventBus(MessageEvent message) {
        // Re-read on every event so a role change in preferences takes effect on the next message.
        mIdentityType = HealthyApplication.getInstance().mShared.getString("type", "1");
        if ("NewOrderFromDistribute".equals(message.name)) {
            //说明患者有新订单
            if (mIdentityType.equals("1")) {
                LogUtils.e("BaseLingActivity", "helloEventBus: 来了系统派单");
                //说明是医生
                EMMessage emMessage = (EMMessage) message.mEMMessage;
                //拿到EMM对象展示出来
                if (emMessage != null) {
                    // Missing attributes fall back to these defaults; setDialogViewInfo skips
                    // fields left empty.
                    mMessageOrderId = emMessage.getStringAttribute("order_id", "-1");
                    mMessageHeadurl = emMessage.getStringAttribute("headurl", "");
                    mMessageStatusName = emMessage.getStringAttribute("statusName", "暂无");
                    mMessageLabelName = emMessage.getStringAttribute("labelName", "暂无");
                    mMessageCreateTime = emMessage.getStringAttribute("create_time", "");
                    mMessageIsOrderPayed = emMessage.getIntAttribute("is_payed", 0);
                    mMessageDistributeTime = emMessage.getLongAttribute("distribute_time", 0);
                    mMessageRemindSecond = emMessage.getLongAttribute("remind_second", 0);
                    EMTextMessageBody messageBody = (EMTextMessageBody) emMessage.getBody();
                    mMessageConsultContent = messageBody.getMessage();
                }

                //如果当前的Activity不是不能展示订单对话框的Activiy的话才展示
                boolean canThisActivityShowAlert = canThisActivityShowAlert();

                // Pattern ends in S, so the timestamp includes milliseconds; the same format is
                // used in every analytics string here.
                String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssS").format(new Date());
                StringBuilder infoBuffer = new StringBuilder();
                infoBuffer.append("OrderId:").append(mMessageOrderId).append("|Type:" +
                        "BeforeDisplay").append("|Time:").append(now).append("|DistributeTime:").append
                        (mMessageDistributeTime).append("|Remind:").append(mMessageRemindSecond).append
                        ("|Content:").append(mMessageConsultContent).append("|CanDisplay:").append
                        (canThisActivityShowAlert).append("|IsDisplayed:").append(mHasShown);
                // Code 100 is uploaded before any display check, so screens that may not show the
                // dialog still log CanDisplay false.
                new UploadAnalysis().uploadAnalsysis(100, "1", infoBuffer.toString(), this);
                if (canThisActivityShowAlert) {
                    if (!isFinishing()) {
                        // Clears any queue dialog first; this also resets mHasShown, so the next
                        // log line records IsDisplayed false.
                        hideQueuesView();
                        try {
                            now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssS").format(new Date());
                            StringBuilder infoBuffer1 = new StringBuilder();
                            infoBuffer1.append("OrderId:").append(mMessageOrderId).append("|Type:" +
                                    "NormalDisplayed").append("|Time:").append(now).append("|DistributeTime:")
                                    .append
                                            (mMessageDistributeTime).append("|Remind:").append(mMessageRemindSecond).append
                                    ("|Content:").append(mMessageConsultContent).append("|CanDisplay:").append
                                    (canThisActivityShowAlert).append("|IsDisplayed:").append(mHasShown);
                            // A second order arriving while the dialog is visible reuses the open
                            // dialog, and the code below rebinds it with the new order's data.
                            if (!mOrderAlertDialog.isShowing()) {
                                mOrderAlertDialog.show();
                            }
                            new UploadAnalysis().uploadAnalsysis(100, "1", infoBuffer1.toString(), this);
                        } catch (Exception e) {
                            StringBuilder infoBuffer1 = new StringBuilder();
                            infoBuffer1.append("OrderId:").append(mMessageOrderId).append("|Type:" +
                                    "ErrDisplayed")
                                    .append("|Time:").append(now).append("|DistributeTime:").append
                                            (mMessageDistributeTime).append("|Remind:").append(mMessageRemindSecond).append
                                    ("|Content:").append(mMessageConsultContent).append("|CanDisplay:").append
                                    (canThisActivityShowAlert).append("|IsDisplayed:").append(mHasShown);
                            if (mOrderAlertDialog != null) {
                                mOrderAlertDialog.dismiss();
                            }
                            mOrderAlertDialog = new AlertDialog.Builder(this).create();
                            mOrderAlertDialog.setOwnerActivity(this);
                            mOrderAlertDialog.show();
                            new UploadAnalysis().uploadAnalsysis(100, "1", infoBuffer1.toString(), this);
                        }
                        // Back cannot close the order dialog; only the buttons or, after the
                        // countdown, an outside touch can.
                        mOrderAlertDialog.setCancelable(false);
                        // 注意：在window.setContentView之前调用
                        Window window = mOrderAlertDialog.getWindow();
                        window.setContentView(R.layout.window_for_orders_dialog);
                        mHasShown = true;
                        // commit() writes the name of the showing activity's class synchronously
                        // under showOrderWindowClass.
                        HealthyApplication.getInstance().editor.putString("showOrderWindowClass", getClass().getName()).commit();
                        // Views are bound only after setContentView, since findViewById on the
                        // window searches the layout just set.
                        initOrderWindow(window);
                    }
                }
            } else if (mIdentityType.equals("2")) {
                //说明是政府
            }
        } else if ("ShowQueuesSituation".equals(message.name)) {
            // mIdentityType was read at the top of the method, so this branch uses the same role
            // as the order branch.
            EMMessage emMessageQueues = (EMMessage) message.mEMMessage;
            LogUtils.e("BaseLingActivity", "helloEventBus: " + emMessageQueues);
            if (mIdentityType.equals("1")) {
                LogUtils.e("BaseLingActivity", "helloEventBus: 来了排队情况提醒");
                //如果当前的Activity不是不能展示排队情况对话框的Activiy的话才展示
                //说明是医生,并且展示的是排队队列的信息
                EMMessage emMessage = (EMMessage) message.mEMMessage;
                //拿到EMM对象展示出来
                if (emMessage != null) {
                    boolean canThisActivityShowAlert = canThisActivityShowAlert();
                    // An order or queue dialog already flagged as shown blocks the queue pop-up
                    // completely.
                    if (canThisActivityShowAlert && mHasShown == false) {
                        if (!isFinishing()) {
                            try {
                                // Same recovery as the order dialog: on failure a new dialog
                                // replaces the old one.
                                mQueuesAlertDialog.show();
                            } catch (Exception e) {
                                if (mQueuesAlertDialog != null) {
                                    mQueuesAlertDialog.dismiss();
                                }
                                mQueuesAlertDialog = new AlertDialog.Builder(this).create();
                                mQueuesAlertDialog.show();
                            }
                            // Outside touches cannot close it, but setCancelable is not called, so
                            // Back still can.
                            mQueuesAlertDialog.setCanceledOnTouchOutside(false);
                            // 注意：在window.setContentView之前调用
                            Window window = mQueuesAlertDialog.getWindow();
                            window.setContentView(R.layout.dialog_show_quenues_num);

                            mHasShown = true;
                            String currentQueuesClassName = getClass().getName();
                            HealthyApplication.getInstance().editor.putString("showQueuesWindowClass", currentQueuesClassName).commit();
                            initQueuesWindow(window, emMessage);
                        }
                    }
                }
            }
        }

    }

    //弹出队列信息之后初始化UI
    private void initQueuesWindow(Window window, EMMessage emMessage) {
        mTvQueuesNumContent = (TextView) window.findViewById(R.id.tv_queues_num_content);
        mTvOkIKnow = (TextView) window.findViewById(R.id.tv_ok_i_know);
        // The msg attribute fills the text; it defaults to "default", and an empty value leaves
        // the layout's own text.
        String queuesTips = emMessage.getStringAttribute("msg", "default");
        if (!TextUtils.isEmpty(queuesTips)) {
            mTvQueuesNumContent.setText(queuesTips);
        }
        mTvOkIKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses and clears mHasShown so the next queue or order event can show.
                hideQueuesView();
            }
        });
    }

    //弹出订单信息之后初始化UI
    private void initOrderWindow(Window window) {
        mTvOrdersDialogCountTimeTitle = (TextView) window.findViewById(R.id.tv_orders_dialog_count_time_title);
        mTvOrdersDialogCountTimeContent = (TextView) window.findViewById(R.id.tv_orders_dialog_count_time_content);
        mIvOrdersDialogUserHead = (CircularImage) window.findViewById(R.id.iv_orders_dialog_user_head);
        mTvOrdersDialogUserSex = (TextView) window.findViewById(R.id.tv_orders_dialog_user_sex);
        mTvOrdersDialogUserConsultProblem = (TextView) window.findViewById(R.id.tv_orders_dialog_user_consult_problem);
        mTvOrdersDialogUserConsultTime = (TextView) window.findViewById(R.id.tv_orders_dialog_user_consult_time);
        mTvOdersDialogProblemTitle = (TextView) window.findViewById(R.id.tv_oders_dialog_problem_title);
        mTvOdersDialogProblemContent = (TextView) window.findViewById(R.id.tv_oders_dialog_problem_content);
        mTvOrdersDialogNotAccept = (TextView) window.findViewById(R.id.tv_orders_dialog_not_accept);
        mTvOrdersDialogConfirm = (TextView) window.findViewById(R.id.tv_orders_dialog_confirm);
        mTvOrdersDialogCancel = (TextView) window.findViewById(R.id.tv_orders_dialog_cancel);
        mLlOrdersDialogConfirmOrNot = (LinearLayout) window.findViewById(R.id.ll_orders_dialog_confirm_or_not);
        mTvIsOrderPayed = (TextView) window.findViewById(R.id.tv_order_ispayed);
        // Fills the views from the fields set in helloEventBus, then starts the countdown.
        setDialogViewInfo();
        // Cancels an earlier countdown so two timers never write into the same text view.
        if (mTimerCount != null) {
            mTimerCount.cancel();
        }
        // Example: remind_second 20000 ticks about every second from about 20s down, then onFinish
        // shows 0s; a missing remind_second (0) finishes at once and hides both answer buttons.
        mTimerCount = new TimerCount(mMessageRemindSecond, 1000);
        mTimerCount.start();
        doYouAcceptOrder();
    }


    //判断接单还是不接单
    private void doYouAcceptOrder() {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssS").format(new Date());
        // Code 101 records the moment the accept or refuse choice is offered.
        new UploadAnalysis().uploadAnalsysis(101, "1", "OrderId:" + mMessageOrderId + "|Type" +
                ":Choose|" + now, this);
        //拒绝接单
        mTvOrdersDialogNotAccept.setOnClickListener(new View.OnClickListener() {
            // Refusing stops the countdown, closes the dialog, then calls the refuse endpoint; any
            // exception is uploaded with code 990 instead of crashing.
            @Override
            public void onClick(View v) {
                try {
                    LogUtils.e("BaseLingActivity", "onClick: 点击了暂不接单");
                    mTimerCount.cancel();
                    hideOrderView();
                    // 调用暂不接单接口
                    refuseOrder();
                } catch (Exception e) {
                    new UploadAnalysis().uploadAnalsysis(990, getInstance(), e, "无法重现");
                }
            }
        });

        //医生接受接单
        mTvOrdersDialogConfirm.setOnClickListener(new View.OnClickListener() {
            // Accepting posts ContinueLineUp before the accept request, so listeners see it
            // whatever the request's outcome.
            @Override
            public void onClick(View v) {
                try {
                    LogUtils.e("BaseLingActivity", "onClick: 点击了接单");
                    mTimerCount.cancel();
                    hideOrderView();
                    EventBus.getDefault().post(new MessageEvent("ContinueLineUp", null));
                    //调用接单接口
                    confirmOrder();
                } catch (Exception e) {
                    new UploadAnalysis().uploadAnalsysis(990, getInstance(), e, "无法重现");
                }
            }
        });

        //弹出框消失
        mTvOrdersDialogCancel.setOnClickListener(new View.OnClickListener() {
            // The close button becomes visible only in TimerCount.onFinish; exceptions from it are
            // ignored.
            @Override
            public void onClick(View v) {
                try {
                    hideOrderView();
                } catch (Exception e) {
                }
            }
        });
    }

    //取消倒计时
    public void cancelTimer() {
        // Requires initOrderWindow to have run in this instance, since mTimerCount is created
        // there.
        mTimerCount.cancel();
    }

    //系统给的信息填充到界面上
    private void setDialogViewInfo() {
        // Each view is set only for a non-empty value; otherwise it keeps the layout's own
        // content.
        if (!TextUtils.isEmpty(mMessageHeadurl)) {
            Glide.with(this).load(mMessageHeadurl).placeholder(R.mipmap.default_image).thumbnail(0.5f)
                    .transform(new CircleTransform(this)).into(mIvOrdersDialogUserHead);
        }
        if (!TextUtils.isEmpty(mMessageStatusName)) {
            mTvOrdersDialogUserSex.setText(mMessageStatusName);
        }
        if (!TextUtils.isEmpty(mMessageLabelName)) {
            mTvOrdersDialogUserConsultProblem.setText(mMessageLabelName);
        }
        if (!TextUtils.isEmpty(mMessageCreateTime)) {
            // 转换时间格式
            long time = Long.parseLong(mMessageCreateTime);
            String consultTime = TimeUtils.setYearMonDay(time);
            mTvOrdersDialogUserConsultTime.setText(consultTime);
        }
        if (!TextUtils.isEmpty(mMessageConsultContent)) {
            mTvOdersDialogProblemContent.setText(mMessageConsultContent);
        }
    }

    //隐藏对话框
    public void hideOrderView() {
        // Clears the shared flag even when only the queue dialog was open, because one flag covers
        // both dialogs.
        if (mOrderAlertDialog != null) {
            mOrderAlertDialog.dismiss();
        }
        mHasShown = false;
    }

    //隐藏排队对话框
    private void hideQueuesView() {
        if (mQueuesAlertDialog != null) {
            mQueuesAlertDialog.dismiss();
        }
        mHasShown = false;
    }

    //不接单
    private void refuseOrder() {
        // Sends the id as order_id; the response gets no handling beyond MyStringCallback's own.
        OkHttpUtils.post().url(Constant.REFUSE_DISTRIBUTE_ORDER).addHeader("token", HealthyApplication.getInstance()
                .mShared.getString("token", "")).addParams(
                "order_id", mMessageOrderId
        ).build().execute(new MyStringCallback(this) {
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

    //接单
    private void confirmOrder() {
        // The accept endpoint takes the id under "id", not "order_id" as refuse does.
        OkHttpUtils.post().url(Constant.CONFIRM_ORDER_URL).addHeader("token", HealthyApplication.getInstance()
                .mShared.getString("token", "")).addParams(
                "id", mMessageOrderId
        ).build().execute(new MyStringCallback(this) {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                Gson gson = new Gson();
                OrderConfirmInfo orderConfirmInfo = gson.fromJson(response, OrderConfirmInfo.class);
                if (orderConfirmInfo != null) {
                    int code = orderConfirmInfo.getCode();
                    boolean success = orderConfirmInfo.isSuccess();
                    // Code 403 is checked before success, so an expired login shows the re-login
                    // toast whatever success holds.
                    if (403 == code) {
                        Toast.makeText(BaseLingActivity.this, "登录信息过期，请重新登陆", Toast.LENGTH_SHORT).show();
                    } else if (success) {
                        // 记录新接订单的未读状态
                        HealthyMainActivity.getReceived_order_unread_num().put(Integer.parseInt(mMessageOrderId),
                                1);
                        // 发送给接单界面的Handler
                        Message msg = getMessage(1);
                        // On success the order id goes into the unread map with value 1, what=1
                        // goes to MessageFragment's handler, what=0 to the main activity's handler
                        // when it exists, and ACCEPT_ORDER_EVENT is posted.
                        MessageFragment.getInstance().handler.sendMessage(msg);
                        // 发送只给主界面的Handler
                        final int m = 0;
                        sendHandleMessage(m);
                        //发送接单成功消息
                        EventBus.getDefault().post(new MessageEvent("ACCEPT_ORDER_EVENT", null));
                    } else {
                        // Any other failure shows the server's desc text through ToastLing.
                        ToastLing.showTime(BaseLingActivity.this, "" + orderConfirmInfo.getDesc(), 15);
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // Network or parse failures of the request show a retry toast.
                Toast.makeText(BaseLingActivity.this, "接单失败，请重试！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //生成指定what的Message
    private Message getMessage(int what) {
        // Only what is set; callers attach any other data to the returned Message.
        final Message msg = new Message();
        msg.what = what;
        //只传递Msage的what,需要的参数在return的Message对象里set
        return msg;
    }

    //发消息给主Activity
    private void sendHandleMessage(int m) {
        Message msg = new Message();
        msg.what = m;
        // Skips sending when the main activity's handler has not been set.
        if (HealthyMainActivity.uiHandler != null)
            HealthyMainActivity.uiHandler.sendMessage(msg);
    }

    private boolean canThisActivityShowAlert() {
        // False for the splash, login, registration, role-selection, validation and verify screens
        // in the list, true for every other subclass. Example: a RegisterActivity still logs the
        // order but shows no dialog.
        return !(this instanceof ForgetPaswordActivity) && !(this instanceof SplashActivity) && !(this instanceof
                RegisterActivity) && !(this instanceof BaseInfoActivity_4_3_1) && !(this instanceof
                ValidateForDoctorActivity) && !(this instanceof ValidateForGovActivity) && !(this instanceof
                SelectRoleActivity) && !(this instanceof SelectRoleDoctorInfoFirActivity) && !(this instanceof
                SelectRoleDoctorInfoSecActivity) && !(this instanceof SelectRoleGovInfoFirActivity) && !(this
                instanceof SelectRoleGovInfoSecActivity) && !(this instanceof VerifyActivity_4_3_1);
    }

    public static boolean isForeground() {
        // True only when activityCount is zero or below, that is, when no activity of this type is
        // between onResume and onPause.
        if (activityCount <= 0) {
            return true;
        } else {
            return false;
        }

    }

    //定义一个倒计时的内部类
    class TimerCount extends CountDownTimer {
        /**
         * First argument is the total length and second the tick interval, both in milliseconds.
         */
        public TimerCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,计时间隔
        }

        /**
         * Integer division drops the remainder: 15400 ms left shows "15s".
         */
        @Override
        public void onTick(long millisUntilFinished) {
            //还有多久倒计时结束
            mTvOrdersDialogCountTimeContent.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            //倒计时结束后允许点击外部取消对话框，对话框消失时隐藏
            if (mOrderAlertDialog != null) {
                // 设置用户可以点击外部取消对话框
                mOrderAlertDialog.setCanceledOnTouchOutside(true);
                // Once the countdown ends, an outside tap or Back dismisses the dialog and this
                // listener clears mHasShown as well.
                mOrderAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        hideOrderView();
                    }
                });
                //倒计时结束的时候不接单和接单的按钮就无法进行点击了
                mTvOrdersDialogConfirm.setVisibility(View.GONE);
                // With both answer buttons gone, the close button shown below is the only control
                // left.
                mTvOrdersDialogNotAccept.setVisibility(View.GONE);
                //并且时间显示0
                mTvOrdersDialogCountTimeContent.setText("0s");
                //然后显示X，点击消失
                mTvOrdersDialogCancel.setVisibility(View.VISIBLE);
            }
        }
    }
}
