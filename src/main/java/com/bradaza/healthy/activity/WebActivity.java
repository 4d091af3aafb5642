/*
 * Displays the page passed in the "url" extra, with a progress bar and full-screen handling for
 * HTML video. Sharing runs through OnekeyShare, but only after READ_SMS is granted. The grant
 * result reaches requestReadSmsSuccess through MPermissions and the generated proxy. A background
 * thread checks whether the share image URL answers 200, and that result decides which image is
 * shared. A completed share reports the article id to the server.
 */
package com.bradaza.healthy.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.system.text.ShortMessage;

import com.bradaza.healthy.Constant;
import com.bradaza.healthy.R;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.MyStringCallback;
import com.bradaza.healthy.beans.ToastLing;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import onekeyshare.OnekeyShare;

public class WebActivity extends AppCompatActivity {
    /**
     * Request code for READ_SMS. The literal 80 in the annotations, in onClickofWeb and in the
     * proxy must match this value.
     */
    private static final int READ_SMS = 80;
    private ProgressBar progressBar;
    private String mUrl;
    private ImageView mTvShare;
    private WebView webView;
    private FrameLayout mFrameLayout;
    private LinearLayout webViewContainner;
    private View customView;
    private String sharedUrl;
    private String imageUrl;
    private String title;
    private String articalId = "";
    /**
     * Written by the background check in onCreate. It stays false until that check returns true,
     * so sharing earlier uses the fallback image.
     */
    private boolean canshare =  false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initView();
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        webView = (WebView) findViewById(R.id.web);
        webViewContainner = (LinearLayout) findViewById(R.id.web_view_containner);
        webView.setWebChromeClient(new MyWebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress 100 hides the bar; any lower value shows it again and sets its level.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (progressBar.getVisibility() == View.GONE)//开始加载网页时显示进度条
                        progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);//设置进度值
                }
            }
        });

        mFrameLayout = (FrameLayout) findViewById(R.id.video_fullscreen);
        // A plain WebViewClient keeps link navigation inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // setMixedContentMode exists only from API 21, so the call is guarded by the SDK
            // check.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        Intent intent = getIntent();
        mUrl = intent.getStringExtra("url");
        imageUrl = intent.getStringExtra("image_url");
        title = intent.getStringExtra("title");
        // Keeps the part of the URL before the first '&' and appends a fixed mobile parameter. For
        // example, "a?x=1&y=2" becomes "a?x=1&mobile=…". The "url" extra is required, because a
        // null value throws here.
        sharedUrl = mUrl.split("&")[0] + "&mobile=88888888888";
        articalId = intent.getStringExtra("articalId");
        webView.loadUrl(mUrl);
        // HttpURLConnection must not run on the main thread, so the image check runs on its own
        // thread.
        new Thread(){
           public void run(){
               canshare = checkURL(imageUrl);
           }
        }.start();

    }

    public void onClickofWeb(View view) {
        switch (view.getId()) {
            case R.id.img_return:
                finish();
                break;
            case R.id.tv_share:
                // Sends the request only when no rationale is due; when one is due, the tap does
                // nothing.
                if (!MPermissions.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_SMS, 80)) {
                    MPermissions.requestPermissions(this, 80, Manifest.permission.READ_SMS);
                }
                break;
        }
    }

    @PermissionGrant(80)
    public void requestReadSmsSuccess() {
        showShare();
    }

    @PermissionDenied(80)
    public void requestReadSmsFail() {
        ToastLing.showTime(this, "没有发短信权限", 15);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Lets MPermissions dispatch the result through the proxy to the annotated methods.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    private void showShare() {
        ShareSDK.initSDK(WebActivity.this);
        OnekeyShare oks = new OnekeyShare();

        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // The SMS platform is left out of the share panel.
        oks.addHiddenPlatform(ShortMessage.NAME);

        // 标题
        oks.setTitle(title);
        // 标题链接
        oks.setTitleUrl(sharedUrl);
        // 分享文本
        oks.setText(sharedUrl);
        // 图片的网络路径，图片不可用时使用默认图标
        if (!TextUtils.isEmpty(imageUrl)&&!imageUrl.equals("null")&&canshare){
            oks.setImageUrl(imageUrl);
        }else{
            oks.setImageUrl("http://app.example/res/back_main/img/logo.png");
        }
        // 分享链接
        oks.setUrl(sharedUrl);
        // 评论
        oks.setComment("");
        // 网站名称
        oks.setSite("");
        // 网站地址
        oks.setSiteUrl(sharedUrl);


        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
                // Share callbacks may arrive off the main thread, so each toast is posted to the
                // UI thread.
                WebActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastLing.showTime(WebActivity.this, "分享失败", 13);
                    }
                });

            }

            @Override
            public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {

                WebActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastLing.showTime(WebActivity.this, "分享成功", 13);
                        // Reports the shared article id with the stored token once sharing
                        // completes.
                        OkHttpUtils
                                .post()
                                .url(Constant.SHARED_URL)
                                .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                                .tag(WebActivity.this)
                                .addParams("articleId", articalId)
                                .build()
                                .execute(new MyStringCallback(WebActivity.this));
                    }
                });


            }

            @Override
            public void onCancel(Platform arg0, int arg1) {
                WebActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastLing.showTime(WebActivity.this, "取消分享", 13);
                    }
                });
            }
        });

        //启动分享GUI
        oks.show(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView once the activity is gone.
        webView.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();


    }

    private void initView() {
        mTvShare = (ImageView) findViewById(R.id.tv_share);
    }

    /**
     * Holds the last check result; an exception leaves the earlier value in place.
     */
    boolean  value = false;
    /**
     * Returns true only when the response code is 200. Any other code gives false, and malformed
     * URLs or I/O errors keep the previous value.
     */
    public  boolean checkURL(final String imageUrl) {

        //通过HTTP协议请求，是否超时未做处理

        HttpURLConnection conn = null;
        try{
            conn = (HttpURLConnection) new URL(imageUrl).openConnection();
            if (conn.getResponseCode() != 200) {
                value = false;
            }
            else{
                value = true;
            }
        }
        catch(MalformedURLException e){
            e.printStackTrace();
        }
        catch(IOException e){
            e.printStackTrace();
        }
        finally{
            if (conn != null) {
                conn.disconnect();
            }
        }
        return value;
    }
    /**
     * 旋转屏幕时切换全屏状态
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Landscape switches the window to full screen and portrait clears that. This matches the
        // orientations that MyWebChromeClient requests around video playback.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:// 横屏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_PORTRAIT:// 竖屏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
        }
    }

    /**
     * 继承自 {@link WebChromeClient} 为了处理加载HTML网络视屏全屏播放的问题
     */
    private class MyWebChromeClient extends WebChromeClient {
        // 视频播放的View (拥有该View之后就可以使WebView全屏播放)
        private View mCustomView;
        // 回调接口
        private CustomViewCallback mCustomViewCallback;

        /**
         * 使视频全屏播放
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            // A second custom view is refused immediately while one is already showing.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
            } else {
                // 自定义一个布局 对当前布局进行切换旋转
                mCustomView = view;
                mFrameLayout.addView(mCustomView);
                mCustomViewCallback = callback;
                webView.setVisibility(View.GONE);
                webViewContainner.setVisibility(View.GONE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }

        /**
         * 向系统隐藏视频播放时候的View
         */
        @Override
        public void onHideCustomView() {
            webView.setVisibility(View.VISIBLE);
            webViewContainner.setVisibility(View.VISIBLE);
            // Only restores state when a custom view was shown. It returns to portrait and tells
            // the WebView that the view is hidden.
            if (mCustomView != null) {
                mCustomView.setVisibility(View.GONE);
                mFrameLayout.removeView(mCustomView);
                mCustomViewCallback.onCustomViewHidden();
                mCustomView = null;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                super.onHideCustomView();
            }
        }

    }
}
