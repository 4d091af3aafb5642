package com.bradaza.healthy.beans;

import android.app.Activity;
import android.widget.ImageView;

import com.bradaza.healthy.R;
import com.bumptech.glide.Glide;

import java.io.File;

/** The image picker's loader: shows a picked image file through Glide. */
public class GlideImageLoaders implements com.lzy.imagepicker.loader.ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        Glide.with(activity).load(new File(path)).placeholder(R.mipmap.default_image).override(width, height).into(imageView);
    }
}
