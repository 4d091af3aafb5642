// Stand-in for the Hyphenate chat SDK's message (see EMClient): a body, sender, receiver and attributes.
package com.hyphenate.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EMMessage implements Parcelable {
    public enum Type { TXT, IMAGE, VOICE, LOCATION }

    public enum Direct { SEND, RECEIVE }

    public enum ChatType { Chat, GroupChat, ChatRoom }

    final Map<String, Object> attributes = new HashMap<>();
    private final Type type;
    private final Direct direct;
    private String from;
    private String to;
    private EMMessageBody body;
    private boolean acked;

    private EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
    }

    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.SEND);
        message.from = EMClient.getInstance().getCurrentUser();
        return message;
    }

    public static EMMessage createReceiveMessage(Type type) {
        return new EMMessage(type, Direct.RECEIVE);
    }

    /**
     * sendOriginalImage is ignored in this stub, so the file is sent as it is; the SDK uses the
     * flag to choose between the full-size and a compressed image.
     */
    public static EMMessage createImageSendMessage(String filePath, boolean sendOriginalImage, String to) {
        EMMessage message = createSendMessage(Type.IMAGE);
        message.body = new EMImageMessageBody(new File(filePath));
        message.to = to;
        return message;
    }

    /** A message polled from the backend stand-in (see PROTOCOL: from, to, type, text/url, attrs, ext). */
    static EMMessage received(JSONObject json) throws JSONException, IOException {
        String type = json.optString("type");
        EMMessage message = createReceiveMessage("image".equals(type) ? Type.IMAGE : "voice".equals(type) ? Type.VOICE : Type.TXT);
        message.from = json.optString("from");
        message.to = json.optString("to");
        message.body = message.type == Type.IMAGE ? new EMImageMessageBody(null, json.optString("url"))
                : message.type == Type.VOICE ? EMVoiceMessageBody.download(json.optString("url"), json.optInt("length"))
                : new EMTextMessageBody(json.optString("text"));
        for (String part : new String[]{"attrs", "ext"}) {
            JSONObject values = json.optJSONObject(part);
            for (Iterator<String> keys = values == null ? null : values.keys(); keys != null && keys.hasNext(); ) {
                String key = keys.next();
                message.attributes.put(key, values.get(key));
            }
        }
        return message;
    }

    /** Parcelled as type, direction, sender, receiver, text (text bodies) and attributes (JSON ones as text). */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(type.name());
        out.writeString(direct.name());
        out.writeString(from);
        out.writeString(to);
        out.writeString(body instanceof EMTextMessageBody ? ((EMTextMessageBody) body).getMessage() : null);
        Map<String, Object> values = new HashMap<>();
        for (Map.Entry<String, Object> e : attributes.entrySet()) {
            values.put(e.getKey(), e.getValue() instanceof JSONObject ? e.getValue().toString() : e.getValue());
        }
        out.writeMap(values);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EMMessage> CREATOR = new Creator<EMMessage>() {
        @Override
        public EMMessage createFromParcel(Parcel in) {
            EMMessage message = new EMMessage(Type.valueOf(in.readString()), Direct.valueOf(in.readString()));
            message.from = in.readString();
            message.to = in.readString();
            String text = in.readString();
            message.body = text == null ? null : new EMTextMessageBody(text);
            in.readMap(message.attributes, EMMessage.class.getClassLoader());
            return message;
        }

        @Override
        public EMMessage[] newArray(int size) {
            return new EMMessage[size];
        }
    };

    public Type getType() {
        return type;
    }

    public Direct direct() {
        return direct;
    }

    /**
     * Always Chat in this stub, whereas the SDK returns the chat type set on the message, such as
     * GroupChat or ChatRoom.
     */
    public ChatType getChatType() {
        return ChatType.Chat;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setReceipt(String to) {
        this.to = to;
    }

    public boolean isAcked() {
        return acked;
    }

    public void setAcked(boolean acked) {
        this.acked = acked;
    }

    /** The stand-in server sends no delivery receipts. */
    public boolean isDelivered() {
        return false;
    }

    public void setAttribute(String key, Object value) {
        attributes.put(key, value);
    }

    /**
     * Any stored value is returned as its text, so a number or boolean attribute reads as a string
     * here rather than failing.
     */
    public String getStringAttribute(String key) throws HyphenateException {
        Object value = attributes.get(key);
        if (value == null) throw new HyphenateException("attribute " + key + " not found");
        return value.toString();
    }

    public String getStringAttribute(String key, String defaultValue) {
        Object value = attributes.get(key);
        return value == null ? defaultValue : value.toString();
    }

    public int getIntAttribute(String key, int defaultValue) {
        Object value = attributes.get(key);
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    public long getLongAttribute(String key, long defaultValue) {
        Object value = attributes.get(key);
        return value instanceof Number ? ((Number) value).longValue() : defaultValue;
    }

    public boolean getBooleanAttribute(String key, boolean defaultValue) {
        Object value = attributes.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public JSONObject getJSONObjectAttribute(String key) throws HyphenateException {
        Object value = attributes.get(key);
        try {
            return value instanceof JSONObject ? (JSONObject) value : new JSONObject(getStringAttribute(key));
        } catch (JSONException e) {
            throw new HyphenateException(e.toString());
        }
    }
}
