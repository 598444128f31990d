// Stand-in for com.easyfilepicker.activity.NormalFilePickActivity: picks a file from the storage whose name ends in one of the suffixes in the "Suffix" extra.
package com.easyfilepicker.activity;

import android.net.Uri;

import com.easyfilepicker.filter.entity.BaseFile;
import com.easyfilepicker.filter.entity.NormalFile;

public class NormalFilePickActivity extends BaseFilePickActivity {
    @Override
    protected String resultKey() {
        return "ResultPickFILE";
    }

    @Override
    protected Uri mediaUri() {
        return null;
    }

    @Override
    protected BaseFile newFile(String name, String path) {
        return new NormalFile(name, path);
    }
}
