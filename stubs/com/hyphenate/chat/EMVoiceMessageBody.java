// Stand-in for the Hyphenate chat SDK's voice body (see EMClient): a local file (a received one is downloaded first).
package com.hyphenate.chat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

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

    /** A received voice, downloaded into the app's files as the SDK does, so that it plays from there. */
    static EMVoiceMessageBody download(String url, int length) throws IOException {
        File file = new File(EMClient.getInstance().getContext().getFilesDir(), "voice" + url.substring(url.lastIndexOf('/')));
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        return new EMVoiceMessageBody(file, length);
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public int getLength() {
        return length;
    }

    /** The second comma-separated field holds the local file after a colon (the app reads it from there). */
    @Override
    public String toString() {
        return "voice:" + length + ",localurl:" + localUrl;
    }

    @Override
    String[] form() {
        return new String[]{"type", "voice", "url", localUrl};
    }
}
