// Replacement of ImagePicker (com.lzy.imagepicker), written from the app's calls: how the picker's screens show an image file.
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);
}
