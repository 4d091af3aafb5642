// Replacement of Banner (com.youth.banner), written from the app's calls: fills a page's ImageView from one of the banner's images.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
