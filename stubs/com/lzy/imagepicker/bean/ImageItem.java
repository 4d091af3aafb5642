// Replacement of ImagePicker (com.lzy.imagepicker), written from the app's calls: one picked image.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String name;
    public String path;
}
