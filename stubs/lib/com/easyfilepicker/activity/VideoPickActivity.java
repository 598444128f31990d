// Stand-in for com.easyfilepicker.activity.VideoPickActivity: picks a video from the media store.
package com.easyfilepicker.activity;

import android.net.Uri;
import android.provider.MediaStore;

import com.easyfilepicker.filter.entity.BaseFile;
import com.easyfilepicker.filter.entity.VideoFile;

public class VideoPickActivity extends BaseFilePickActivity {
    @Override
    protected String resultKey() {
        return "ResultPickVideo";
    }

    @Override
    protected Uri mediaUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected BaseFile newFile(String name, String path) {
        return new VideoFile(name, path);
    }
}
