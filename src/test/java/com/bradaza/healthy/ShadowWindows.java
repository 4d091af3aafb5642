package com.bradaza.healthy;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManagerImpl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/**
 * Android's part that Robolectric leaves out: a window (a dialog, a popup) of an activity that is destroyed has no valid
 * token any more, so adding it fails with BadTokenException, as on a phone.
 */
@Implements(value = WindowManagerImpl.class, isInAndroidSdk = false)
public class ShadowWindows extends ShadowWindowManagerImpl {

    @RealObject
    private WindowManagerImpl windows;

    @Implementation
    @Override
    public void addView(View view, ViewGroup.LayoutParams params) {
        Window parent = ReflectionHelpers.getField(windows, "mParentWindow");
        if (parent != null && parent.getContext() instanceof Activity && ((Activity) parent.getContext()).isDestroyed()) {
            throw new WindowManager.BadTokenException("Unable to add window -- token is not valid; is your activity running?");
        }
        super.addView(view, params);
    }
}
