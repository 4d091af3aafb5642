package com.bradaza.healthy.utils;

import android.content.Context;

import com.lzy.imagepicker.bean.ImageItem;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.File;
import java.util.ArrayList;

/**
 * Posts all picked images in one multipart request (as ImageUpload does); the reply's name and
 * path list them comma-joined. Null when the upload failed.
 */
public class ImageUploadMore {

    public static UploadedImage uploadFile(ArrayList<ImageItem> images, String url, Context context) {
        PostFormBuilder builder = OkHttpUtils.post();
        for (ImageItem image : images) {
            File file = new File(image.path);
            builder.addFile("file", file.getName(), file);
        }
        return ImageUpload.upload(builder, url);
    }
}
