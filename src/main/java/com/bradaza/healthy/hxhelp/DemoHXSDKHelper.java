package com.bradaza.healthy.hxhelp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMChatRoomChangeListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;
import com.bradaza.healthy.BroadCastReciver.NotificationClickReceiver;
import com.bradaza.healthy.Constant;
import com.bradaza.healthy.OrderConstant;
import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.BaseLingActivity;
import com.bradaza.healthy.activity.HealthyMainActivity;
import com.bradaza.healthy.activity.login.LoginActivity;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.MyStringCallback;
import com.bradaza.healthy.beans.ToastLing;
import com.bradaza.healthy.beans.UploadAnalysis;
import com.bradaza.healthy.fragment.ContactFragment;
import com.bradaza.healthy.fragment.MessageFragment;
import com.bradaza.healthy.fragment.RobFragment;
import com.bradaza.healthy.infos.CheckOrderIsAvailableInfo;
import com.bradaza.healthy.infos.MessageEvent;
import com.bradaza.healthy.infos.Order;
import com.bradaza.healthy.infos.RobotUser;
import com.bradaza.healthy.infos.User;
import com.bradaza.healthy.receiver.NotificationReceiver;
import com.bradaza.healthy.utils.LogUtils;
import com.bradaza.healthy.utils.NetWorkUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Demo UI HX SDK helper class which subclass HXSDKHelper
 */
public class DemoHXSDKHelper extends HXSDKHelper {

    private static final String TAG = "DemoHXSDKHelper";
    private Order order=new Order();
    private SharedPreferences sharedPreferences;
    private ArrayList<Integer> robListOrderIds = new ArrayList<>();
    protected EMMessageListener eventListener = null;

    /**
     * contact list in cache
     */
    private Map<String, User> contactList;
    private Map<String, RobotUser> robotList;
    private List<AppCompatActivity> activityList = new ArrayList<AppCompatActivity>();

    public void pushActivity(AppCompatActivity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(0, activity);
        }
    }

    public void popActivity(AppCompatActivity activity) {
        activityList.remove(activity);
    }

    @Override
    protected void initHXOptions() {
        super.initHXOptions();

        // you can also get EMOptions to change options
        EMOptions options = new EMOptions();
        options.allowChatroomOwnerLeave(getModel().isChatroomOwnerLeaveAllowed());
    }

    @Override
    protected void initListener() {
        super.initListener();
        if(HealthyMainActivity.instance == null)
            initEventListener();
    }

    protected void initEventListener() {
            eventListener = new EMMessageListener() {

                @Override
                public void onMessageReceived(List<EMMessage> list) {
                    if (list.size() < 50) {
                        for (int i = 0; i < list.size(); i++) {
                            EMMessage message = list.get(i);
                            String title = "";
                            LogUtils.e(TAG, "onMessageReceived: " + message.toString());
                            try {
                                JSONObject jVal = message.getJSONObjectAttribute("em_apns_ext");
                                String jValString = jVal.getString("em_push_title");
                                title = jValString.split(":")[0];
                                LogUtils.e(TAG, "测试title: " + title);
                                if (title.equals("admin"))
                                    message.setFrom("育儿问一问");
                                else if (title.equals("null用户等待服务")
                                        | TextUtils.isEmpty(title)
                                        | title.equals("用户等待服务"))
                                    message.setFrom("...用户等待服务");
                                else message.setFrom(title);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            String type = message.getStringAttribute("type", "-1");
                            if(message.getStringAttribute("type", "-1").equals("1")){//接收到了1类型的聊天消息
                                LogUtils.e("DemoHXSDKHelper", "收到环信的消息了: type是1");

                                HealthyApplication.getInstance().editor.putInt("HXMessageType", 1).commit();

                                HXSDKHelper.getInstance().getNotifier().onNewMsg(message);

                                String order_id_str = message.getStringAttribute("order_id","-1");
                                int order_id = Integer.parseInt(order_id_str);
                                updateMessageNotifyNumber(order_id, type);
                            }else if (message.getStringAttribute("type", "-1").equals("3")){//接收到抢单消息
                                LogUtils.e("DemoHXSDKHelper", "收到环信的抢单消息: type是3");
                                HealthyApplication.getInstance().editor.putInt("HXMessageType", 3).commit();
                                LogUtils.e("DemoHXSDKHelper", "环信的线程id: " +  android.os.Process.myTid());
                                LogUtils.e("DemoHXSDKHelper", "环信是主线程吗: " + isMainThread());
                                if(title.equals("您有新的用户评价")){
                                    String orderId = message.getStringAttribute("order_id", "-1");
                                    updateMessageNotifyNumber(Integer.parseInt(orderId), type);
                                }else {
                                    if(RobFragment.getInstance().orderList.size() < 50) {
                                        try {
                                        Order orders = new Order();

                                        orders.setHeadurl(message.getStringAttribute("headurl", "http://203.0.113.10:8003/res/images/logo.jpg"));//设置订单对应用户的个人头像

                                        orders.setLastMsgTime(System.currentTimeMillis());//设置一个当前系统的最新消息时间

                                        orders.setDesc(((EMTextMessageBody) message.getBody()).getMessage());

                                        orders.setNickname(message.getStringAttribute("nickname", "未知用户"));//得到抢单请求的用户昵称

                                        orders.setContent_desc(((EMTextMessageBody) message.getBody()).getMessage());//需要文字描述的
                                        orders.setId(Integer.parseInt(message.getStringAttribute("order_id", "-1")));
                                        orders.setRobLabel(message.getStringAttribute("labelName", "未知"));//标签：标准
                                        orders.setStatusTime(message.getStringAttribute("statusTime", "-1"));//抢单时间
                                        orders.setRobBaby(message.getStringAttribute("statusName", "未知"));
                                        orders.setStatusStr(message.getStringAttribute("statusStr", "未知消息"));//更新的消息，用于展示
                                        orders.setHxType("3");

                                        //保证收到的订单id不相同
                                        for (int j = 0; j < RobFragment.getInstance().orderList.size(); j++) {
                                            int orderId = RobFragment.getInstance().orderList.get(j).getId();
                                            robListOrderIds.add(orderId);
                                        }

                                        int order_id = Integer.parseInt(message.getStringAttribute("order_id", "-1"));

                                        if (!robListOrderIds.contains(order_id)) {
                                            Message msg = Message.obtain();
                                            msg.obj = orders;
                                            msg.what = 1;//1:抢单列表
                                            RobFragment.getInstance().handler.sendMessage(msg);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                }
                            }else if(message.getStringAttribute("type", "-1").equals("98")){//接收到了系统提醒
                                LogUtils.e("DemoHXSDKHelper", "收到环信的系统提醒消息: type是98");
                            }else if(message.getStringAttribute("type", "-1").equals("99")){//接收到了退单消息
                                LogUtils.e("DemoHXSDKHelper", "收到环信的退单消息: type是99");
                                HealthyApplication.getInstance().editor.putInt("HXMessageType", 99).commit();
                                String order_id_str = message.getStringAttribute("order_id","-1");
                                int order_id = Integer.parseInt(order_id_str);
                                if(HealthyMainActivity.getReceived_order_unread_num().containsKey(order_id)){
                                    HealthyMainActivity.getReceived_order_unread_num().put(order_id, 0);
                                    sendHandleMessage(0);
                                }else {
                                    if(HealthyMainActivity.getContact_msg_unread_num().containsKey(order_id)){
                                        HealthyMainActivity.getContact_msg_unread_num().put(order_id, 0);
                                        sendHandleMessage(1);
                                    }
                                }
                                EventBus.getDefault().post(new MessageEvent("TransferTheOrder", message));//接收到消息之后使用EventBus发送消息的通知

                            }else if(message.getStringAttribute("type", "-1").equals("10")){
                                //检查订单能否接单，结果上传统计
                                String orderId = message.getStringAttribute("order_id", "-1");
                                checkOrderCanAccept(orderId, message);

                            }else if(message.getStringAttribute("type", "-1").equals("11")){//接收到了指定接单消息
                                LogUtils.e("DemoHXSDKHelper", "收到环信的指定工单消息: type是11");
                                HealthyApplication.getInstance().editor.putInt("HXMessageType", 11).commit();
                                HXSDKHelper.getInstance().getNotifier().viberateAndPlayTone(message);
                                if(RobFragment.getInstance().orderList.size() < 50) {
                                    //调用抢单列表界面将消息显示在界面上
                                    try {
                                        Order orders = new Order();
                                        orders.setHeadurl(message.getStringAttribute("headurl"));//设置订单对应用户的个人头像
                                        orders.setLastMsgTime(System.currentTimeMillis());//设置一个当前系统的最新消息时间
                                        orders.setDesc(((EMTextMessageBody)message.getBody()).getMessage());
                                        orders.setNickname(message.getStringAttribute("nickname"));//得到抢单请求的用户昵称
                                        orders.setContent_desc(((EMTextMessageBody) message.getBody()).getMessage());//需要文字描述的
                                        orders.setId(Integer.parseInt(message.getStringAttribute("order_id","-1")));
                                        orders.setRobLabel(message.getStringAttribute("labelName"));//标签：标准
                                        orders.setStatusTime(message.getStringAttribute("statusTime", "-1"));//抢单时间
                                        orders.setRobBaby(message.getStringAttribute("statusName"));
                                        orders.setStatusStr(message.getStringAttribute("statusStr"));//更新的消息，用于展示
                                        orders.setHxType("11");

                                        //保证收到的订单id不相同
                                        for (int j = 0; j < RobFragment.getInstance().orderList.size(); j++) {
                                            int orderId = RobFragment.getInstance().orderList.get(j).getId();
                                            robListOrderIds.add(orderId);
                                        }

                                        int order_id = Integer.parseInt(message.getStringAttribute("order_id", "-1"));
                                        if (!robListOrderIds.contains(order_id)) {
                                            Message msg = Message.obtain();
                                            msg.obj = orders;
                                            msg.what = 1;//1:抢单列表
                                            RobFragment.getInstance().handler.sendMessage(msg);
                                        }

                                        //增加一个Notification的显示
                                        Intent intent = new Intent(appContext, NotificationReceiver.class);
                                        intent.putExtra("action", "DistributeOrder");
                                        intent.putExtra("orderId", message.getStringAttribute("order_id", "-1"));
                                        intent.putExtra("type", 11);//type等于11
                                        int IS_PAYED = Integer.parseInt(message.getStringAttribute("IS_PAYED", "-1"));
                                        intent.putExtra("IS_PAYED", IS_PAYED);
                                        PendingIntent pending = PendingIntent.getBroadcast(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                        Notification.Builder builder = new Notification.Builder(appContext);

                                        builder.setContentTitle("未接工单提醒").setSmallIcon(R.mipmap.app_logo).setAutoCancel(true).setContentIntent(pending);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            builder.setGroupSummary(true).setGroup("groupPersion");
                                        }
                                        NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);

                                        String msgDesc = ((EMTextMessageBody)message.getBody()).getMessage();
                                        builder.setContentText(msgDesc);
                                        if (BaseLingActivity.isForeground()) {
                                            manager.notify(10088, builder.build());//10088是这个消息的唯一ID
                                        }
                                    } catch (HyphenateException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }else if(message.getStringAttribute("type", "-1").equals("14")){//当有排队情况，弹出窗口进行刷新
                                LogUtils.e("DemoHXSDKHelper", "收到环信的弹窗排队情况: type是14");
                                HealthyApplication.getInstance().editor.putInt("HXMessageType", 14).commit();
                                boolean isWaittingForDistribute = HealthyApplication.getInstance().isWaittingForDistribute;
                                LogUtils.e(TAG, "新单子来了,我在派单状态吗: " + isWaittingForDistribute);
                                if (isWaittingForDistribute) {
                                    EventBus.getDefault().post(new MessageEvent("ShowQueuesSituation", message));
                                    int curPos = Integer.parseInt(message.getStringAttribute("curPos", "999"));//排队位置
                                    if (curPos == 5 || curPos == 10) {//当自己到了第5位，10位时，发出声音和震动
                                        HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
                                    }
                                }
                            }else if(message.getStringAttribute("type", "-1").equals("18")){//接收到了聊天主动关闭消息
                                HealthyApplication.getInstance().editor.putInt("HXMessageType", 18).commit();
                                message.setAttribute("msgtype", "html");
                                message.setAttribute("style", "tip");
                                int orderId = Integer.parseInt(message.getStringAttribute("order_id", "-1"));
                                updateMessageNotifyNumber(orderId, type);
                            }else if(message.getStringAttribute("type", "-1").equals("23")){//接收到了对话超时被动关闭消息
                                HealthyApplication.getInstance().editor.putInt("HXMessageType", 23).commit();
                                message.setAttribute("msgtype", "history");
                                message.setAttribute("style", "tip");
                                //判断聊天窗口没被打开则进行消息计数，
                                int orderId = Integer.parseInt(message.getStringAttribute("order_id", "-1"));
                                updateMessageNotifyNumber(orderId, type);

                            }else if(message.getStringAttribute("type", "-1").equals("13")){//接收到了质检通过消息
                                message.setAttribute("msgtype", "text");//更改消息样式
                                HealthyApplication.getInstance().editor.putInt("HXMessageType", 13).commit();
                                int orderId = Integer.parseInt(message.getStringAttribute("order_id", "-1"));
                                updateMessageNotifyNumber(orderId, type);

                            }else if(type.equals("25")){//首次上线消息
                                message.setAttribute("msgtype", "text");//更改自定义消息样式
                                HealthyApplication.getInstance().editor.putInt("HXMessageType", 25).commit();
                                Message msg = Message.obtain();
                                msg.what = 1;//1:抢单列表
                                RobFragment.getInstance().handler.sendMessage(msg);
                            }else if(type.equals("26")){//断网后的上线
                                message.setAttribute("msgtype", "text");//更改自定义消息样式
                                HealthyApplication.getInstance().editor.putInt("HXMessageType", 26).commit();
                                Message msg = Message.obtain();
                                msg.what = 1;//1:抢单列表
                                RobFragment.getInstance().handler.sendMessage(msg);
                            }else if(type.equals("27")){
                                message.setAttribute("msgtype", "text");//更改自定义消息样式
                                HealthyApplication.getInstance().editor.putInt("HXMessageType", 27).commit();
                                HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
                                Message msg = Message.obtain();
                                msg.what = 1;//1:抢单列表
                                RobFragment.getInstance().handler.sendMessage(msg);
                            }

                        }
                    }
                }

                private void updateMessageNotifyNumber(int orderId, String messageType) {
                    //判断聊天窗口没被打开则进行消息计数，
                    if (activityList.size() > 0) return;
                    if (sharedPreferences == null) {
                        sharedPreferences = getAppContext().getSharedPreferences("message_unread", Context.MODE_PRIVATE);
                    }
                    int unreadNum = sharedPreferences.getInt(String.valueOf(orderId), 0);
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    edit.putInt(String.valueOf(orderId), unreadNum + 1);
                    edit.commit();
                    if ("13".equals(messageType)) {//质检通过消息
                        //此环信消息订单不在待接单列表中时，加到待接单列表
                        if (!HealthyMainActivity.getContact_msg_unread_num().containsKey(orderId)) {
                            int unreadNumb = HealthyMainActivity.getReceived_order_unread_num().put(orderId, HealthyMainActivity.getReceived_order_unread_num().get(orderId));
                            HealthyMainActivity.getContact_msg_unread_num().put(orderId, unreadNumb + 1);//待接单列表中相应订单没打开的消息数加1
                            Message msg = getMessage(1);
                            //1：待接单列表，0：接单列表
                            ContactFragment.getInstance().handler.sendMessage(msg);
                            sendHandleMessage(1);
                        }
                        //在接单列表中，将对应订单移除接单列表
                        if (HealthyMainActivity.getReceived_order_unread_num().containsKey(orderId)) {
                            HealthyMainActivity.getReceived_order_unread_num().remove(Integer.valueOf(orderId));
                            Message msg = getMessage(1);
                            MessageFragment.getInstance().handler.sendMessage(msg);
                            MessageFragment.getInstance().getMessageList();
                            sendHandleMessage(0);
                        }
                    } else {
                        if (HealthyMainActivity.getReceived_order_unread_num().containsKey(orderId)) {
                            HealthyMainActivity.getReceived_order_unread_num().put(orderId, HealthyMainActivity.getReceived_order_unread_num().get(orderId) + 1);
                            Message msg = getMessage(1);
                            MessageFragment.getInstance().handler.sendMessage(msg);
                            sendHandleMessage(0);
                            return;
                        }
                        //判断此环信消息订单是否在待接单列表中，如果是，先修改，再加1用于显示
                        if (HealthyMainActivity.getContact_msg_unread_num().containsKey(orderId)) {
                            HealthyMainActivity.getContact_msg_unread_num().put(orderId, HealthyMainActivity.getContact_msg_unread_num().get(orderId) + 1);
                            Message msg = getMessage(1);
                            //1：待接单列表，0：接单列表
                            ContactFragment.getInstance().handler.sendMessage(msg);
                            sendHandleMessage(1);
                            return;
                        }
                    }
                }

                public boolean isMainThread() {
                    return Looper.getMainLooper().getThread() == Thread.currentThread();
                }

                private void sendHandleMessage(int m) {
                    Message msg = new Message();
                    msg.what = m;
                    if(HealthyMainActivity.uiHandler != null)
                        HealthyMainActivity.uiHandler.sendMessage(msg);
                }

                @Override
                public void onCmdMessageReceived(List<EMMessage> list) {

                }

                @Override
                public void onMessageReadAckReceived(List<EMMessage> list) {

                }

                @Override
                public void onMessageDeliveryAckReceived(List<EMMessage> list) {

                }

                @Override
                public void onMessageChanged(EMMessage emMessage, Object o) {

                }
            };

            EMClient.getInstance().chatManager().addMessageListener(eventListener);
            EMClient.getInstance().chatroomManager().addChatRoomChangeListener(new EMChatRoomChangeListener() {
                private static final String ROOM_CHANGE_BROADCAST = "easemob.demo.chatroom.changeevent.toast";
                private final IntentFilter filter = new IntentFilter(ROOM_CHANGE_BROADCAST);
                private boolean registered = false;

                private void showToast(final String value) {
                    if (!registered) {
                        appContext.registerReceiver(new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context context, Intent intent) {
                                ToastLing.showTime(
                                        appContext, intent.getStringExtra("value"), 15);
                            }
                        }, filter);
                        registered = true;
                    }
                    Intent broadcastIntent = new Intent(ROOM_CHANGE_BROADCAST);
                    broadcastIntent.putExtra("value", value);
                    appContext.sendBroadcast(broadcastIntent, null);
                }

                @Override
                public void onChatRoomDestroyed(String roomId, String roomName) {
                    showToast(" room : " + roomId + " with room name : " + roomName + " was destroyed");
                }

                @Override
                public void onMemberJoined(String roomId, String participant) {
                    showToast("member : " + participant + " join the room : " + roomId);
                }

                @Override
                public void onMemberExited(String roomId, String roomName, String participant) {
                    showToast("member : " + participant + " leave the room : " + roomId + " room name : " + roomName);
                }

                @Override
                public void onMemberKicked(String roomId, String roomName, String participant) {
                    showToast("member : " + participant + " was kicked from the room : " + roomId + " room name : " + roomName);
                }
            });
    }

    private void checkOrderCanAccept(final String order_id, final EMMessage message) {
        OkHttpUtils.post().url(Constant.CHECK_ORDER_IS_AVAILABLE).addHeader("token", HealthyApplication.getInstance().mShared.getString("token", "")).addParams("order_id", order_id + "").build().execute(new MyStringCallback(appContext) {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                Gson gson = new Gson();
                CheckOrderIsAvailableInfo checkOrderIsAvailableInfo = gson.fromJson(response, CheckOrderIsAvailableInfo.class);
                if (checkOrderIsAvailableInfo != null) {
                    int code = checkOrderIsAvailableInfo.getCode();
                    if (code == 0) {
                        CheckOrderIsAvailableInfo.DataBean dataBean = checkOrderIsAvailableInfo.getData();
                        if (dataBean != null) {
                            boolean hasConfirm = dataBean.isHasConfirm();
                            if (!hasConfirm) {//如果用户hasCofirm的状态是false，证明这个订单没有被抢，那就把消息作为系统的一条未接消息来显示
                                if (OrderConstant.isCanOrder(order_id)) {
                                    //增加一个Notification的显示
                                    Intent i = new Intent(appContext, NotificationReceiver.class);
                                    i.putExtra("action", "DistributeOrder");
                                    i.putExtra("orderId", order_id);
                                    i.putExtra("IS_PAYED", message.getStringAttribute("IS_PAYED", "-1"));
                                    PendingIntent pending = PendingIntent.getBroadcast(appContext, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
                                    Notification.Builder builder = new Notification.Builder(appContext).setContentTitle("未接工单提醒").setSmallIcon(R.mipmap.app_logo).setAutoCancel(true).setContentIntent(pending);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        builder.setGroupSummary(true).setGroup("group");
                                    }
                                    NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);

                                    String msgStr = ((EMTextMessageBody) message.getBody()).getMessage();
                                    builder.setContentText(msgStr);
                                    if (BaseLingActivity.isForeground()) {
                                        manager.notify(10087, builder.build());//10087是这个消息的唯一ID
                                    }
                                    // 按消息发出时间修正剩余的提醒时间（30秒内），不小于0
                                    long remind_second = message.getLongAttribute("time", 0);
                                    long curTime = new Date().getTime();
                                    remind_second = 30000 - (curTime - remind_second);
                                    if (remind_second < 0) {
                                        remind_second = 0;
                                    }
                                    message.setAttribute("remind_second", remind_second);
                                    HXSDKHelper.getInstance().getNotifier().viberateAndPlayTone(message);//播放指定接单消息提醒

                                    //通知成功，统计次数发送到服务器
                                    String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssS").format(new Date());
                                    StringBuilder infoBuffer = new StringBuilder();
                                    infoBuffer.append("OrderId:").append(order_id).append("|Type:GET").append("|Time:").append(currentTime).append("|From:HX").append("|Remind:").append(remind_second).append("|Response:").append(response);

                                    EventBus.getDefault().post(new MessageEvent("NewOrderFromDistribute", message));
                                    //统计上传
                                    new UploadAnalysis().uploadAnalsysis(102, "1", infoBuffer.toString());
                                }
                            } else {
                                String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssS").format(new Date());
                                StringBuilder infoBuffer = new StringBuilder();
                                infoBuffer.append("OrderId:").append(order_id).append("|Type:LOST").append("|Time:").append(currentTime).append("|From:HX").append("|hasConfirm:").append(hasConfirm).append("|Response:").append(response);
                                //统计上传
                                new UploadAnalysis().uploadAnalsysis(102, "1", infoBuffer.toString());
                            }
                        } else {
                            String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssS").format(new Date());
                            StringBuilder infoBuffer = new StringBuilder();
                            infoBuffer.append("OrderId:").append(order_id).append("Type:A_EEROR").append("|Time:").append(currentTime).append("|From:HX").append("|Response:").append(response);
                            //统计上传
                            new UploadAnalysis().uploadAnalsysis(102, "1", infoBuffer.toString());
                        }
                    } else {
                        String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssS").format(new Date());
                        StringBuilder infoBuffer = new StringBuilder();
                        infoBuffer.append("OrderId:").append(order_id).append("Type:B_EEROR").append("|Time:").append(currentTime).append("|From:HX").append("|RspCode:").append(code);
                        //统计上传
                        new UploadAnalysis().uploadAnalsysis(102, "1", infoBuffer.toString());

                    }

                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssS").format(new Date());
                StringBuilder infoBuffer = new StringBuilder();
                //订单;出错类型
                infoBuffer.append("OrderId:").append(order_id).append("Type:C_ERROR").append("|Time:").append(currentTime).append("|From:HX").append("|ERR:").append(e.getMessage());
                //统计上传
                new UploadAnalysis().uploadAnalsysis(102, "1", infoBuffer.toString());
            }

        });
    }


    @NonNull
    private Message getMessage(int what) {
        Message msg = new Message();
        msg.what = what;
        return msg;
    }

    @Override
    protected HXNotifier.HXNotificationInfoProvider getNotificationListener() {
        // 可以覆盖默认的设置
        return new HXNotifier.HXNotificationInfoProvider() {

            @Override
            public String getTitle(EMMessage message) {
                //修改标题,这里使用默认
                return message.getFrom();
            }

            @Override
            public int getSmallIcon(EMMessage message) {
                //可以返回不同message响铃资源id
                return 0;
            }

            @Override
            public String getDisplayedText(EMMessage message) {
                // 修改当前message在statusbar上显示的内容
                String ticker = NetWorkUtils.getMessageDigest(message, appContext);
                if(message.getType() == EMMessage.Type.TXT){
                    ticker = ticker.replaceAll("\\[.{2,3}\\]", "[表情]");
                }
                String s;
                Map<String, RobotUser> robotMap = ((DemoHXSDKHelper) HXSDKHelper.getInstance()).getRobotList();
                if(robotMap != null && robotMap.containsKey(message.getFrom())){
                    String nick = robotMap.get(message.getFrom()).getNick();
                    if(!TextUtils.isEmpty(nick)){
                    	s = nick + ": "+ticker;
                    }else{
                    	s = message.getFrom() + ": "+ticker;
                    }
                }else{
                	s = message.getFrom() + ": "+ticker;
                }
                return s;
            }

            @Override
            public String getLatestText(EMMessage message, int fromUsersNum, int messageNum) {
                // 修改当前message在statusbar上显示的最近一条message内容
                return null;
            }

            @Override
            public Intent getLaunchIntent(EMMessage message) {
                Intent intent = null;
                String order_id_str = message.getStringAttribute("order_id", "-1");
                int order_id = Integer.parseInt(order_id_str);
                if(HealthyMainActivity.instance != null)
                    intent = new Intent(appContext, NotificationClickReceiver.class);
                //设置点击通知栏跳转事件
                EMMessage.ChatType chatType = message.getChatType();
                if(chatType == EMMessage.ChatType.Chat){ // 单聊信息
                    intent.putExtra("userId", message.getFrom());
                    intent.putExtra("chatId", order_id);
                    intent.putExtra("chatType", 1);
                }else{ // 群聊信息
                    // message.getTo()为群聊id
                    intent.putExtra("groupId", message.getTo());
                    if(chatType == EMMessage.ChatType.GroupChat){
                        intent.putExtra("chatType", 2);
                    }else{
                        intent.putExtra("chatType", 3);
                    }
                    
                }
                return intent;
            }
        };
    }

    @Override
    protected void onConnectionConflict() {
        Intent intent = new Intent(appContext, HealthyMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("conflict", true);
        appContext.startActivity(intent);
    }

    @Override
    protected void onCurrentAccountRemoved() {
        Intent intent = new Intent(appContext, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("account_removed", true);
        appContext.startActivity(intent);
    }

    @Override
    protected HXSDKModel createModel() {
        return new DemoHXSDKModel(appContext);
    }

    @Override
    public HXNotifier createNotifier(){
        return new HXNotifier(){

            @Override
            public synchronized void onNewMsg(final EMMessage message) {
                if(EMClient.getInstance().chatManager().isSilentMessage(message)){
                    return;
                }
                String chatUsename = null;
                List<String> notNotifyIds = null;
                // 判断发送方是群还是个人
                if(message.getChatType() == EMMessage.ChatType.Chat){
                    chatUsename = message.getFrom();
                    notNotifyIds = ((DemoHXSDKModel) hxModel).getDisabledGroups();
                }else{
                    chatUsename = message.getTo();
                    notNotifyIds = ((DemoHXSDKModel) hxModel).getDisabledIds();
                }

                if (notNotifyIds == null || !notNotifyIds.contains(chatUsename)) {
                    if (HealthyMainActivity.instance != null) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Timer timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        int HXMessageType = HealthyApplication.getInstance().mShared.getInt("HXMessageType", -1);
                                        boolean isAppHXFakeOnLine = HealthyApplication.getInstance().isAppHXFakeOnLine;
                                        if (BaseLingActivity.isForeground()) {
                                            if (isAppHXFakeOnLine) {
                                                sendNotification(message, false);
                                            } else if (isAppHXFakeOnLine == false && HXMessageType == 1) {//收到的环信消息是用户消息
                                                sendNotification(message, false);
                                            }
                                        }
                                        if (isAppHXFakeOnLine) {
                                            viberateAndPlayTone(message);
                                        } else if (isAppHXFakeOnLine == false && HXMessageType == 1) {
                                            viberateAndPlayTone(message);
                                        }
                                    }
                                }, 500);//让堵塞0.5秒之后再弹出Notification和去震动
                            }
                        }).start();
                    }
                }
            }

        };
    }
    /***
     * 获取demo HX SDK Mode
     * 
     * @return
     */
    @Override
    public DemoHXSDKModel getModel() {
        return (DemoHXSDKModel) hxModel;
    }

    /**
     * 获取内存中好友user list
     * 
     * @return
     */
    public Map<String, User> getContactList() {
        if (getHXId() != null && contactList == null) {
            contactList = ((DemoHXSDKModel) getModel()).getContactList();
        }

        return contactList;
    }
    
    public Map<String, RobotUser> getRobotList(){
        if (getHXId() != null && robotList == null) {
            robotList = ((DemoHXSDKModel) getModel()).getRobotList();
        }
        return robotList;
    }

    // 是否为机器人菜单消息
    public boolean isRobotMenuMessage(EMMessage message) {
        try {
            if (message.getJSONObjectAttribute("msgtype").has("choice")) {
                return true;
            }
        } catch (Exception e) {}
        return false;
    }

    // 获取机器人菜单消息摘要
    public String getRobotMenuMessageDigest(EMMessage message) {
        String title = "";
        try {
            JSONObject jsonObj = message.getJSONObjectAttribute("msgtype");
            if (jsonObj.has("choice")) {
                title = jsonObj.getJSONObject("choice").getString("title");
            }
        } catch (Exception e1) {
        }
        return title;
    }
    
    public void setRobotList(Map<String, RobotUser> robotList){
        this.robotList = robotList;
    }

    public void setContactList(Map<String, User> contactList) {
        this.contactList = contactList;
    }

    /**
     * 退出登录,清空数据
     */
    @Override
    public void logout(final EMCallBack emCallBack) {
        endCall();
        super.logout(new EMCallBack() {

            @Override
            public void onSuccess() {
                setContactList(null);
                setRobotList(null);
                getModel().closeDB();
                if (emCallBack != null) {
                    emCallBack.onSuccess();
                }

            }

            @Override
            public void onError(int code, String error) {
            }

            @Override
            public void onProgress(int progress, String status) {
                if (emCallBack != null) {
                    emCallBack.onProgress(progress, status);
                }
            }

        });
    }

    void endCall() {
    	try {
			EMClient.getInstance().callManager().endCall();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
