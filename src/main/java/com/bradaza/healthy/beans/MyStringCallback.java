/*
 * Debug-logs each OkHttpUtils string request: the request before sending, the error message on
 * failure, and the response body in pieces.
 */
package com.bradaza.healthy.beans;

import android.content.Context;
import android.util.Log;

import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

public class MyStringCallback extends StringCallback {
    private Context context;

    public MyStringCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onBefore(Request request, int id) {
        super.onBefore(request, id);
        Log.e("tag","Request"+request.toString());
    }

    @Override
    public void onAfter(int id) {
        super.onAfter(id);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        e.printStackTrace();
        Log.e("TAG", "OKHTTP-ERROR：" + e.getMessage());
    }

    @Override
    public void onResponse(String response, int id) {
        // Splits the body into 2000-character chunks so long responses fit in log lines. For
        // length 4500 the loop prints 0-2000 and 2000-4000, then the tail prints 4000-4500; for
        // exactly 4000 the tail is an empty string; a body of 2000 or fewer characters goes to the
        // else branch whole.
        int i = 0;
        if (response.toString().length() > 2000) {
            for (int j = 2000; j <= response.toString().length(); j += 2000) {
                Log.e("TAG", "Response：" + response.toString().substring(i, j));
                i = j;
            }
            Log.e("TAG", "Responses：" + response.toString().substring(i, response.toString().length()));
        } else {
            Log.e("TAG", "Response==：" + response.toString());
        }
    }

    @Override
    public void inProgress(float progress, long total, int id) {

    }
}
