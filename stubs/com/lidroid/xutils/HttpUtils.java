// Replacement of xUtils 2 (com.lidroid.xutils; not on Maven Central), written from the app's calls: downloads a URL to a file via okhttp3.
package com.lidroid.xutils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.Okio;

public class HttpUtils {
    private OkHttpClient client = new OkHttpClient();

    /** Read timeout of the socket, in ms. */
    public HttpUtils configSoTimeout(int timeout) {
        client = client.newBuilder().readTimeout(timeout, TimeUnit.MILLISECONDS).build();
        return this;
    }

    /** Downloads url into the file at target (blocking; call off the main thread). */
    public File download(String url, String target) throws IOException {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) throw new IOException("download failed, response code: " + response.code());
            File file = new File(target);
            try (okio.BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                sink.writeAll(response.body().source());
            }
            return file;
        }
    }
}
