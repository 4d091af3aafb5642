package com.bradaza.healthy.beans;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/** The banner's image loader: shows each banner picture (a URL) through Glide. */
public class BannerLoader extends ImageLoader {

    public BannerLoader(Context context) {
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
