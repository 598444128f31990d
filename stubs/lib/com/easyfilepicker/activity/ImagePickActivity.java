// Stand-in for com.easyfilepicker.activity.ImagePickActivity: picks an image from the media store.
package com.easyfilepicker.activity;

import android.net.Uri;
import android.provider.MediaStore;

import com.easyfilepicker.filter.entity.BaseFile;
import com.easyfilepicker.filter.entity.ImageFile;

public class ImagePickActivity extends BaseFilePickActivity {
    @Override
    protected String resultKey() {
        return "ResultPickImage";
    }

    @Override
    protected Uri mediaUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected BaseFile newFile(String name, String path) {
        return new ImageFile(name, path);
    }
}
