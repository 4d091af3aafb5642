// Stand-in for the Hyphenate chat SDK's client, in the app's process: the real SDK needs Android-ABI native
// libraries and the chat servers, so it can't run here. Signs in at the backend stand-in (healthy.baseurl,
// /standin/chat/login) and, while signed in, polls it every second for the user's incoming messages.
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {
    private static final EMClient instance = new EMClient();
    private final EMChatManager chatManager = new EMChatManager();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private Context context;
    private volatile String currentUser;
    private volatile Thread poller;
    private volatile boolean connected;

    public static EMClient getInstance() {
        return instance;
    }

    /**
     * The options argument is ignored in this stub, unlike the SDK, which applies the settings it
     * carries.
     */
    public void init(Context context, EMOptions options) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** Checks the chat id and password at the backend stand-in on a background thread, as the SDK does. */
    public void login(final String username, final String password, final EMCallBack callback) {
        new Thread() {
            @Override
            public void run() {
                try {
                    JSONObject reply = call("/standin/chat/login", "username", username, "password", password);
                    // Any refusal by the backend, whatever its cause, is reported as
                    // USER_AUTHENTICATION_FAILED, and any exception (unreachable host, bad reply)
                    // as SERVER_NOT_REACHABLE, whereas the SDK reports a distinct error code for
                    // each cause.
                    if (reply.getInt("code") != 0) {
                        callback.onError(EMError.USER_AUTHENTICATION_FAILED, reply.optString("desc"));
                        return;
                    }
                } catch (Exception e) {
                    callback.onError(EMError.SERVER_NOT_REACHABLE, String.valueOf(e));
                    return;
                }
                currentUser = username;
                connected = true;
                startPolling(username);
                callback.onSuccess();
            }
        }.start();
    }

    private void startPolling(final String user) {
        // In place of the SDK's held connection, this stub polls once a second. The loop ends when
        // logout sets poller to null or another login replaces it, which is why every step
        // re-checks poller == this.
        poller = new Thread() {
            @Override
            public void run() {
                while (poller == this) {
                    boolean reached = true;
                    try {
                        JSONObject reply = call("/standin/chat/poll?user=" + URLEncoder.encode(user, "UTF-8"));
                        if (poller == this && reply.optInt("code") == EMError.USER_LOGIN_ANOTHER_DEVICE) {
                            logout(false); // the account signed in on another device: this session ends
                            for (EMConnectionListener listener : connectionListeners) {
                                listener.onDisconnected(EMError.USER_LOGIN_ANOTHER_DEVICE);
                            }
                            return;
                        }
                        if (poller == this && reply.optJSONArray("data") != null) {
                            chatManager.deliver(reply.getJSONArray("data"));
                        }
                    } catch (Exception e) {
                        reached = false;
                    }
                    if (poller == this && reached != connected) {
                        connected = reached;
                        for (EMConnectionListener listener : connectionListeners) {
                            if (reached) listener.onConnected();
                            else listener.onDisconnected(EMError.SERVER_NOT_REACHABLE);
                        }
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        poller.start();
    }

    public void logout(boolean unbindToken) {
        logout(unbindToken, null);
    }

    /**
     * This stub only clears the local session and calls back at once on the caller's thread,
     * ignoring unbindToken, whereas the SDK signs out at the server asynchronously.
     */
    public void logout(boolean unbindToken, EMCallBack callback) {
        poller = null;
        currentUser = null;
        connected = false;
        if (callback != null) callback.onSuccess();
    }

    public boolean isConnected() {
        return connected;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    /**
     * A new, stateless manager on each call, unlike the SDK, which hands back the same manager
     * every time.
     */
    public EMChatRoomManager chatroomManager() {
        return new EMChatRoomManager();
    }

    /**
     * As with chatroomManager, a new manager on each call that does nothing, unlike the SDK's
     * single call manager.
     */
    public EMCallManager callManager() {
        return new EMCallManager();
    }

    /** A GET of path, or a form POST when name/value pairs are given; returns the reply's JSON envelope. */
    static JSONObject call(String path, String... form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(
                System.getProperty("healthy.baseurl", "http://127.0.0.1:8080") + path).openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(10000);
        if (form.length > 0) {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < form.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(form[i]).append('=')
                        .append(URLEncoder.encode(form[i + 1] == null ? "" : form[i + 1], "UTF-8"));
            }
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(body.toString().getBytes("UTF-8"));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }
}
