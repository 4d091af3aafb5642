/*
 * Base of the app's chat helper: the constructor registers the instance that getInstance returns,
 * and onInit builds the model, options, notifier and connection listener in that order through
 * hooks a subclass overrides.
 */
package com.bradaza.healthy.hxhelp;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.chat.EMClient;

/**
 * The app's chat helper: set up once by onInit (model, notifier and listeners through the
 * subclass's hooks), then reached through getInstance.
 */
public abstract class HXSDKHelper {
    /** chat disconnect codes: the account was removed, or signed in on another device */
    private static final int USER_REMOVED = 207;
    private static final int USER_LOGIN_ANOTHER_DEVICE = 206;
    private static HXSDKHelper me;
    protected Context appContext;
    protected HXSDKModel hxModel;
    private HXNotifier notifier;

    public HXSDKHelper() {
        // The last helper constructed wins; getInstance returns null until one exists.
        me = this;
    }

    public static HXSDKHelper getInstance() {
        return me;
    }

    public synchronized void onInit(Context context) {
        // A second call is ignored once a context is stored, so the listener is not registered
        // twice.
        if (appContext != null) {
            return;
        }
        appContext = context;
        hxModel = createModel();
        initHXOptions();
        notifier = createNotifier();
        // The default provider is null, so the notifier falls back to its own texts.
        notifier.init(appContext, getNotificationListener());
        initListener();
    }

    public Context getAppContext() {
        return appContext;
    }

    public HXSDKModel getModel() {
        return hxModel;
    }

    public HXNotifier getNotifier() {
        return notifier;
    }

    /** The chat id the app signed in with (saved at login), or null. */
    public String getHXId() {
        // Read from the healthy preferences under chatid; null when nothing was saved.
        return appContext.getSharedPreferences("healthy", Context.MODE_PRIVATE).getString("chatid", null);
    }

    public void logout(EMCallBack callback) {
        EMClient.getInstance().logout(true);
        // Clears the message count so the next sign-in starts with a fresh notification; the
        // callback, when given, is told of success right away.
        notifier.reset();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    protected void initHXOptions() {
    }

    protected void initListener() {
        EMClient.getInstance().addConnectionListener(new EMConnectionListener() {
            @Override
            public void onConnected() {
            }

            @Override
            public void onDisconnected(int error) {
                // Only these two codes reach the hooks; other disconnects are ignored here.
                if (error == USER_REMOVED) {
                    onCurrentAccountRemoved();
                } else if (error == USER_LOGIN_ANOTHER_DEVICE) {
                    onConnectionConflict();
                }
            }
        });
    }

    protected abstract HXSDKModel createModel();

    public HXNotifier createNotifier() {
        return new HXNotifier();
    }

    protected HXNotifier.HXNotificationInfoProvider getNotificationListener() {
        return null;
    }

    protected void onConnectionConflict() {
    }

    protected void onCurrentAccountRemoved() {
    }
}
