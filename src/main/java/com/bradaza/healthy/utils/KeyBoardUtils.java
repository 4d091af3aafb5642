/*
 * Hides an activity's soft keyboard and keeps the InputMethodManager it fetched in a static field.
 */
package com.bradaza.healthy.utils;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class KeyBoardUtils {

    public static InputMethodManager manager;

    public static void hideKeyboard(AppCompatActivity context) {
        manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        //手动隐藏键盘
        if (context.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            // Hiding needs the focused view's window token, so with no focused view nothing
            // happens. HIDE_NOT_ALWAYS keeps a keyboard that was shown with SHOW_FORCED on screen.
            if (context.getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }
}
