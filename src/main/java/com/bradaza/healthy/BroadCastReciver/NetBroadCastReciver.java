/*
 * Listens for WiFi-state and connectivity broadcasts and keeps a shared-preferences flag
 * "isNetConnected" in step with whether an active network is connected. The WiFi branch only reads
 * the new state from the intent extra and takes no further action. The connectivity branch asks
 * ConnectivityManager for the active network, logs the result, stores true or false through the
 * application's editor and shows a long toast when the connection is lost.
 */
package com.bradaza.healthy.BroadCastReciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.utils.LogUtils;

/**
 * Description:
 * 广播接收者 监听网络信号以及变化
 */
public class NetBroadCastReciver extends BroadcastReceiver{

    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    boolean isShowing=false;

    @Override
    public void onReceive(Context context, Intent intent) {
        //监听WiFi状态变化
        if("android.net.wifi.WIFI_STATE_CHANGED".equals(intent.getAction())){
            // The default of 0 is used when the extra is absent.
            int wifiState=intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,0);
            switch (wifiState) {
                case WifiManager.WIFI_STATE_DISABLED:
                    break;
                case WifiManager.WIFI_STATE_ENABLED:
                    break;
            }
        }
        // Actions are matched as literal strings, so this branch runs only for the
        // connectivity-change broadcast.
        if("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())){
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            // A null active network and any state other than CONNECTED, such as CONNECTING, both
            // fall to the disconnected branch.
            if(activeNetInfo!=null && NetworkInfo.State.CONNECTED==activeNetInfo.getState()){
                LogUtils.e("NetBroadCastReciver","广播网络情况: 有网络连接");
                // commit() writes synchronously, so code that reads "isNetConnected" right after
                // this broadcast sees the new value.
                HealthyApplication.getInstance().editor.putBoolean("isNetConnected",true).commit();
            }else {
                LogUtils.e("NetBroadCastReciver","广播网络情况: 无网络连接");
                Toast.makeText(context,"当前网络已断开",Toast.LENGTH_LONG).show();
                HealthyApplication.getInstance().editor.putBoolean("isNetConnected",false).commit();
            }
        }
    }

}
