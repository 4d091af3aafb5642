/*
 * Shows a web page in a WebView with JavaScript enabled, taking its URL and heading from the
 * intent; when no heading was passed, the page's own title fills it once the page reports it.
 */
package com.bradaza.healthy.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bradaza.healthy.R;

/**
 * 公告详情: the page at the "url" extra, under the "title" extra or else the page's own title.
 */
public class WebNoticeDetailActivity extends BaseLingActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_notice_detail);
        final TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        final String title = getIntent().getStringExtra("title");
        tvTitle.setText(title);
        WebView webView = (WebView) findViewById(R.id.web_notice);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // A passed title always wins; the page's title only fills a missing or empty one.
                if (TextUtils.isEmpty(title)) {
                    tvTitle.setText(pageTitle);
                }
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
