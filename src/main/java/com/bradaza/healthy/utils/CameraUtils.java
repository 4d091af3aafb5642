/*
 * Starts the system camera or an image picker from an activity. Each request is tagged with
 * FROM_CAMERA or FROM_FILE so the activity's onActivityResult can tell which one returned.
 */
package com.bradaza.healthy.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;

import com.bradaza.healthy.beans.ImageClassOfCamera;

public class CameraUtils {
    /**
     * openCamera sets this before launching the camera, and the capture is written to this Uri, so
     * the result handler reads the photo from here.
     */
    public static Uri imageUri;
    public static int FROM_CAMERA = 100;
    public static int FROM_FILE = 101;

    public static void openCamera(AppCompatActivity context) {

        // Above API 23 the camera app also gets read permission on the Uri; the two branches
        // otherwise build the same intent.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//拍照动作
            imageUri = ImageClassOfCamera.getImageUri(context);
            mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            mIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            context.startActivityForResult(mIntent, FROM_CAMERA);
        } else {
            Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//拍照动作
            imageUri = ImageClassOfCamera.getImageUri(context);
            mIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            context.startActivityForResult(mIntent, FROM_CAMERA);
        }
    }


    public static void openFile(AppCompatActivity context) {
        Intent intent;
        // Below KitKat a generic content picker filtered to images is used; from KitKat on, the
        // picker lists the external image collection.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        context.startActivityForResult(intent, FROM_FILE);
    }


}
