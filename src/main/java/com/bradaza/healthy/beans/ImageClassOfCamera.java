package com.bradaza.healthy.beans;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Camera and gallery pictures as files: the camera's output Uri (through provider.ImageProvider)
 * and the file of a picked image.
 */
public class ImageClassOfCamera {
    private static final ImageClassOfCamera INSTANCE = new ImageClassOfCamera();

    public static ImageClassOfCamera getInstance() {
        return INSTANCE;
    }

    /** A new file in the cache for the camera to write its photo into, as a content Uri. */
    public static Uri getImageUri(Activity activity) {
        File file = new File(activity.getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        return FileProvider.getUriForFile(activity, "com.bradaza.healthy.provider", file);
    }

    /** Copies the image a picker returned in data into the cache and gives that file's path. */
    public String switchUriToImagepath(Intent data, Activity activity) {
        File file = new File(activity.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the picked image " + data.getData(), e);
        }
        return file.getPath();
    }
}
