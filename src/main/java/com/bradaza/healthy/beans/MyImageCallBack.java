/*
 * Downloads an image through OkHttpUtils and hands the Bitmap to a Handler in a Message whose
 * Bundle holds it under the key "bitmap", the key UpdataNetImageHandler reads. On failure it shows
 * a toast naming the image and sends the login_icon mipmap instead, marked with arg2 = 404 so a
 * receiver can tell the fallback apart.
 */
package com.bradaza.healthy.beans;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bradaza.healthy.R;
import com.bradaza.healthy.utils.ToastUtils;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

public class MyImageCallBack extends Callback<Bitmap> {
    private String name;
    private Context context;
    private Handler handler;

    public MyImageCallBack(Context context, String name, Handler handler) {
        this.context = context;
        this.name = name;
        this.handler = handler;
    }

    @Override
    public Bitmap parseNetworkResponse(Response response, int i) throws Exception {
        // Reads the whole body into memory; decodeByteArray gives null for bytes that are not an
        // image, and that null is still sent to the handler.
        byte b[] = response.body().bytes();
        Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
        Bundle bundle = new Bundle();
        bundle.putParcelable("bitmap", bitmap);
        Message msg = new Message();
        msg.setData(bundle);
        //   把图片交给handler处理
        handler.sendMessage(msg);
        return bitmap;
    }

    @Override
    public void onError(Call call, Exception e, int i) {
        ToastUtils.showToast(context, "网络异常，加载" + name + "失败");
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.login_icon);
        Bundle bundle = new Bundle();
        bundle.putParcelable("bitmap", bitmap);
        Message msg = new Message();
        msg.arg2=404;
        msg.setData(bundle);
        //   把默认图片交给handler处理
        handler.sendMessage(msg);
    }

    @Override
    public void onResponse(Bitmap bitmap, int i) {
    }
}
