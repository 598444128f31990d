// Stand-in for com.easyfilepicker.filter.entity.ImageFile: a picked image file.
package com.easyfilepicker.filter.entity;

import android.os.Parcel;

public class ImageFile extends BaseFile {
    public ImageFile(String name, String path) {
        super(name, path);
    }

    private ImageFile(Parcel in) {
        super(in);
    }

    public static final Creator<ImageFile> CREATOR = new Creator<ImageFile>() {
        @Override
        public ImageFile createFromParcel(Parcel in) {
            return new ImageFile(in);
        }

        @Override
        public ImageFile[] newArray(int size) {
            return new ImageFile[size];
        }
    };
}
