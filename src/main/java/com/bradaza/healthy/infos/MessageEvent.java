/*
 * Pairs a name with a chat message (EMMessage); the name is fixed at construction, while the
 * message field can still be reassigned.
 */
package com.bradaza.healthy.infos;

import com.hyphenate.chat.EMMessage;

public class MessageEvent {
    public final String name;
    public EMMessage mEMMessage;

    public MessageEvent(String name,EMMessage message) {
        this.name = name;
        this.mEMMessage = message;
    }
}
