/*
 * Static helpers: one asks ConnectivityManager whether the active network is connected, one checks
 * that external storage is mounted, and one reduces a chat message to a one-line text, with a
 * fixed bracketed label for image and voice messages.
 */
package com.bradaza.healthy.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

/**
 * Network and storage checks, and the one-line digest of a chat message for notifications.
 */
public class NetWorkUtils {

    public static boolean isNetWorkConnected(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no active network, and that counts as not
        // connected.
        return info != null && info.isConnected();
    }

    public static boolean isExitsSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getMessageDigest(EMMessage message, Context context) {
        switch (message.getType()) {
            case TXT:
                return ((EMTextMessageBody) message.getBody()).getMessage();
            case IMAGE:
                return "[图片]";
            case VOICE:
                return "[语音]";
            // Other message types give an empty digest.
            default:
                return "";
        }
    }
}
