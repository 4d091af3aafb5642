/*
 * Handler that takes the Bitmap stored under "bitmap" in each message's Bundle and puts it into an
 * ImageView, as MyImageCallBack sends it; setView lets one handler serve another ImageView later.
 */
package com.bradaza.healthy.beans;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

public class UpdataNetImageHandler extends Handler {
    ImageView view;
    public void setView(ImageView view) {
        this.view = view;
    }
    //更新网络图片
    public UpdataNetImageHandler(ImageView view) {
        this.view = view;
    }
    @Override
    public void handleMessage(Message msg) {
        view.setImageDrawable(new BitmapDrawable(((Bitmap) msg.getData().get("bitmap"))));
    }
}
