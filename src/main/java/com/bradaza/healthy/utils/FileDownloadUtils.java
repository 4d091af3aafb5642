package com.bradaza.healthy.utils;

import com.bradaza.healthy.beans.MD5Class;
import com.lidroid.xutils.HttpUtils;

import java.io.File;
import java.io.IOException;

/**
 * Downloads a chat message's file (voice, inline image) once into the temporary directory; later
 * calls for the same URL get the stored file. Blocks.
 */
public class FileDownloadUtils {

    public static File loadNetFile(HttpUtils httpUtils, String url) throws IOException {
        File file = new File(System.getProperty("java.io.tmpdir"), MD5Class.md5(url));
        return file.exists() ? file : httpUtils.download(url, file.getPath());
    }

    public static File loadNetImgFile(HttpUtils httpUtils, String url) throws IOException {
        return loadNetFile(httpUtils, url);
    }
}
