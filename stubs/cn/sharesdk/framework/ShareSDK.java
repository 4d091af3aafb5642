// Stand-in for ShareSDK (no social apps here; see onekeyshare/OnekeyShare): nothing to set up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static void initSDK(Context context) {
    }
}
