/*
 * Defines what an image-loading backend must provide: one-time setup with a Context, showing an
 * image described by a non-null ImageLoaderOptions, and releasing memory.
 */
package com.bradaza.healthy.imageload;

import android.content.Context;
import android.support.annotation.NonNull;

public interface IImageLoaderstrategy {

    /**
     * 初始化图片加载库
     *
     * @param context
     */
    public void init(Context context);
    /**
     * 图片加载的情况
     * @param options
     */
    public void showImage(@NonNull ImageLoaderOptions options);

    public void cleanMemory(Context context);
}
