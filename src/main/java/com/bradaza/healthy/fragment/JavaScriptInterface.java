/*
 * Gives WebView page script an indexDetail call that opens WebActivity for an article, using the
 * same extra keys ApprovedOKFragment uses.
 */
package com.bradaza.healthy.fragment;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.bradaza.healthy.activity.WebActivity;

public class JavaScriptInterface {


    private Activity activity;
    public JavaScriptInterface(Activity activity){
        this.activity = activity;
    }

    /**
     * The annotation lets page script call this method through the WebView bridge.
     */
    @JavascriptInterface
    public void indexDetail(String title,String image,String url,String articleId, String textDesc ) {
        // textDesc is only logged; it is not put into the Intent.
        Log.i("JavaScriptInterface Log", "indexDetail(" + title + ", "+url+ ", "+ image + ", "+ articleId+ ", "+ textDesc + ")");
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("image_url", image);
        intent.putExtra("title", title);
        intent.putExtra("articalId", articleId);
        // The class matches the one already given to the Intent constructor.
        intent.setClass(activity, WebActivity.class);
        activity.startActivity(intent);

    }


}
