/*
 * Parameters for one image load, assembled by a Builder and read directly by ImageLoaderManager
 * through package-private fields.
 */
package com.bradaza.healthy.imageload;

import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * What ImageLoaderManager loads: an image (URL or drawable id) into an ImageView, with an optional
 * placeholder, thumbnail ratio, transformation and cross-fade.
 */
public class ImageLoaderOptions {
    final ImageView viewContainer;
    /**
     * A String for a URL or a boxed Integer for a resource id, depending on the Builder
     * constructor used.
     */
    final Object model;
    /**
     * Unset values mean no placeholder, no thumbnail, no transformation and cross-fade on.
     */
    int placeholder;
    float thumbnail;
    BitmapTransformation transform;
    boolean isCrossFade = true;

    private ImageLoaderOptions(ImageView viewContainer, Object model) {
        this.viewContainer = viewContainer;
        this.model = model;
    }

    public static class Builder {
        private final ImageLoaderOptions options;

        public Builder(ImageView viewContainer, String url) {
            options = new ImageLoaderOptions(viewContainer, url);
        }

        public Builder(ImageView viewContainer, int resource) {
            options = new ImageLoaderOptions(viewContainer, resource);
        }

        public Builder placeholder(int placeholder) {
            // Each setter returns the builder so calls can be chained.
            options.placeholder = placeholder;
            return this;
        }

        public Builder thumbnail(float thumbnail) {
            options.thumbnail = thumbnail;
            return this;
        }

        public Builder transform(BitmapTransformation transform) {
            options.transform = transform;
            return this;
        }

        public Builder isCrossFade(boolean isCrossFade) {
            options.isCrossFade = isCrossFade;
            return this;
        }

        /**
         * Returns the same object the setters filled, so a setter called after build still changes
         * it.
         */
        public ImageLoaderOptions build() {
            return options;
        }
    }
}
