// Stand-in for the Hyphenate chat SDK's chat manager (see EMClient): sends messages through the backend
// stand-in (/standin/chat/send) and hands polled messages to the registered listeners.
package com.hyphenate.chat;

import android.util.Log;

import com.hyphenate.EMMessageListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final CopyOnWriteArrayList<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    public void addMessageListener(EMMessageListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /** Posts the message on a background thread, as the SDK sends asynchronously. */
    public void sendMessage(final EMMessage message) {
        new Thread() {
            @Override
            public void run() {
                String[] body = message.getBody().form();
                try {
                    JSONObject reply = EMClient.call("/standin/chat/send", "from", message.getFrom(), "to", message.getTo(),
                            "attrs", new JSONObject(message.attributes).toString(), body[0], body[1], body[2], body[3]);
                    if (reply.getInt("code") != 0) Log.e("EMChatManager", "send refused: " + reply.optString("desc"));
                } catch (Exception e) {
                    Log.e("EMChatManager", "send failed", e);
                }
            }
        }.start();
    }

    /** The stand-in keeps no local history (the app reads its chat history from the backend). */
    public boolean deleteConversation(String username, boolean deleteMessages) {
        return true;
    }

    public boolean isSilentMessage(EMMessage message) {
        return message.getBooleanAttribute("em_ignore_notification", false);
    }

    void deliver(JSONArray polled) throws JSONException, IOException {
        List<EMMessage> messages = new ArrayList<>();
        for (int i = 0; i < polled.length(); i++) {
            messages.add(EMMessage.received(polled.getJSONObject(i)));
        }
        if (messages.isEmpty()) return;
        for (EMMessageListener listener : listeners) {
            try {
                listener.onMessageReceived(messages);
            } catch (RuntimeException e) {
                Log.e("EMChatManager", "listener failed", e);
            }
        }
    }
}
