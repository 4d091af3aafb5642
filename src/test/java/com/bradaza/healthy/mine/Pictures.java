package com.bradaza.healthy.mine;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.bradaza.healthy.Driver;

import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** The device's pictures (MediaStore) for the image picker: one picture, and the picker's grid; a picture file. */
class Pictures {

    /** Puts one picture (a PNG file) on the device. */
    static void one(Driver d, String name) throws Exception {
        d.gallery(file(name));
    }

    /** A picture file (PNG) in the app's cache, for the camera or the gallery to hand back. */
    static File file(String name) throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", photo);
        return photo;
    }

    /** The picker's first picture on screen. */
    static View first(View root) {
        if (root instanceof GridView) return ((GridView) root).getChildAt(0);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = first(((ViewGroup) root).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
