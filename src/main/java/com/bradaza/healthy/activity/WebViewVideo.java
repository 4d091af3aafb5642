package com.bradaza.healthy.activity;

/**
 * 视频页面: the video's page (extras url, image_url, title, articalId) in WebActivity's WebView, which
 * plays HTML video full screen and shares the page.
 */
public class WebViewVideo extends WebActivity {
}
