// Stand-in for ShareSDK's OnekeyShare (no share sheet or social apps here): show() shares the given fields to the
// set platform (Wechat when none is set, as if picked on the sheet) and reports to the callback on the main
// thread: onError when there is neither text nor an image to share, else onComplete with the shared fields, which
// SHARED keeps (what the platforms received).
package onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OnekeyShare {
    public static final List<HashMap<String, Object>> SHARED = new ArrayList<>();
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
                boolean empty = TextUtils.isEmpty((String) fields.get("text")) && TextUtils.isEmpty((String) fields.get("imageUrl"));
                if (!empty) SHARED.add(fields);
                if (callback == null) return;
                if (empty) {
                    callback.onError(platform, Platform.ACTION_SHARE, new IllegalArgumentException("nothing to share"));
                } else {
                    callback.onComplete(platform, Platform.ACTION_SHARE, fields);
                }
            }
        });
    }
}
