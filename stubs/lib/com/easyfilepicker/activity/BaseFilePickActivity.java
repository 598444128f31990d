// Stand-in for the easyfilepicker picker screens: lists files, and returns the one tapped in an ArrayList extra.
package com.easyfilepicker.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.easyfilepicker.filter.entity.BaseFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

abstract class BaseFilePickActivity extends ListActivity {
    private final ArrayList<BaseFile> files = new ArrayList<>();

    /** The extra the caller reads the picked files from. */
    protected abstract String resultKey();

    /** The media store collection to list, or null to walk the storage for files ending in the "Suffix" extra. */
    protected abstract Uri mediaUri();

    protected abstract BaseFile newFile(String name, String path);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mediaUri() != null) queryMedia(mediaUri());
        else walk(Environment.getExternalStorageDirectory(), getIntent().getStringArrayExtra("Suffix"));
        List<String> names = new ArrayList<>();
        for (BaseFile file : files) names.add(file.getName());
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    private void queryMedia(Uri uri) {
        String[] columns = {MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA};
        try (Cursor cursor = getContentResolver().query(uri, columns, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) files.add(newFile(cursor.getString(0), cursor.getString(1)));
        }
    }

    private void walk(File dir, String[] suffixes) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isHidden()) continue;
            if (child.isDirectory()) walk(child, suffixes);
            else if (matches(child.getName(), suffixes)) files.add(newFile(child.getName(), child.getPath()));
        }
    }

    private static boolean matches(String name, String[] suffixes) {
        if (suffixes == null) return true;
        String lower = name.toLowerCase(Locale.US);
        for (String suffix : suffixes) {
            String end = suffix.toLowerCase(Locale.US);
            if (lower.endsWith(end.startsWith(".") ? end : "." + end)) return true;
        }
        return false;
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        ArrayList<BaseFile> picked = new ArrayList<>();
        picked.add(files.get(position));
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(resultKey(), picked));
        finish();
    }
}
