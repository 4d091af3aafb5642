/*
 * Shows a draggable floating window over other apps while this app has an activity in the
 * foreground, and lets the user join or leave a server-side dispatch pool while an elapsed-time
 * counter runs. onCreate registers for EventBus events, for activity lifecycle callbacks and for
 * network broadcasts. onStartCommand inflates the window and starts a 100 ms poll that reads the
 * lifecycle tracker and posts show or hide messages to a main-thread Handler. A second timer
 * counts seconds on its own thread, shares mTimeCount and mTimeFormat with the Handler under a
 * lock, and is started by the window's button and stopped by its exit icon, by server replies and
 * by EventBus events. onDestroy cancels both timers and unregisters everything registered in
 * onCreate.
 */
package com.bradaza.healthy.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.bradaza.healthy.BroadCastReciver.NetBroadCastReciver;
import com.bradaza.healthy.Constant;
import com.bradaza.healthy.R;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.MyStringCallback;
import com.bradaza.healthy.beans.ToastLing;
import com.bradaza.healthy.beans.UploadAnalysis;
import com.bradaza.healthy.infos.InOrOutDoctorPoolInfo;
import com.bradaza.healthy.infos.MessageEvent;
import com.bradaza.healthy.utils.LogUtils;
import com.bradaza.healthy.utils.SimpleActivityLifecycle;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FloatWindowService extends Service {
    private static final String TAG = "FloatWindowService";
    /**
     * What codes for mHandler: the counter tick, the foreground poll's hide and show.
     */
    private static final int START_COUNT_TIME = 1;
    private static final int HIDE_WINDOW = 2;
    private static final int SHOW_WINDOW = 3;
    /**
     * Starts at -1 because the counter task first runs with no delay and increments before
     * formatting, so the first text shown is "00s". Reads and writes go through
     * synchronized(this).
     */
    private int mTimeCount = -1;
    private RotateAnimation mRotateAnimation;
    private Timer mTimerCountTime;
    private TimerTask mTimerCountTimeTask;
    private Timer isAppForegroundTimer;
    private TimerTask isAppForegroundTimerTask;
    private boolean mIsTimerTaskRunning = false;
    private View mFloatView;
    private TextView mTvDistributeOrders;
    private RelativeLayout mRlDistributeView;
    private TextView mTvInOrdersLineTime;
    private LinearLayout mLlInOrdersLineTime;
    private ImageView mIvDistributeImg;
    private WindowManager mWindowManager;
    private SimpleActivityLifecycle mSimpleActivityLifecycle;
    private int mScreenWidth;
    private int mScreenHeight;
    private int mCurrentX;
    private int mCurrentY;
    /**
     * Offsets used only by OnFloatViewTouchListener to place the window relative to the finger.
     */
    private static int mFloatViewWidth = 50;
    private static int mFloatViewHeight = 80;
    /**
     * True while mFloatView is attached to the WindowManager; showView and hideView check it so
     * the view is never added twice or removed while detached.
     */
    private boolean mHasShown;
    private boolean mIsAppForeground;
    private boolean mIsForegroundNew;
    private LayoutParams mLayoutParams;
    /**
     * Set in onCreate, so getInstance returns null before the service has been created.
     */
    public static FloatWindowService instance; /*窗口service的instance*/

    private BroadcastReceiver mNetBroadCastReciver;
    private boolean mIsHXOnlineTest; /*是否是环信正在测试网络*/

    public static FloatWindowService getInstance() {
        return instance;
    }

    private LayoutInflater mLayoutInflater;

    /**
     * Created while the service object is constructed, which happens on the main thread, so
     * handleMessage runs there. Timer tasks run on Timer threads and must not touch views, so they
     * post their messages here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_COUNT_TIME:
                    // mTimeFormat is written by the counter thread under the lock and only read
                    // here.
                    mTvInOrdersLineTime.setText(mTimeFormat + "");
                    break;
                case HIDE_WINDOW:
                    hideView();
                    break;
                case SHOW_WINDOW:
                    showView();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Grows by 180 on each rotationAnimWithY call, so successive calls flip the view to 180, 360,
     * 540 degrees and so on.
     */
    private float mRotationDegree = 0;
    private CharSequence mTimeFormat;

    @Override
    public void onCreate() {
        super.onCreate();
        // Needed for helloEventBus to receive events; paired with the unregister call in
        // onDestroy.
        EventBus.getDefault().register(this);
        instance = this;
        mWindowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        mLayoutInflater = LayoutInflater.from(this);
        // Registered on the application so the foreground poll in onStartCommand can ask it
        // whether any activity is visible.
        mSimpleActivityLifecycle = new SimpleActivityLifecycle();
        HealthyApplication.getInstance().registerActivityLifecycleCallbacks(mSimpleActivityLifecycle);

        /*注册网络状态变化监听*/
        registerNetBroadReciver();
    }

    /**
     * Listens for wifi on/off, wifi connection and mobile connectivity changes; the receiver is
     * kept in a field so onDestroy can unregister it.
     */
    private void registerNetBroadReciver() {
        mNetBroadCastReciver = new NetBroadCastReciver();
        IntentFilter filter = new IntentFilter();
        //wifi开关状态变化的广播
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        //wifi连接在断开的广播
        filter.addAction("android.net.wifi.STATE_CHANGE");
        //手机网络
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

        registerReceiver(mNetBroadCastReciver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // onStartCommand can run many times. createFloatView runs whenever the window is not
        // attached at that moment, including after the poll has hidden it, and then replaces
        // mFloatView and its listeners.
        if (!mHasShown) {
            createFloatView();
        }
        // The poll timer and its task are created once and reused on later start commands.
        if (isAppForegroundTimer == null) {
            isAppForegroundTimer = new Timer();
        }
        if (isAppForegroundTimerTask == null) {
            isAppForegroundTimerTask = new TimerTask() {
                @Override
                public void run() {

                    mIsTimerTaskRunning = true;

                    // Polled every 100 ms. A show or hide message is posted on every tick, and the
                    // mHasShown checks in showView and hideView make repeats do nothing.
                    mIsForegroundNew = mSimpleActivityLifecycle.isForeground();
                    if (!mIsForegroundNew) {
                        Message message = Message.obtain();
                        message.what = HIDE_WINDOW;
                        mHandler.sendMessage(message);

                    } else {
                        Message message = Message.obtain();
                        message.what = SHOW_WINDOW;
                        mHandler.sendMessage(message);

                    }
                }
            };
        }

        // mIsTimerTaskRunning turns true once the task is scheduled. Later onStartCommand calls then
        // leave the already scheduled task alone.
        if (isAppForegroundTimer != null && isAppForegroundTimerTask != null && !mIsTimerTaskRunning) {
            /*定时检查应用是否在前台，据此显示或隐藏悬浮窗*/
            isAppForegroundTimer.schedule(isAppForegroundTimerTask, 0, 100);
            mIsTimerTaskRunning = true;
        }

        // The system recreates the service after killing it and calls onStartCommand again; the
        // intent is not read here.
        return START_STICKY;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    /**
     * Must run before showView, hideView, startCountTime or cancelCountTime, since they all use
     * the views and layout params set up here.
     */
    private void createFloatView() {
        /*加载窗口*/
        mFloatView = mLayoutInflater.inflate(R.layout.window_for_distribute_orders, null);
        mTvDistributeOrders = (TextView) mFloatView.findViewById(R.id.tv_distribute_orders);
        mLlInOrdersLineTime = (LinearLayout) mFloatView.findViewById(R.id.ll_in_orders_line_time);
        mTvInOrdersLineTime = (TextView) mFloatView.findViewById(R.id.tv_in_orders_line_time);
        mRlDistributeView = (RelativeLayout) mFloatView.findViewById(R.id.rl_distribute_view);
        mIvDistributeImg = (ImageView) mFloatView.findViewById(R.id.iv_distribute_img);
        ImageView ivOutOrdersLine = (ImageView) mFloatView.findViewById(R.id.iv_out_orders_line);
        /*LayoutParams参数*/
        mLayoutParams = new LayoutParams();

        /*Gravity*/
        mLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;

        /*类型*/
        mLayoutParams.type = LayoutParams.TYPE_TOAST;

        /*透明*/
        mLayoutParams.format = PixelFormat.RGBA_8888;

        // The window never takes key focus, so key input keeps going to the window behind it.
        mLayoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;

        /*浮窗初试坐标*/
        mScreenWidth = mWindowManager.getDefaultDisplay().getWidth();
        mScreenHeight = mWindowManager.getDefaultDisplay().getHeight();

        // The start position is a fraction of the screen. On a 1080x1920 display the window starts
        // at x=801, y=1357 from the top-left.
        mLayoutParams.x = (int) (mScreenWidth * 0.742);
        mLayoutParams.y = (int) (mScreenHeight * 0.707);

        mLayoutParams.width = LayoutParams.WRAP_CONTENT;
        mLayoutParams.height = LayoutParams.WRAP_CONTENT;

        showView();

        mTvDistributeOrders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Joining the pool requires a live EMClient connection; otherwise only a toast is
                // shown.
                boolean connected = EMClient.getInstance().isConnected();
                if (connected) {
                    // Reports an analysis event with id 38 before joining. startCountTime hides
                    // this text view, so it can't be tapped again until cancelCountTime shows it.
                    new UploadAnalysis().uploadAnalsysisJustNeedContext(38, FloatWindowService.this);
                    /*获取派单*/
                    startCountTime();
                } else {
                    ToastLing.showTime(FloatWindowService.this, "请切换到在线状态", 12);
                }
            }
        });

        ivOutOrdersLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean connected = EMClient.getInstance().isConnected();
                if (connected) {
                    cancelCountTime();
                } else {
                    ToastLing.showTime(FloatWindowService.this, "请切换到在线状态", 12);
                }
            }
        });

        // Moves the window by the finger's movement since the previous event rather than since the
        // press.
        mFloatView.setOnTouchListener(new View.OnTouchListener() {
            private int startX;
            private int startY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = (int) event.getRawX();
                        startY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int moveX = (int) event.getRawX();
                        int moveY = (int) event.getRawY();

                        // Example: a press at raw x 500 followed by a move to 520 gives disX=20,
                        // so the window shifts 20 px right. startX is then reset to 520 at the end
                        // of the case.
                        int disX = moveX - startX;
                        int disY = moveY - startY;

                        mLayoutParams.x = mLayoutParams.x + disX;
                        mLayoutParams.y = mLayoutParams.y + disY;

                        /*边界检查*/
                        if (mLayoutParams.x < 0) {
                            mLayoutParams.x = 0;
                        }
                        if (mLayoutParams.y < 0) {
                            mLayoutParams.y = 0;
                        }
                        // Clamps the window inside the screen using its measured size. The bottom
                        // edge keeps an extra 22 px gap: with height 1920 and a view 200 px tall,
                        // y tops out at 1698.
                        if (mLayoutParams.x > mScreenWidth - mFloatView.getWidth()) {
                            mLayoutParams.x = mScreenWidth - mFloatView.getWidth();
                        }
                        if (mLayoutParams.y > mScreenHeight - mFloatView.getHeight() - 22) {
                            mLayoutParams.y = mScreenHeight - mFloatView.getHeight() - 22;
                        }

                        // Applies the new position at once; the params object is shared with
                        // showView, so a later re-add keeps it.
                        mWindowManager.updateViewLayout(mFloatView, mLayoutParams);
                        startX = (int) event.getRawX();
                        startY = (int) event.getRawY();
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 开始计时
     */
    private void startCountTime() {

        // Read by the delayed "ContinueLineUp" callback to avoid starting a second count.
        HealthyApplication.getInstance().isWaittingForDistribute = true;
        /*进入派单池*/
        getInDoctorPool();

        // Turns from 360 to 0 degrees about the image centre, one turn per second, repeating until
        // cancelCountTime cancels it.
        mRotateAnimation = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setDuration(1000);
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        mRotateAnimation.setFillAfter(true);
        mIvDistributeImg.startAnimation(mRotateAnimation);

        /*更换UI*/
        mTvDistributeOrders.setVisibility(View.GONE);
        mLlInOrdersLineTime.setVisibility(View.VISIBLE);

        // A new Timer is made on each start; cancelCountTime cancels both this task and its timer.
        mTimerCountTime = new Timer();
        /*开始计时*/
        mTimerCountTimeTask = new TimerTask() {
            @Override
            public void run() {
                // Same lock as the reset in cancelCountTime, so a reset can't interleave with the
                // increment and format.
                synchronized (FloatWindowService.this) {
                    mTimeCount++;
                    mTimeFormat = getStringTime(mTimeCount);
                }
                Message message = Message.obtain();
                message.what = START_COUNT_TIME;
                mHandler.sendMessage(message);
            }
        };
        /*每秒更新一次*/
        mTimerCountTime.schedule(mTimerCountTimeTask, 0, 1000);
    }

    /**
     * 停止计时
     */
    public void cancelCountTime() {

        // Called from the exit icon, from pool-join failures and from EventBus events. Each call
        // sends a leave-pool request, even when no count was running.
        HealthyApplication.getInstance().isWaittingForDistribute = false;
        /*退出派单池*/
        getOutDoctorPool();

        /*恢复界面*/
        if (mRotateAnimation != null) {
            mRotateAnimation.cancel();
        }
        mTvDistributeOrders.setVisibility(View.VISIBLE);
        mLlInOrdersLineTime.setVisibility(View.GONE);
        // Back to -1 so the next start again shows "00s" first.
        synchronized (this) {
            mTimeCount = -1;
        }

        if (mTimerCountTimeTask != null) {
            mTimerCountTimeTask.cancel();
        }
        if (mTimerCountTime != null) {
            mTimerCountTime.cancel();
        }
    }


    /**
     * Posts to the join endpoint with the stored token as a header, using an empty token when none
     * is saved.
     */
    private void getInDoctorPool() {
        LogUtils.e(TAG, "getInDoctorPool: 进入派单池");
        OkHttpUtils.post().url(Constant.GET_IN_DOCTOR_POOL).addHeader("token", HealthyApplication.getInstance().mShared.getString("token", "")).build().
                execute(new MyStringCallback(this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        Gson gson = new Gson();
                        // When the parsed object is null nothing happens and the count keeps
                        // running.
                        InOrOutDoctorPoolInfo inOrOutDoctorPoolInfo = gson.fromJson(response, InOrOutDoctorPoolInfo.class);
                        if (inOrOutDoctorPoolInfo != null) {
                            int code = inOrOutDoctorPoolInfo.getCode();
                            // A 403 shows a toast and ends the count and the waiting state.
                            if (code == 403) {
                                Toast.makeText(FloatWindowService.this, "登录信息过期，请重新登陆", Toast.LENGTH_SHORT).show();
                                cancelCountTime();
                            } else if (code == 1) {
                                Toast.makeText(FloatWindowService.this, inOrOutDoctorPoolInfo.getDesc() + "", Toast.LENGTH_SHORT).show();
                                cancelCountTime();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        // A failed join stops the count, which also sends the leave request.
                        Toast.makeText(FloatWindowService.this, "网络不佳，请重试", Toast.LENGTH_SHORT).show();
                        cancelCountTime();
                    }
                });
    }

    /*退出派单池*/
    private void getOutDoctorPool() {

        LogUtils.e(TAG, "getOutDoctorPool: 退出派单池");

        // Only a 403 reply or a network error is reported; the caller has already reset the local
        // state either way.
        OkHttpUtils.post().url(Constant.GET_OUT_DOCTOR_POOL).addHeader("token", HealthyApplication.getInstance().mShared.getString("token", "")).build().
                execute(new MyStringCallback(this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        Gson gson = new Gson();
                        InOrOutDoctorPoolInfo inOrOutDoctorPoolInfo = gson.fromJson(response, InOrOutDoctorPoolInfo.class);
                        if (inOrOutDoctorPoolInfo != null&&inOrOutDoctorPoolInfo.getCode() == 403) {

                            Toast.makeText(FloatWindowService.this, "登录信息过期，请重新登陆", Toast.LENGTH_SHORT).show();

                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        Toast.makeText(FloatWindowService.this, "网络不佳，请重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 沿着Y轴旋转
     *
     * @param view
     */
    private void rotationAnimWithY(View view) {
        // Adding to the running total keeps each animation going from the view's current angle, so
        // the view turns another half turn.
        mRotationDegree += 180;
        // The listener methods are empty; the animation needs no callbacks.
        ViewPropertyAnimator.animate(view).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).rotationY(mRotationDegree).setDuration(1000).start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, never bind to it.
        return null;
    }

    @Override
    public void onDestroy() {
        // Cleared first; a pending "ContinueLineUp" callback is removed below.
        HealthyApplication.getInstance().isWaittingForDistribute = false;
        // 解除注册
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // Checks mFloatView because onDestroy may run before createFloatView ever did; hideView
        // itself also checks that the view is attached.
        if (mFloatView != null) {
            hideView();
        }

        // Cancels the counter directly instead of calling cancelCountTime, so no leave-pool
        // request is sent here.
        mTimeCount = -1;
        if (mTimerCountTimeTask != null) {
            mTimerCountTimeTask.cancel();
        }
        if (mTimerCountTime != null) {
            mTimerCountTime.cancel();
        }
        // Stops the foreground poll so it no longer posts show or hide messages.
        if (isAppForegroundTimer != null) {
            isAppForegroundTimer.cancel();
        }
        if (isAppForegroundTimerTask != null) {
            isAppForegroundTimerTask.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
        // Pairs with the registration in onCreate.
        HealthyApplication.getInstance().unregisterActivityLifecycleCallbacks(mSimpleActivityLifecycle);

        /*注销广播*/
        unregisterReceiver(mNetBroadCastReciver);
    }

    /**
     * Places the window so its top-left sits mFloatViewWidth and mFloatViewHeight px up and left
     * of the finger, and consumes every event by returning true.
     */
    private class OnFloatViewTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            Log.e(TAG, "mCurrentX: " + mCurrentX + ",mCurrentY: " + mCurrentY
                    + ",mFloatViewWidth: " + mFloatViewWidth + ",mFloatViewHeight: " + mFloatViewHeight);
            // Example: a finger at raw (300, 600) puts the window at (250, 520).
            mCurrentX = (int) event.getRawX() - mFloatViewWidth;
            mCurrentY = (int) event.getRawY() - mFloatViewHeight;
            final int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:

                    updateFloatView();
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    /**
     * Writes the coordinates computed by OnFloatViewTouchListener into the shared params and
     * relayouts the window.
     */
    private void updateFloatView() {
        mLayoutParams.x = mCurrentX;
        mLayoutParams.y = mCurrentY;
        mWindowManager.updateViewLayout(mFloatView, mLayoutParams);
    }

    /**
     * Splits a second count into hours, minutes and seconds. For example 59 gives "59s", 75 gives
     * "01min15s" and 3725 gives "01:02:05".
     */
    private String getStringTime(int cnt) {
        int hour = cnt / 3600;
        int min = cnt % 3600 / 60;
        int second = cnt % 60;
        if (hour == 0 && min == 0) {
            return String.format(Locale.CHINA, "%02ds", second);
        } else if (hour == 0 && min > 0) {
            return String.format(Locale.CHINA, "%02dmin%02ds", min, second);
        } else if (hour > 0) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", hour, min, second);
        } else {
            return "";
        }
    }

    /**
     * 隐藏悬浮窗
     */
    public void hideView() {
        // Removes the view synchronously, so mHasShown matches the window state as soon as this
        // returns.
        if (mHasShown) {
            mWindowManager.removeViewImmediate(mFloatView);
            mHasShown = false;
        }
    }

    /**
     * 显示悬浮窗
     */
    public void showView() {
        // Adds the view with mLayoutParams, so it reappears at the last dragged position.
        if (!mHasShown) {
            mWindowManager.addView(mFloatView, mLayoutParams);
            mHasShown = true;
        }
    }

    /**
     * Delivered on the main thread, so the views can be updated directly. A new order, an
     * "HXOffline" event or an "OutOfLimit" event stops the count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloEventBus(MessageEvent message) {
        if (message.name.equals("NewOrderFromDistribute")) {
            cancelCountTime();
        } else if (message.name.equals("ContinueLineUp")) {
            // Waits 30 seconds, then starts counting again only if nothing has restarted the wait
            // in the meantime. A pending callback is dropped by onDestroy.
            mHandler.postDelayed(new Runnable() {
                                          @Override
                                          public void run() {
                                              /*若没有在等待派单,则重新请求派单*/
                                              if (!HealthyApplication.getInstance().isWaittingForDistribute) {
                                                  startCountTime();
                                              }
                                          }
                                      }
                    , 30 * 1000);
        } else if (message.name.equals("HXOffline")) {

            cancelCountTime();
        } else if (message.name.equals("OutOfLimit")) {
            cancelCountTime();
        }
    }

    /**
     * Reports whether the top activity of the most recent task belongs to this package.
     */
    private boolean isForeground() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Asks for a single running task and reads its top activity.
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        String currentPackageName = cn.getPackageName();

        /*获取包名*/
        if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(getPackageName())) {
            return true;
        }
        return false;
    }
}
