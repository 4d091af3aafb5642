// Stand-in for the Hyphenate chat SDK's call manager (see EMClient): the stand-in has no voice calls to end.
package com.hyphenate.chat;

public class EMCallManager {
    public void endCall() {
    }
}
