// Stand-in for the Hyphenate chat SDK's image body (see EMClient): a local file when sent, a URL when received.
package com.hyphenate.chat;

import java.io.File;

public class EMImageMessageBody extends EMMessageBody {
    private final String localUrl;
    private final String thumbnailUrl;

    public EMImageMessageBody(File image) {
        this(image.getAbsolutePath(), null);
    }

    EMImageMessageBody(String localUrl, String thumbnailUrl) {
        this.localUrl = localUrl;
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    @Override
    String[] form() {
        return new String[]{"type", "image", "url", localUrl};
    }
}
