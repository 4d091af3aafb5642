// Stand-in for the Hyphenate chat SDK's chat room manager (see EMClient): the stand-in has no chat rooms,
// so there is none to leave and no room event to report.
package com.hyphenate.chat;

import com.hyphenate.EMChatRoomChangeListener;

public class EMChatRoomManager {
    public void leaveChatRoom(String roomId) {
    }

    public void addChatRoomChangeListener(EMChatRoomChangeListener listener) {
    }
}
