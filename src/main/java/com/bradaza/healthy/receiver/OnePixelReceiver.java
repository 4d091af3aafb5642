/*
 * Broadcast receiver whose onReceive does nothing, so every broadcast it receives has no effect.
 */
package com.bradaza.healthy.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OnePixelReceiver extends BroadcastReceiver {

        //接收广播
        @Override
        public void onReceive(Context context, Intent intent) {
        }

}
