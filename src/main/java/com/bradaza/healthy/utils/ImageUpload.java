package com.bradaza.healthy.utils;

import com.bradaza.healthy.application.HealthyApplication;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.File;
import java.util.List;

import okhttp3.Response;

/**
 * Posts an image file (multipart field "file", with the token header) to the upload URL and
 * hands back the name and path the server stored it under; null when the upload failed. Blocks:
 * call it off the main thread.
 */
public class ImageUpload {

    public static UploadedImage uploadFile(File file, String url) {
        return upload(OkHttpUtils.post().addFile("file", file.getName(), file), url);
    }

    static UploadedImage upload(PostFormBuilder builder, String url) {
        builder.url(url).addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""));
        try (Response response = OkHttpUtils.getInstance().getOkHttpClient().newCall(builder.build().getRequest()).execute()) {
            JsonObject reply = JsonParser.parseString(response.body().string()).getAsJsonObject();
            return reply.has("data") && reply.get("data").isJsonObject() ? new Gson().fromJson(reply.get("data"), UploadedImage.class) : null;
        } catch (Exception e) {
            LogUtils.e("ImageUpload", "upload failed: " + e);
            return null;
        }
    }
}
