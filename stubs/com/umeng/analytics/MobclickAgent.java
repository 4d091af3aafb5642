// Stand-in for Umeng analytics' MobclickAgent: the served jar (com.umeng.umsdk:analytics 8.0.0) needs
// com.umeng.umsdk:common 2.0.0, whose classes (version 51, no stack map frames) fail the JVM's bytecode
// verifier under Robolectric, and it reports to Umeng's servers. The stand-in writes each page visit and error
// to the log instead.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onResume(Context context) {
        Log.i(TAG, "resume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "pause " + context.getClass().getName());
    }

    public static void reportError(Context context, String error) {
        Log.e(TAG, error);
    }

    public static void reportError(Context context, Throwable error) {
        Log.e(TAG, "error", error);
    }
}
