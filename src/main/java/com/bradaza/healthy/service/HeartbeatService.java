/*
 * Runs a started Android service that keeps a Timer ticking every four seconds and, on each tick
 * where the application flag says it is waiting for a dispatched order, posts to the order-pool
 * URL. onStartCommand creates the Timer and its task on first need and schedules them once;
 * onDestroy cancels and clears both so a later start builds fresh ones. The response callback
 * decides between a new unconfirmed order (notification, tone, tracking upload, EventBus event), a
 * confirmed order (tracking upload only) and an out-of-pool mismatch (error upload and event). The
 * static FieldCount records the gaps between successful responses so an average interval can be
 * reported.
 */
package com.bradaza.healthy.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import com.google.gson.Gson;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.bradaza.healthy.Constant;
import com.bradaza.healthy.OrderConstant;
import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.BaseLingActivity;
import com.bradaza.healthy.activity.HealthyMainActivity;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.MyStringCallback;
import com.bradaza.healthy.beans.UploadAnalysis;
import com.bradaza.healthy.fragment.HeaderFragment;
import com.bradaza.healthy.hxhelp.DemoHXSDKHelper;
import com.bradaza.healthy.infos.DistributeOrderInfo;
import com.bradaza.healthy.infos.MessageEvent;
import com.bradaza.healthy.receiver.NotificationReceiver;
import com.bradaza.healthy.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeoutException;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>
 * 心跳监测服务
 * </p>
 * <p>
 * 若开始接单，则每4秒检测一次是否收到推单
 * </p>
 */
public class HeartbeatService extends Service {
    /**
     * Read on every tick: true re-posts the ongoing notification through startForeground, false
     * drops the foreground state and removes that notification, so a change applies at the next
     * tick, up to four seconds later.
     */
    public static boolean NEED_NOTIFYCATION = true;
    public static final int NOTIFY_ID1 = 10086;//FORE GROUND
    /**
     * Distinct from the foreground ID, so order reminders replace one another through notify
     * without touching the ongoing notification.
     */
    public static final int NOTIFY_ID2 = 10087;//NORMAL NOTIFY
    /**
     * One channel serves both the ongoing notification and order reminders; it is first created in
     * onCreate with a silent sound and no vibration.
     */
    public static final String NOTIFY_CHNL_ID = "WAIT_SERING_ORDER";
    public static final String NOTIFY_CHNL_NAME = "WAIT_SERING_ORDER_NAME";
    /**
     * Static, so counts survive this service being destroyed and recreated while the process
     * lives; only successful responses feed it.
     */
    public static FieldCount fieldCount = new FieldCount();
    private Timer heartbeatTimer;
    private TimerTask heartbeatTimerTask;
    /**
     * Guards against scheduling the same task twice, which Timer rejects with
     * IllegalStateException.
     */
    private boolean mIsTimerTaskRunning = false;
    private int count = 0;
    /**
     * Set in onCreate to the most recently created service.
     */
    public static HeartbeatService instance;
    /**
     * Built once in onCreate and passed to startForeground on every tick.
     */
    private Notification notification;


    //--------------------------------------system overridden methods-------------------------------------------------------

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service only runs through start requests.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Intent notificationIntent = new Intent(this, HealthyMainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        Notification.Builder builder = new Notification.Builder(this)
                .setContentTitle("等待接单中")
                .setContentText("")
                .setSmallIcon(R.mipmap.notification_logo)
                .setOngoing(true)
                .setContentIntent(pendingIntent);
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O, so the channel is created and attached
        // just there.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFY_CHNL_ID, NOTIFY_CHNL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.empty_sound), null);
            notificationChannel.enableVibration(false);
            builder.setChannelId(NOTIFY_CHNL_ID);
            manager.createNotificationChannel(notificationChannel);
            // Without this, re-posting through startForeground every four seconds could alert the
            // user again on each update.
            builder.setOnlyAlertOnce(true);
        }
        notification = builder.build();
        // Ongoing and no-clear flags stop the user from swiping the waiting notification away.
        notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // onStartCommand can run many times in one service lifetime, so existing Timer and task
        // objects are reused rather than replaced.
        if (heartbeatTimer == null) {
            heartbeatTimer = new Timer();
        }
        if (heartbeatTimerTask == null) {
            heartbeatTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Read fresh on every tick, so polling starts and stops without restarting the
                    // service; the timer itself keeps running either way.
                    boolean isGetDistributeNotify = HealthyApplication.getInstance().isWaittingForDistribute;
                    LogUtils.e("HeartbeatService","心跳检测 "+isGetDistributeNotify);
                    if (isGetDistributeNotify) {
                        getOrderInfo();
                    }
                    if(NEED_NOTIFYCATION) {
                        startForeground(NOTIFY_ID1,notification);
                    }else {
                        stopForeground(true);
                    }
                }
            };
        }
        if (heartbeatTimer != null && heartbeatTimerTask != null && !mIsTimerTaskRunning) {
            try {
                // Zero delay makes the first check immediate; the 4000 ms period gives the
                // four-second cycle. A cancelled timer or an already scheduled task throws here,
                // and the catch only logs it.
                heartbeatTimer.schedule(heartbeatTimerTask, 0, 4000);
                mIsTimerTaskRunning = true;
            } catch (Exception e) {
                LogUtils.e("HeartbeatService catch exception", e.getMessage());
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, possibly with a
        // null intent, which this method never reads.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (heartbeatTimer != null) {
            // A cancelled Timer cannot schedule again, so it is nulled and the task and running
            // flag are reset, letting the next onStartCommand build and schedule new ones.
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
        heartbeatTimerTask = null;
        mIsTimerTaskRunning = false;
        super.onDestroy();
    }


    //--------------------------------------private methods-------------------------------

    private void getOrderInfo() {
        // The token comes from shared preferences, an empty string when none is stored; the result
        // arrives asynchronously in the callback below.
        OkHttpUtils.post()
                .url(Constant.GET_POOL_INFO)
                .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .build()
                .execute(new MyStringCallback(HeartbeatService.this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        // Counted before parsing, so unparseable responses still count as
                        // heartbeats in the average.
                        fieldCount.addCount();
                        Gson gson = new Gson();
                        DistributeOrderInfo orderInfo = new DistributeOrderInfo();
                        try {
                            // Gson returns null for empty input, and a parse exception leaves the
                            // empty default object, so the null check on the next line covers
                            // both.
                            orderInfo = gson.fromJson(response, DistributeOrderInfo.class);
                        } catch (Exception e) {
                            LogUtils.e("HeartbeatService", "parse pool info failed: " + e.getMessage() + " response: " + response);
                        }
                        DistributeOrderInfo.DataBean distributeInfo = orderInfo == null ? null : orderInfo.getData();
                        if (distributeInfo != null) {
                            // A non-empty order ID means an order was pushed; otherwise the
                            // pool-membership field decides what happens.
                            if (distributeInfo.getOrderid() != null && !"".equals(distributeInfo.getOrderid())) {
                                // A received text message is built only to carry the order fields;
                                // it goes to the tone player and inside the EventBus event.
                                EMMessage emMessage = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
                                emMessage.setAttribute("order_id", distributeInfo.getOrderid());
                                emMessage.setAttribute("headurl", distributeInfo.getHeadurl());
                                emMessage.setAttribute("statusName", distributeInfo.getStatusName());
                                emMessage.setAttribute("labelName", distributeInfo.getLabelName());
                                emMessage.setAttribute("create_time", distributeInfo.getCreate_time());
                                emMessage.setAttribute("is_payed", distributeInfo.getIS_PAYED());
                                emMessage.setAttribute("remind_second", distributeInfo.getRemind_second());
                                emMessage.setAttribute("distribute_time", distributeInfo.getDistribute_time());
                                emMessage.addBody(new EMTextMessageBody(distributeInfo.getContent()));
                                boolean isConfirm = distributeInfo.isHasConfirm();
                                if (!isConfirm) {
                                    // Reminders fire only for unconfirmed orders that
                                    // OrderConstant still accepts.
                                    if (OrderConstant.isCanOrder(distributeInfo.getOrderid())) {
                                        //非确认状态下notify
                                        Intent intent = new Intent(HeartbeatService.this, NotificationReceiver.class);
                                        intent.putExtra("action", "DistributeOrder");
                                        intent.putExtra("orderId", distributeInfo.getOrderid());
                                        intent.putExtra("IS_PAYED", distributeInfo.getIS_PAYED());
                                        // Request code 0 with FLAG_UPDATE_CURRENT reuses one
                                        // PendingIntent, so its extras are overwritten by the
                                        // latest order.
                                        PendingIntent pi = PendingIntent.getBroadcast(HeartbeatService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                        Notification.Builder builder = new Notification.Builder(HeartbeatService.this)
                                                .setContentTitle("未接工单提醒")
                                                .setSmallIcon(R.mipmap.app_logo)
                                                .setContentIntent(pi)
                                                .setAutoCancel(true);
                                        // Grouping and group summaries are only available from
                                        // Android N.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            builder
                                                    .setGroupSummary(true)
                                                    .setGroup("group");
                                        }
                                        NotificationManager m = (NotificationManager) HeartbeatService.this.getSystemService(NOTIFICATION_SERVICE);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            NotificationChannel channel = new NotificationChannel(NOTIFY_CHNL_ID, NOTIFY_CHNL_NAME,
                                                    NotificationManager.IMPORTANCE_DEFAULT);
                                            m.createNotificationChannel(channel);
                                            builder.setChannelId(NOTIFY_CHNL_ID);
                                        }
                                        builder.setContentText(distributeInfo.getContent());
                                        // The reminder is posted only while BaseLingActivity
                                        // reports it is in the foreground, whereas the tone and
                                        // vibration below play in every case.
                                        if (BaseLingActivity.isForeground()) {
                                            m.notify(NOTIFY_ID2, builder.build());
                                        }
                                        DemoHXSDKHelper.getInstance().getNotifier().viberateAndPlayTone(emMessage);
                                        StringBuilder distributeInfoTrack = new StringBuilder();
                                        // A single S prints milliseconds unpadded straight after
                                        // the seconds, so second 05 with 7 ms formats as 057 and
                                        // with 345 ms as 05345.
                                        String nowTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssS")
                                                .format(new Date());
                                        distributeInfoTrack.append("OrderId:").append(distributeInfo.getOrderid())
                                                .append("|Type:GET")
                                                .append("|Time:").append(nowTime)
                                                .append("|From:HB")//心跳
                                                .append("|DistributeTime:").append(distributeInfo.getDistribute_time())
                                                .append("|RemindSecond:").append(distributeInfo.getRemind_second())
                                                .append("|Response:").append(response);
                                        // The track keeps the full raw response, so the uploaded
                                        // record can be matched to exactly what the server sent.
                                        new UploadAnalysis().uploadAnalsysis(102, "1",
                                                distributeInfoTrack.toString(), HeartbeatService.this);
                                        // Subscribers receive the built message under the
                                        // NewOrderFromDistribute key.
                                        EventBus.getDefault().post(new MessageEvent("NewOrderFromDistribute", emMessage));
                                    }
                                } else {
                                    //确认状态下不notify
                                    String nowTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssS")
                                            .format(new Date());
                                    StringBuilder distributeInfoTrack = new StringBuilder();
                                    distributeInfoTrack.append("OrderId:").append(distributeInfo.getOrderid())
                                            .append("|Type:LOST")
                                            .append("|Time:").append(nowTime)
                                            .append("|DistributeTime:").append(distributeInfo.getDistribute_time())
                                            .append("|RemindSecond:").append(distributeInfo.getRemind_second())
                                            .append("|From:HB")
                                            .append("|Response:").append(response);
                                    new UploadAnalysis().uploadAnalsysis(102, "1",
                                            distributeInfoTrack.toString());
                                }
                            } else {
                                // No order ID: an inpool value of 0 reported while the local flag
                                // still says waiting is treated as a mismatch; the flag is read
                                // again here because it may have changed since the tick started.
                                int isInPool = distributeInfo.getInpool();
                                if (isInPool == 0) {
                                    if (HealthyApplication.getInstance().isWaittingForDistribute) {
                                        //本地仍在等待派单，服务端却返回不在池中，则上传错误
                                        String nowTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssS")
                                                .format(new Date());
                                        StringBuilder wrongInfoTrack = new StringBuilder();
                                        wrongInfoTrack.append("Type:B_ERROR")
                                                .append("|Time:").append(nowTime)
                                                .append("|From:HB")
                                                .append("|Warr:BACK OUT POOL")
                                                .append("|Response:").append(response);
                                        new UploadAnalysis().uploadAnalsysis(102, "1",
                                                wrongInfoTrack.toString());
                                        // Subscribers get HeartbeatOutPool with no payload.
                                        EventBus.getDefault().post(new MessageEvent("HeartbeatOutPool",null));
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Failures never reach FieldCount, so after one failed tick the next
                        // recorded gap spans about eight seconds instead of four.
                        super.onError(call, e, id);
                        String nowTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssS")
                                .format(new Date());
                        StringBuilder errTrace = new StringBuilder();
                        errTrace.append("Type:C_ERROR").append("|Time:").append(nowTime)
                                .append("|From:HB")
                                .append("|ERR:")
                                .append(e.getMessage());
                        new UploadAnalysis().uploadAnalsysis(102, "1",
                                errTrace.toString());
                        // Only timeouts and unknown-host errors raise HB_CONNECT_TIME_OUT; other
                        // failures are uploaded and nothing more.
                        if (e instanceof TimeoutException || e instanceof SocketTimeoutException || e instanceof UnknownHostException) {
                            EventBus.getDefault().post(new MessageEvent("HB_CONNECT_TIME_OUT", null));
                        }
                    }
                });
    }

    //--------------------------------------------------统计类-------------------------------------------------

    public static class FieldCount {
        /**
         * Milliseconds held in an int, which overflows once the summed gaps pass about 24.8 days
         * without a clear.
         */
        private int sumHeartBeatTime = 0;
        /**
         * Zero marks that no response has been seen since creation or the last clearCount.
         */
        private long lastBeatTime = 0L;
        private int beatGapCount = 0;

        public int getSumHeartBeatTime() {
            return sumHeartBeatTime;
        }

        public void addCount() {
            Date date = new Date();
            // The first response after a reset only stamps its time; for example responses at
            // 1000, 5000 and 9200 ms give a sum of 8200 over 2 gaps.
            if (lastBeatTime != 0L) {
                // This adds the gap between this response and the previous one to a running total
                // and counts the gap, so the average can be derived.
                sumHeartBeatTime += (int) (date.getTime() - lastBeatTime);
                beatGapCount++;
            }
            lastBeatTime = date.getTime();
        }

        /**
         * Resets all three fields, so the next addCount starts a new baseline instead of measuring
         * a gap from before the reset.
         */
        public void clearCount() {
            sumHeartBeatTime = 0;
            lastBeatTime = 0L;
            beatGapCount = 0;
        }

        public String getCountInfo() {
            StringBuilder stringBuilder = new StringBuilder();
            // Integer division truncates, so 8200 over 2 gaps gives 4100 and 8201 over 2 also
            // gives 4100; zero gaps report 0 instead of dividing by zero, followed by the
            // HeaderFragment counter.
            return stringBuilder.append("平均心跳间隔为").append(beatGapCount == 0 ? 0 : sumHeartBeatTime / beatGapCount).append(",")
                    .append("计数器时长为").append(HeaderFragment.getInstance().getmTimeCount()).toString();
        }
    }
}
