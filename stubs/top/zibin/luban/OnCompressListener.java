// Replacement of Luban (top.zibin.luban), written from the app's calls: told when a compression starts, ends or fails (on the main thread).
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
