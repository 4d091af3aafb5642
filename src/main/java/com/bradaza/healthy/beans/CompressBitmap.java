/*
 * Re-encodes an image file as a JPEG in a chatPicture folder under the app's files directory,
 * lowering the quality until the output fits a size limit. Both methods take the same path. They
 * decode to a Bitmap and show a toast and stop if decoding gives null. Then they pick a file named
 * by the current time in milliseconds, compress at quality 80 into memory and drop the quality by
 * 10 per pass, then write the bytes and recycle the bitmap in finally. compressBitmap reads the
 * image at full size and returns the written path, while compressBitmapFromFile decodes at half
 * size with a tighter limit and returns the File; either gives null on failure or when external
 * storage is not mounted.
 */
package com.bradaza.healthy.beans;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CompressBitmap {

    /**
     * Returns the absolute path of the compressed copy of imgPath, or null when the source cannot
     * be opened or decoded, the write fails, or external storage is not mounted.
     */
    public static String compressBitmap(String imgPath,final AppCompatActivity context){
        String newitemContent = null;
        // The mounted check gates everything; when it fails only the toast in the else branch runs
        // and null is returned.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Bitmap bitmap = null;
            FileInputStream is = null;
            try {
                is = new FileInputStream(imgPath);
                bitmap = BitmapFactory.decodeStream(is);
                // decodeStream returns null for data it cannot decode; the toast goes through
                // runOnUiThread so it shows on the UI thread whichever thread runs this method,
                // and the stream is closed before the early return.
                if (bitmap == null) {
                    //提示图片损坏
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastLing.showTime(context,"图片损坏不可用",15);
                        }
                    });
                    is.close();
                    return newitemContent;
                }
            // Output folder inside getFilesDir(), created on first use with mkdirs.
            File contentdir = new File(context.getFilesDir(), "chatPicture");
            if (!contentdir.exists()) {
                contentdir.mkdirs();
            }
            File file = new File(contentdir, System.currentTimeMillis() + ".jpg");
                is.close();
                // Quality starts at 80; the loop re-encodes while length / 2048 > 300, i.e. while
                // the JPEG is at least 301 * 2048 = 616448 bytes, and stops once quality reaches
                // 10, so at most eight encodes run (80, 70, ... 10) and the last one is written
                // even if still over the limit.
                int option = 80;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                //第一个参数 ：图片格式 ，第二个参数： 图片质量，100为最高，0为最差  ，第三个参数：保存压缩后的数据的流
                bitmap.compress(Bitmap.CompressFormat.JPEG, option, baos);//这里压缩options%，把压缩后的数据存放到baos中
                //循环判断压缩后图片是否大于约600kb,大于继续压缩
                while ((baos.toByteArray().length / 2048) > 300 && option > 10) {
                    // Without the reset the next compress would append to the old bytes and the
                    // measured size would only grow.
                    baos.reset();//重置baos即清空baos
                    option -= 10;//每次都减少10
                    bitmap.compress(Bitmap.CompressFormat.JPEG, option, baos);//这里压缩option%，把压缩后的数据存放到baos中
                }
                //最后的图片输出流
                FileOutputStream fos = new FileOutputStream(file);
                // The finally closes the stream even when write or flush throws; that IOException
                // then reaches the outer catch and null is returned.
                try {
                    fos.write(baos.toByteArray());
                    fos.flush();
                } finally {
                    fos.close();
                }
                // Set only after the bytes are on disk, so any earlier exception leaves the result
                // null.
                newitemContent = file.getAbsolutePath();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                //写入失败时返回null
            } finally {
                // Runs on every exit from the try, including the early return for an undecodable
                // image where bitmap is null, and frees the pixel memory at once instead of
                // waiting for garbage collection.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    System.gc();
                }
            }
        }else{
            ToastLing.showTime(context,"SD卡不可用",15);
        }
        return newitemContent;
    }
    /**
     * Same pipeline as compressBitmap but starting from a File and returning the written File;
     * decoding happens before the storage check.
     */
    public static File compressBitmapFromFile(File sdfor,final AppCompatActivity context){
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // inSampleSize 2 keeps every other pixel in each direction, so a 4000x3000 image decodes
        // as 2000x1500, a quarter of the pixels.
        opts.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeFile(sdfor.getAbsolutePath(), opts);
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                if (bitmap == null) {
                    //提示图片损坏
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastLing.showTime(context,"图片损坏不可用",15);
                        }
                    });
                    return null;
                }
                File contentdir = new File(context.getFilesDir(), "chatPicture");
                if (!contentdir.exists()) {
                    contentdir.mkdirs();
                }
                File file = new File(contentdir, System.currentTimeMillis() + ".jpg");
                int option = 80;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                //第一个参数 ：图片格式 ，第二个参数： 图片质量，100为最高，0为最差  ，第三个参数：保存压缩后的数据的流
                bitmap.compress(Bitmap.CompressFormat.JPEG, option, baos);
                // Limit here is length / 1024 > 200, so re-encoding continues while the JPEG is at
                // least 201 * 1024 = 205824 bytes, with the same floor of quality 10.
                while ((baos.toByteArray().length / 1024) > 200 && option > 10) {
                    //压缩后大于200kb则继续压缩
                    baos.reset();
                    option -= 10;
                    bitmap.compress(Bitmap.CompressFormat.JPEG, option, baos);
                }
                //最后的图片输出流
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    fos.write(baos.toByteArray());
                    fos.flush();
                } finally {
                    fos.close();
                }
                // Returned from inside the try; the finally still recycles the bitmap, after its
                // bytes are already written.
                return file;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                //写入失败时返回null
            } finally {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    System.gc();
                }
            }
        }else{
            ToastLing.showTime(context,"SD卡不可用",15);
        }
        return null;
    }
}
