/*
 * Handles broadcasts keyed by an "action" extra. "close" stops the heartbeat service's foreground
 * notification. "DistributeOrder" stores the order id and payment flag, hides the main order view,
 * may post a ContinueLineUp event, then sends an order confirmation request. On success it records
 * the order as unread, messages the message fragment and main UI handlers, and either launches the
 * main activity or posts a notification event carrying the order data. The orderId, isPay and
 * context fields are set in onReceive and read later by the asynchronous callback, so they must be
 * assigned before confirmOrder runs.
 */
package com.bradaza.healthy.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hyphenate.chat.EMMessage;
import com.bradaza.healthy.Constant;
import com.bradaza.healthy.activity.HealthyMainActivity;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.MyStringCallback;
import com.bradaza.healthy.beans.ToastLing;
import com.bradaza.healthy.fragment.MessageFragment;
import com.bradaza.healthy.infos.MessageEvent;
import com.bradaza.healthy.infos.OrderConfirmInfo;
import com.bradaza.healthy.service.HeartbeatService;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class NotificationReceiver extends BroadcastReceiver {
    /**
     * A missing order id is stored as "-1"; the value is sent as the id param and parsed as an int
     * on success.
     */
    private String orderId = "-1";
    /**
     * Kept as a string; an absent IS_PAYED int extra becomes "-1".
     */
    private String isPay = "-1";
    /**
     * Set only for DistributeOrder; the callback uses it for toasts and for starting the activity.
     */
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        //判断它是什么方法发过来的
        String action=intent.getStringExtra("action");

        // A broadcast without an action extra is ignored.
        if (action != null) {
            if (action.equals("close")) {
                HeartbeatService.NEED_NOTIFYCATION = false;
                HeartbeatService.instance.stopForeground(true);
            }

            if(action.equals("DistributeOrder")){
                this.context = context;
                orderId=intent.getStringExtra("orderId");
                // A null or empty extra is normalised to "-1".
                if(orderId==null||orderId.length()==0) orderId="-1";
                // String concatenation turns the int into text, e.g. 1 becomes "1".
                isPay = "" + intent.getIntExtra("IS_PAYED", -1);
                if (isPay == null || isPay.length() == 0) isPay = "-1";
                HealthyMainActivity.getInstance().hideOrderView();

                // Type 11 skips the ContinueLineUp event; any other type, including a missing
                // extra (-1), posts it.
                if (intent.getIntExtra("type", -1) != 11) {
                    EventBus.getDefault().post(new MessageEvent("ContinueLineUp", null));
                }
                // Called last because the callback reads the fields set above.
                confirmOrder();
            }

        }


    }

    /**
     * Posts the order id with the stored token header, or an empty token if none is saved; the
     * response is handled asynchronously.
     */
    private void confirmOrder() {
        // 网络请求数据
        OkHttpUtils
                .post()
                .url(Constant.CONFIRM_ORDER_URL)
                .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .addParams("id", orderId)
                .build()
                .execute(new MyStringCallback(context) {

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        Gson gson = new Gson();
                        // A null parse result leads to no action.
                        OrderConfirmInfo orderConfirmInfo = gson.fromJson(response, OrderConfirmInfo.class);
                        if (orderConfirmInfo != null) {
                            int code = orderConfirmInfo.getCode();
                            boolean ret = orderConfirmInfo.isSuccess();
                            // The 403 check comes before the success flag, so an expired login
                            // shows the toast whatever the flag says.
                            if (code == 403) {
                                Toast.makeText(context, "登录信息过期，请重新登陆", Toast.LENGTH_SHORT).show();
                            } else if (ret) {
                                // Marks the order unread with value 1, keyed by its numeric id,
                                // e.g. "123" gives key 123.
                                HealthyMainActivity.getReceived_order_unread_num().put(Integer.parseInt(orderId), 1);
                                Message msg = getMessage(1);
                                // The fragment handler gets what=1, then the main UI handler gets
                                // what=0.
                                MessageFragment.getInstance().handler.sendMessage(msg);

                                sendHandleMessage(0);

                                // With no running main activity, it is started in a new task,
                                // which a receiver context requires, with the order extras.
                                // Otherwise the same data travels as EMMessage attributes in an
                                // event.
                                if (null == HealthyMainActivity.instance) {
                                    Intent intent = new Intent(context, HealthyMainActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("from", "notification");
                                    intent.putExtra("orderId", orderId);
                                    intent.putExtra("IS_PAYED", isPay);
                                    context.startActivity(intent);
                                } else {
                                    EMMessage enMsg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
                                    enMsg.setAttribute("orderId", orderId);
                                    enMsg.setAttribute("IS_PAYED", isPay);
                                    EventBus.getDefault().post(new MessageEvent("notification", enMsg));
                                }
                            } else {
                                // A failed confirmation shows the server's description text.
                                ToastLing.showTime(context, "" + orderConfirmInfo.getDesc(), 15);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        Toast.makeText(context, "接单失败，请重试！", Toast.LENGTH_SHORT).show();
                    }

                });
    }

    private Message getMessage(int what){
        Message msg = new Message();
        msg.what = what;
        return msg;
    }

    private void sendHandleMessage(int m) {
        Message msg = new Message();
        msg.what = m;
        // When the main activity's handler is null, the message is dropped.
        if (HealthyMainActivity.uiHandler != null) {
            HealthyMainActivity.uiHandler.sendMessage(msg);
        }
    }
}
