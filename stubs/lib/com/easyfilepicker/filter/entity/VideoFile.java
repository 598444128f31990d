// Stand-in for com.easyfilepicker.filter.entity.VideoFile: a picked video file.
package com.easyfilepicker.filter.entity;

import android.os.Parcel;

public class VideoFile extends BaseFile {
    public VideoFile(String name, String path) {
        super(name, path);
    }

    private VideoFile(Parcel in) {
        super(in);
    }

    public static final Creator<VideoFile> CREATOR = new Creator<VideoFile>() {
        @Override
        public VideoFile createFromParcel(Parcel in) {
            return new VideoFile(in);
        }

        @Override
        public VideoFile[] newArray(int size) {
            return new VideoFile[size];
        }
    };
}
