// Stand-in for ShareSDK's OnekeyShare (no share sheet or social apps here): show() shares the given fields to the
// set platform (Wechat when none is set, as if picked on the sheet) and reports to the callback on the main
// thread: onError when the text, which every platform needs, is empty, else onComplete with the shared fields.
package onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

public class OnekeyShare {
    private final HashMap<String, Object> fields = new HashMap<>();
    private PlatformActionListener callback;

    /** No single sign-on here. */
    public void disableSSOWhenAuthorize() {
    }

    /** Hides a platform on the share sheet, which the stand-in does not show. */
    public void addHiddenPlatform(String platform) {
    }

    public void setPlatform(String platform) {
        fields.put("platform", platform);
    }

    public void setTitle(String title) {
        fields.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        fields.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        fields.put("text", text);
    }

    public void setImageUrl(String imageUrl) {
        fields.put("imageUrl", imageUrl);
    }

    public void setUrl(String url) {
        fields.put("url", url);
    }

    public void setComment(String comment) {
        fields.put("comment", comment);
    }

    public void setSite(String site) {
        fields.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        fields.put("siteUrl", siteUrl);
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        final Platform platform = new Platform(fields.containsKey("platform") ? (String) fields.get("platform") : Wechat.NAME);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) return;
                if (TextUtils.isEmpty((String) fields.get("text"))) {
                    callback.onError(platform, Platform.ACTION_SHARE, new IllegalArgumentException("share text is empty"));
                } else {
                    callback.onComplete(platform, Platform.ACTION_SHARE, fields);
                }
            }
        });
    }
}
