// Stand-in for com.easyfilepicker.activity.AudioPickActivity: picks an audio file from the media store.
package com.easyfilepicker.activity;

import android.net.Uri;
import android.provider.MediaStore;

import com.easyfilepicker.filter.entity.BaseFile;
import com.easyfilepicker.filter.entity.AudioFile;

public class AudioPickActivity extends BaseFilePickActivity {
    @Override
    protected String resultKey() {
        return "ResultPickAudio";
    }

    @Override
    protected Uri mediaUri() {
        return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected BaseFile newFile(String name, String path) {
        return new AudioFile(name, path);
    }
}
