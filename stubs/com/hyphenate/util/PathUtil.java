// Stand-in for the Hyphenate chat SDK's PathUtil (see chat/EMClient): the chat's image folder in the app's files.
package com.hyphenate.util;

import com.hyphenate.chat.EMClient;

import java.io.File;

public class PathUtil {
    private static final PathUtil instance = new PathUtil();

    public static PathUtil getInstance() {
        return instance;
    }

    public File getImagePath() {
        return new File(EMClient.getInstance().getContext().getFilesDir(), "image");
    }
}
