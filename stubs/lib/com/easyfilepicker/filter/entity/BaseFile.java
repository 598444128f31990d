// Stand-in for com.easyfilepicker.filter.entity.BaseFile: a picked file's name and path, parcelable for the result intent.
package com.easyfilepicker.filter.entity;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class BaseFile implements Parcelable {
    private final String name;
    private final String path;

    protected BaseFile(String name, String path) {
        this.name = name;
        this.path = path;
    }

    protected BaseFile(Parcel in) {
        this(in.readString(), in.readString());
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
