// Replacement of ImagePicker (com.lzy.imagepicker), written from the app's calls: only the crop shape constant is used.
package com.lzy.imagepicker.view;

public class CropImageView {
    public enum Style {RECTANGLE}
}
