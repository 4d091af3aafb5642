/*
 * Holds an image's path and name and lets Android pass it between components as a Parcelable.
 * writeToParcel writes both strings, and CREATOR rebuilds the object through the Parcel
 * constructor.
 */
package com.bradaza.healthy.infos;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageInfoParcelable implements Parcelable {
    /**
     * Reads path first, then name, because a Parcel has no field names to match on.
     */
    public ImageInfoParcelable(Parcel parcel) {
        path = parcel.readString();
        name = parcel.readString();
    }

    /**
     * Android reads this static field by name whenever it rebuilds an object or an array from a
     * Parcel.
     */
    public static final Creator<ImageInfoParcelable> CREATOR =new Creator<ImageInfoParcelable>() {
        @Override
        public ImageInfoParcelable createFromParcel(Parcel in) {
            return new ImageInfoParcelable(in);
        }

        @Override
        public ImageInfoParcelable[] newArray(int size) {
            return new ImageInfoParcelable[size];
        }
    };

    private String path;//图片url路径
    private String name;//本地路径名称

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 写入顺序需与 Parcel 构造方法的读取顺序一致
        dest.writeString(path);
        dest.writeString(name);
    }

    public ImageInfoParcelable() {
    }
}
