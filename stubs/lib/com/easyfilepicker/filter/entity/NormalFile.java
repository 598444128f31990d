// Stand-in for com.easyfilepicker.filter.entity.NormalFile: a picked document or other file.
package com.easyfilepicker.filter.entity;

import android.os.Parcel;

public class NormalFile extends BaseFile {
    public NormalFile(String name, String path) {
        super(name, path);
    }

    private NormalFile(Parcel in) {
        super(in);
    }

    public static final Creator<NormalFile> CREATOR = new Creator<NormalFile>() {
        @Override
        public NormalFile createFromParcel(Parcel in) {
            return new NormalFile(in);
        }

        @Override
        public NormalFile[] newArray(int size) {
            return new NormalFile[size];
        }
    };
}
