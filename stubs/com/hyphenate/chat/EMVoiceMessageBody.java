// Stand-in for the Hyphenate chat SDK's voice body (see EMClient): a local file when sent, a URL when received.
package com.hyphenate.chat;

import java.io.File;

public class EMVoiceMessageBody extends EMMessageBody {
    private final String localUrl;
    private final int length;

    public EMVoiceMessageBody(File voice, int length) {
        this(voice.getAbsolutePath(), length);
    }

    EMVoiceMessageBody(String localUrl, int length) {
        this.localUrl = localUrl;
        this.length = length;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public int getLength() {
        return length;
    }

    @Override
    String[] form() {
        return new String[]{"type", "voice", "url", localUrl};
    }
}
