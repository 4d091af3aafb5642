/*
 * Keeps one lazily created ProgressDialog per instance, tied to the Context it was given.
 */
package com.bradaza.healthy.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One progress dialog per screen: showDialog shows it with a message, dismissDialog hides it.
 */
public class ProgressDialogUtils {
    private final Context context;
    private ProgressDialog dialog;

    public ProgressDialogUtils(Context context) {
        this.context = context;
    }

    public void showDialog(String msg) {
        if (dialog == null) {
            dialog = new ProgressDialog(context);
        }
        dialog.setMessage(msg);
        // Calling showDialog again while it is showing only changes the message, so repeated calls
        // never stack dialogs.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
