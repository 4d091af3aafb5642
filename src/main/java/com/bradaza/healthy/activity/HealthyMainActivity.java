package com.bradaza.healthy.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.chat.ChatActivity;
import com.bradaza.healthy.activity.login.LoginActivity;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.ToastLing;
import com.bradaza.healthy.fragment.HeaderFragment;
import com.bradaza.healthy.fragment.MainMessageFragment;
import com.bradaza.healthy.fragment.MineFragment_4_3_1;
import com.bradaza.healthy.fragment.RobFragment;
import com.bradaza.healthy.fragment.WebContentFragment;
import com.bradaza.healthy.infos.MessageEvent;
import com.bradaza.healthy.infos.Order;
import com.bradaza.healthy.listener.ShowConfictDialog;
import com.bradaza.healthy.service.FloatWindowService;
import com.bradaza.healthy.service.HeartbeatService;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页面: the tabs after login (home, content, grab hall, messages, mine). It signs in to chat after
 * a manual login, starts the heartbeat and the queue window, keeps the unread counts of the orders
 * with their badge, shows the splash ad and opens the chat on an order accepted from a
 * notification.
 */
public class HealthyMainActivity extends BaseLingActivity {

    public static HealthyMainActivity instance;
    /** what 0: the received orders' unread counts changed, what 1: the contacts'; both redraw the badge. */
    public static Handler uiHandler;
    /** The grab hall's badge: the number of waiting orders, set by RobFragment. */
    public static TextView waittingTotalNum;
    private static Map<Integer, Integer> received_order_unread_num = new HashMap<>();
    private static Map<Integer, Integer> contact_msg_unread_num = new HashMap<>();
    private static final int[] NAV_IDS = {R.id.rb_home, R.id.rb_tools, R.id.rb_rob, R.id.rb_message, R.id.rb_mine};
    private Fragment[] fragments;
    private TextView mTvUnreadMsg;

    /** Like BaseLingActivity's: hideOrderView only touches the shared order dialog. */
    public static HealthyMainActivity getInstance() {
        return instance == null ? new HealthyMainActivity() : instance;
    }

    public static Map<Integer, Integer> getReceived_order_unread_num() {
        return received_order_unread_num;
    }

    public static void setReceived_order_unread_num(Map<Integer, Integer> received_order_unread_num) {
        HealthyMainActivity.received_order_unread_num = received_order_unread_num;
    }

    public static Map<Integer, Integer> getContact_msg_unread_num() {
        return contact_msg_unread_num;
    }

    public static void setContact_msg_unread_num(Map<Integer, Integer> contact_msg_unread_num) {
        HealthyMainActivity.contact_msg_unread_num = contact_msg_unread_num;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_healthy_main);
        instance = this;
        waittingTotalNum = (TextView) findViewById(R.id.tv_waitting_total_num);
        mTvUnreadMsg = (TextView) findViewById(R.id.tv_unread_msg);
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int total = 0;
                for (int num : received_order_unread_num.values()) total += num;
                for (int num : contact_msg_unread_num.values()) total += num;
                mTvUnreadMsg.setText(total < 100 ? "" + total : "99+");
                mTvUnreadMsg.setVisibility(total > 0 ? View.VISIBLE : View.GONE);
            }
        };

        fragments = new Fragment[]{HeaderFragment.getInstance(), WebContentFragment.getInstance(),
                RobFragment.getInstance(), MainMessageFragment.getInstance(), MineFragment_4_3_1.getInstance()};
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            transaction.add(R.id.fl_main_content, fragments[i]);
            if (i > 0) transaction.hide(fragments[i]);
        }
        transaction.commit();
        ((RadioGroup) findViewById(R.id.rg_main)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < NAV_IDS.length; i++) {
                    if (NAV_IDS[i] == checkedId) switchBottomNav(checkedId, i);
                }
            }
        });

        startService(new Intent(this, HeartbeatService.class));
        if ("1".equals(HealthyApplication.getInstance().mShared.getString("type", "1"))) {
            startService(new Intent(this, FloatWindowService.class));
        }
        Intent intent = getIntent();
        if (intent.getBooleanExtra("conflict", false)) {
            ShowConfictDialog.showConflictDialog(this);
        }
        // The splash signs in to chat before opening this screen; a manual login does not.
        if (intent.getBooleanExtra("fromLoginActivity", false)) {
            loginChat();
        }
        showSplashAd(intent.getStringExtra("splashAdImgUrl"), intent.getStringExtra("splashAdUrl"));
        if ("notification".equals(intent.getStringExtra("from"))) {
            openChat(intent.getStringExtra("orderId"), intent.getStringExtra("IS_PAYED"));
            // NotificationReceiver has accepted it already; BaseLingActivity.onStart would again.
            intent.removeExtra("orderId");
        }
    }

    /** Checks the tab's radio button and shows the fragment at index (0 home ... 4 mine). */
    public void switchBottomNav(int viewId, int index) {
        ((RadioButton) findViewById(viewId)).setChecked(true);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    private void loginChat() {
        String chatid = HealthyApplication.getInstance().mShared.getString("chatid", "");
        String chatpd = HealthyApplication.getInstance().mShared.getString("chatpd", "");
        EMClient.getInstance().login(chatid, chatpd, new EMCallBack() {
            @Override
            public void onSuccess() {
                HealthyApplication.getInstance().editor.putBoolean("isHXOnlineTest", true).commit();
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {
                HealthyApplication.getInstance().editor.putBoolean("isHXOnlineTest", false).commit();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastLing.showTime(HealthyMainActivity.this, "登录失败", 13);
                        startActivity(LoginActivity.class);
                        finish();
                    }
                });
            }
        });
    }

    // The splash ad: its image, opening its link when tapped.
    private void showSplashAd(String imgUrl, final String adUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }
        ImageView adImage = new ImageView(this);
        HealthyApplication.getInstance().displayImage(imgUrl, adImage, R.mipmap.default_image);
        final AlertDialog adDialog = new AlertDialog.Builder(this).setView(adImage).create();
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adDialog.dismiss();
                if (!TextUtils.isEmpty(adUrl)) {
                    Intent intent = new Intent(HealthyMainActivity.this, WebActivity.class);
                    intent.putExtra("url", adUrl);
                    startActivity(intent);
                }
            }
        });
        adDialog.show();
    }

    // The chat on an order accepted from a notification.
    private void openChat(String orderId, String isPayed) {
        Order order = new Order();
        order.setId(Integer.parseInt(orderId));
        order.setIsPayed(isPayed);
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("orderDetail", order);
        intent.putExtra("fromWhere", "MessageFragment");
        startActivity(intent);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloEventBus(MessageEvent message) {
        super.helloEventBus(message);
        if ("notification".equals(message.name)) {
            openChat(message.mEMMessage.getStringAttribute("orderId", "-1"), message.mEMMessage.getStringAttribute("IS_PAYED", "-1"));
        }
    }

    @Override
    protected void onDestroy() {
        stopService(new Intent(this, FloatWindowService.class));
        if (instance == this) {
            instance = null;
            uiHandler = null;
        }
        super.onDestroy();
    }
}
