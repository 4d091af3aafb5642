/*
 * Glide-backed image loader shared as one instance: showImage turns an ImageLoaderOptions into a
 * Glide request, adding each option only when it is set.
 */
package com.bradaza.healthy.imageload;

import android.content.Context;
import android.widget.ImageView;

import com.bradaza.healthy.R;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

/**
 * The app's image loader: shows ImageLoaderOptions through Glide.
 */
public class ImageLoaderManager implements IImageLoaderstrategy {
    private static final ImageLoaderManager INSTANCE = new ImageLoaderManager();

    public static ImageLoaderManager getInstance() {
        return INSTANCE;
    }

    /** A URL into a view, with the default picture until it has loaded. */
    public static ImageLoaderOptions getDefaultOptions(ImageView view, String url) {
        return new ImageLoaderOptions.Builder(view, url).placeholder(R.mipmap.default_image).build();
    }

    @Override
    public void init(Context context) {
        // Calling Glide.get creates Glide's shared instance ahead of the first load.
        Glide.get(context);
    }

    @Override
    public void showImage(ImageLoaderOptions options) {
        DrawableRequestBuilder<Object> request = Glide.with(options.viewContainer.getContext()).load(options.model);
        // Zero, the starting value, means no placeholder.
        if (options.placeholder != 0) {
            request.placeholder(options.placeholder);
        }
        if (options.thumbnail > 0) {
            // A positive ratio first shows a scaled-down copy, e.g. 0.1 loads it at a tenth of the
            // size.
            request.thumbnail(options.thumbnail);
        }
        if (options.transform != null) {
            request.transform(options.transform);
        }
        // Turning cross-fade off removes Glide's load animation.
        if (!options.isCrossFade) {
            request.dontAnimate();
        }
        request.into(options.viewContainer);
    }

    @Override
    public void cleanMemory(Context context) {
        Glide.get(context).clearMemory();
    }
}
