/*
 * FileProvider subclass whose onCreate simply returns the base class result.
 */
package com.bradaza.healthy.provider;

import android.support.v4.content.FileProvider;

public class ImageProvider extends FileProvider {
    @Override
    public boolean onCreate() {
        return super.onCreate();
    }
}
