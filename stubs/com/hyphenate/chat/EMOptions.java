// Stand-in for the Hyphenate chat SDK's options (see EMClient): the stand-in has no friend invitations or
// chat rooms, so these settings change nothing.
package com.hyphenate.chat;

public class EMOptions {
    public void setAcceptInvitationAlways(boolean value) {
    }

    public void allowChatroomOwnerLeave(boolean value) {
    }
}
