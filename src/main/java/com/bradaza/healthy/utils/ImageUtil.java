/*
 * Decodes an image file at the given path into a BitmapDrawable, using the system Resources so no
 * Context is needed.
 */
package com.bradaza.healthy.utils;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

/** An image file as a drawable. */
public class ImageUtil {

    public static BitmapDrawable getImageDrawable(String path) {
        return new BitmapDrawable(Resources.getSystem(), BitmapFactory.decodeFile(path));
    }
}
