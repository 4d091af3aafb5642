/*
 * Sends analytics events as form posts to Constant.ANALYSIS_DATA. Each post carries the saved
 * "token" preference as a header and a numeric type, and some overloads add an event type and
 * description. Requests are tagged with the calling activity, service or context, which
 * OkHttpUtils can use to cancel them by tag, and most log through MyStringCallback. Only the two
 * overloads taking eventType with an activity or a service skip the post when the token is blank;
 * the others post even with the empty default.
 */
package com.bradaza.healthy.beans;

import android.app.Service;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.bradaza.healthy.Constant;
import com.bradaza.healthy.application.HealthyApplication;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class UploadAnalysis {
    public void uploadAnalsysis(final int type,AppCompatActivity appCompatActivity){
        //添加参数
        OkHttpUtils.post().url(Constant.ANALYSIS_DATA).addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .tag(appCompatActivity)
                .addParams("type", type + "")
                .build().execute(new MyStringCallback(appCompatActivity));
    }
    public void uploadAnalsysis(final int type,String eventType,String description,AppCompatActivity appCompatActivity){
        //添加参数
        //验证token
        String token = HealthyApplication.getInstance().mShared.getString("token", "");
        // Returns without posting when the token is empty or only whitespace, e.g. "  " trims to
        // length 0.
        if(token==null||token.trim().length()<=0){
            return;
        }
        OkHttpUtils.post().url(Constant.ANALYSIS_DATA).addHeader("token", token)
                .tag(appCompatActivity)
                .addParams("type", type + "")
                .addParams("eventType",eventType)
                .addParams("eventDesc",description)
                .build().execute(new MyStringCallback(appCompatActivity));
    }
    public void uploadAnalsysis(final int type,String eventType,String description,Service service){
        //添加参数
        //验证token
        String token = HealthyApplication.getInstance().mShared.getString("token", "");
        if(token==null||token.trim().length()<=0){
            return;
        }
        OkHttpUtils.post().url(Constant.ANALYSIS_DATA).addHeader("token", token)
                .tag(service)
                .addParams("type", type + "")
                .addParams("eventType",eventType)
                .addParams("eventDesc",description)
                .build().execute(new MyStringCallback(service));
    }

    /**
     * For callers with no context: tagged with a fixed string and logged by its own inline
     * callback instead of MyStringCallback.
     */
    public void uploadAnalsysis(final int type,String eventType,String description){
        //添加参数
        OkHttpUtils.post().url(Constant.ANALYSIS_DATA).addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .tag("无context埋点")
                .addParams("type", type + "")
                .addParams("eventType",eventType)
                .addParams("eventDesc",description)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Keeps the error log from calling getMessage on a null exception.
                if(e==null){
                    Log.e("环信推送的派单失敗",  "uploadAnalsysis.onError");
                }else{
                    Log.e("环信推送的派单失敗", e.getMessage() + " ERR.");
                }
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("环信推送的派单",response + " INF.");
            }
        });
    }
    /**
     * Like the first overload but takes any Context, so the tag and logger can come from a
     * non-activity context.
     */
    public void uploadAnalsysisJustNeedContext(final int type,Context context){
        OkHttpUtils.post().url(Constant.ANALYSIS_DATA).addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .tag(context)
                .addParams("type", type + "")
                .build().execute(new MyStringCallback(context));
    }

    /**
     * e must be non-null because its message becomes eventDesc, while desc is sent as eventType.
     */
    public void uploadAnalsysis(final int type, final Context context, Exception e, String desc){
        //添加参数
        OkHttpUtils.post().url(Constant.ANALYSIS_DATA).addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .tag(context)
                .addParams("eventType",desc)
                .addParams("eventDesc",e.getMessage())
                .addParams("type", type + "")
                .build().execute(new MyStringCallback(context));
    }
}
