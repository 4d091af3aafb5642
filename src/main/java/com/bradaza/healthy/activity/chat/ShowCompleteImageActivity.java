/*
 * Shows one image full screen in a PhotoView that can be zoomed and dragged, and closes when the
 * image is tapped. The source is chosen from intent extras: "currrentImgUrl" goes through the
 * app's image loader, with a placeholder on failure. If that is absent, "currrentImgPath" is
 * loaded with Glide, and with neither extra the bundled login icon is shown.
 */
package com.bradaza.healthy.activity.chat;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.bradaza.healthy.R;
import com.bradaza.healthy.application.HealthyApplication;

public class ShowCompleteImageActivity extends AppCompatActivity {
    public static final int RESULT_CODE_SHOW_COMPLETE_IMAGE_RETURN = 50;
    //image ll
    private LinearLayout show_complete_img_ll;
    //图片
    private PhotoView complete_img_iv;
    //图片的高
    private int rqHeight;
    //图片的宽
    private int rqWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_complete_image);
        initView();
        setListener();
    }

    public void initView() {
        //大的ll
        this.show_complete_img_ll = (LinearLayout) this.findViewById(R.id.show_complete_img_ll);

        //图片
        this.complete_img_iv = ((PhotoView) this.findViewById(R.id.complete_img_iv));
        //使用点拖动等功能
        this.complete_img_iv.enable();

        //得到的图片的网络或者本地 地址
        String imgUrl = this.getIntent().getStringExtra("currrentImgUrl");
        String imgPath = this.getIntent().getStringExtra("currrentImgPath");
        // When both extras are present the URL wins and the path is ignored.
        if (imgUrl != null) {
            //加载网络图片
            HealthyApplication.getInstance().displayImage(imgUrl, complete_img_iv, R.mipmap.pictures_no);
        } else if (imgPath != null) {
            //使用Glide加载图片
            Glide.with(getApplicationContext()).load(imgPath).into(complete_img_iv);
        } else {
            //使用Glide加载图片
            Glide.with(getApplicationContext()).load(R.mipmap.login_icon).into(complete_img_iv);
        }
    }

    public void setListener() {
        //设置图片的点击事件
        complete_img_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击图片关闭页面，不需要返回参数
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Asks for a garbage collection once the screen is hidden, to free the large bitmap
        // sooner; the JVM treats this only as a hint.
        System.gc();
    }
}
